package com.sec.android.app.version;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SimpleVersionTMO extends SimpleVersion {

    private TextView ftaswver;

    private String[] mStrings = {
            "", "", "", "", "", "", "", "", "", "", ""
    };
    private char currentSVMode;
    private char currentModeTypeForEnd;
    private Messenger mServiceMessenger = null;
    private OemCommands mOem = null;
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("SimpleVersion", "onServiceConnected()");
            SimpleVersionTMO.this.mServiceMessenger = new Messenger(
                    service);
            SimpleVersionTMO.this.SendData(SimpleVersionTMO.this.mOem.OEM_SERVM_FUNCTAG,
                    SimpleVersionTMO.this.mOem.OEM_SM_TYPE_TEST_MANUAL,
                    SimpleVersionTMO.this.mOem.OEM_SM_TYPE_SUB_TST_FTA_SW_VERSION_ENTER,
                    SimpleVersionTMO.this.mOem.OEM_SM_DUMMY,
                    SimpleVersionTMO.this.mOem.OEM_SM_DUMMY);

        }

        @Override
        public void onServiceDisconnected(
                ComponentName className) {
            Log.d("SimpleVersion", "onServiceDisconnected()");
            SimpleVersionTMO.this.mServiceMessenger = null;
        }
    };

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int err = msg.getData().getInt("error");

            switch (msg.what) {

                case 1008:
                    Log.i("SimpleVersion", "in QUERT_SERVM_DONE");
                    if (err != 0) {
                        Log.i("SimpleVersion", "Exception Occur!!!");
                    } else {
                        byte[] buf = msg.getData().getByteArray("response");
                        Log.i("SimpleVersion", "size of result : " + buf.length);
                        if (buf.length == 0) {
                            break;
                        }
                        // The response is split into 34-byte lines whose text starts at offset 2
                        int numOfLine = buf.length / 34 + 1;

                        if (numOfLine > mStrings.length) {
                            Log.e("SimpleVersion", "Too many lines. " + numOfLine);
                            numOfLine = mStrings.length;
                        }

                        for (int i = 0; i < numOfLine; i++) {

                            StringBuffer rowString = new StringBuffer("");
                            for (int j = 2; j < 34; j++) {

                                if ((i * 34 + j) >= buf.length) {
                                    Log.e("SimpleVersion", "unexpected end of line");
                                    break;
                                }

                                if (buf[i * 34 + j] == 0) {
                                    Log.i("SimpleVersion", "break");
                                    break;
                                }
                                rowString.append((char) buf[i * 34 + j]);
                            }

                            mStrings[i] = rowString.toString();
                            Log.i("SimpleVersion", mStrings[i]);

                        }
                    }

                    UpdateFTAVersion();

                    break;

                default:
                    break;

            }
        }
    };
    private Messenger mSvcModeMessenger = new Messenger(this.mHandler);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ftaswver = new TextView(this);
        ftaswver.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ftaswver.setLines(2);
        ftaswver.setText("FTA SW VERSION:");
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_simple);
        ll.addView(ftaswver);

        mOem = new OemCommands();
        connectToRilService();
    }

    @Override
    public void onDestroy() {

        unbindService(mSecPhoneServiceConnection);
        mSecPhoneServiceConnection = null;
        super.onDestroy();
    }

    private void connectToRilService() {
        Log.i("SimpleVersion", "connect To Ril service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void SendData(char svcMode, char modetype, char subtype, char keycode,
            char query) {

        byte[] data = null;

        switch (svcMode) {

            case '\u0001':
                Log.i("SimpleVersion", "svcMode : " + svcMode);
                Log.i("SimpleVersion", "modetype : " + modetype);
                Log.i("SimpleVersion", "subtype : " + subtype);
                Log.i("SimpleVersion", "query : " + query);
                data = this.mOem.getServMEnterData(svcMode, modetype, subtype,
                        query);
                this.currentModeTypeForEnd = modetype;
                break;
            default:
                break;
        }

        this.currentSVMode = svcMode;
        if (data == null) {
            Log.i("SimpleVersion", " err - data is NULL");

        } else {
            Log.i("SimpleVersion", "data : " + data);
            invokeOemRilRequestRaw(data, this.mHandler.obtainMessage(1008));
        }
    }

    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = this.mSvcModeMessenger;
        try {
            this.mServiceMessenger.send(response);
        } catch (RemoteException e) {
            Log.e("SimpleVersion", "RemoteException: " + e.getMessage());
        }
    }

    private void UpdateFTAVersion() {

        Log.i("SimpleVersion", "FTA SW VERSION  : " + mStrings[1]);

        ftaswver.setText(mStrings[1]);
    }

    private class OemCommands {

        final char OEM_SERVM_FUNCTAG = 1;
        final char OEM_SM_DUMMY = 0;
        final char OEM_SM_ENTER_MODE_MESSAGE = 1;
        final char OEM_SM_END_MODE_MESSAGE = 2;
        final char OEM_SM_PROCESS_KEY_MESSAGE = 3;
        final char OEM_SM_GET_DISPLAY_DATA_MESSAGE = 4;
        final char OEM_SM_TYPE_TEST_MANUAL = 1;
        final char OEM_SM_TYPE_TEST_AUTO = 2;
        final char OEM_SM_TYPE_NAM_EDIT = 3;
        final char OEM_SM_TYPE_MONITOR = 4;
        final char OEM_SM_TYPE_PHONE_TEST = 5;
        final char OEM_SM_TYPE_SUB_ENTER = 0;
        final char OEM_SM_TYPE_SUB_SW_VERSION_ENTER = 1;
        final char OEM_SM_TYPE_SUB_FTA_SW_VERSION_ENTER = 2;
        final char OEM_SM_TYPE_SUB_FTA_HW_VERSION_ENTER = 3;
        final char OEM_SM_TYPE_SUB_ALL_VERSION_ENTER = 4;
        final char OEM_SM_TYPE_SUB_BATTERY_INFO_ENTER = 5;
        final char OEM_SM_TYPE_SUB_CIPHERING_PROTECTION_ENTER = 6;
        final char OEM_SM_TYPE_SUB_INTEGRITY_PROTECTION_ENTER = 7;
        final char OEM_SM_TYPE_SUB_IMEI_READ_ENTER = 8;
        final char OEM_SM_TYPE_SUB_BLUETOOTH_TEST_ENTER = 9;
        final char OEM_SM_TYPE_SUB_VIBRATOR_TEST_ENTER = 10;
        final char OEM_SM_TYPE_SUB_MELODY_TEST_ENTER = 11;
        final char OEM_SM_TYPE_SUB_MP3_TEST_ENTER = 12;
        final char OEM_SM_TYPE_SUB_FACTORY_RESET_ENTER = 13;
        final char OEM_SM_TYPE_SUB_FACTORY_PRECONFIG_ENTER = 14;
        final char OEM_SM_TYPE_SUB_TFS4_EXPLORE_ENTER = 15;
        final char OEM_SM_TYPE_SUB_RSC_FILE_VERSION_ENTER = 17;
        final char OEM_SM_TYPE_SUB_USB_DRIVER_ENTER = 18;
        final char OEM_SM_TYPE_SUB_USB_UART_DIAG_CONTROL_ENTER = 19;
        final char OEM_SM_TYPE_SUB_RRC_VERSION_ENTER = 20;
        final char OEM_SM_TYPE_SUB_GPSONE_SS_TEST_ENTER = 21;
        final char OEM_SM_TYPE_SUB_BAND_SEL_ENTER = 22;
        final char OEM_SM_TYPE_SUB_GCF_TESTMODE_ENTER = 23;
        final char OEM_SM_TYPE_SUB_GSM_FACTORY_AUDIO_LB_ENTER = 24;
        final char OEM_SM_TYPE_SUB_FACTORY_VF_TEST_ENTER = 25;
        final char OEM_SM_TYPE_SUB_TOTAL_CALL_TIME_INFO_ENTER = 26;
        final char OEM_SM_TYPE_SUB_SELLOUT_SMS_ENABLE_ENTER = 27;
        final char OEM_SM_TYPE_SUB_SELLOUT_SMS_DISABLE_ENTER = 28;
        final char OEM_SM_TYPE_SUB_SELLOUT_SMS_TEST_MODE_ON = 29;
        final char OEM_SM_TYPE_SUB_SELLOUT_SMS_PRODUCT_MODE_ON = 30;
        final char OEM_SM_TYPE_SUB_GET_SELLOUT_SMS_INFO_ENTER = 31;
        final char OEM_SM_TYPE_SUB_TST_AUTO_ANSWER_ENTER = 32;
        final char OEM_SM_TYPE_SUB_TST_NV_RESET_ENTER = 33;
        final char OEM_SM_TYPE_SUB_TST_FTA_SW_VERSION_ENTER = 4098;
        final char OEM_SM_TYPE_SUB_TST_FTA_HW_VERSION_ENTER = 4099;
        final char OEM_SM_ACTION = 0;
        final char OEM_SM_QUERY = 1;

        byte[] getServMEnterData(char svcMode, char modeType, char subType, char query) {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            char fileSize = '\b';
            char modemGsm = '\u0004';
            try {
                dos.writeByte(1);
                dos.writeByte(svcMode);
                dos.writeShort(fileSize);
                dos.writeByte(modemGsm);
                dos.writeByte(modeType);
                dos.writeByte(subType);
                dos.writeByte(query);
                return bos.toByteArray();
            } catch (IOException e) {
                Log.d("SimpleVersion", "IOException in getServMQueryData!!!");
            }

            return null;

        }

        private OemCommands() {
        }
    }
}
