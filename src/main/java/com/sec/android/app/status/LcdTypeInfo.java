/*
 * Reads the first line of the panel's sysfs lcd_type file and shows it in a TextView as the LCD
 * type, falling back to Unknown when the file cannot be read.
 */
package com.sec.android.app.status;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LcdTypeInfo extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcd_type);

        TextView typeview = (TextView)findViewById(R.id.lcd_typeview);
        BufferedReader in = null;
        String lcdtype_info = "Unknown";
        try{
            in = new BufferedReader(new FileReader("/sys/class/lcd/panel/lcd_type" ), 1);
            // readLine returns null for an empty file, and string concatenation then shows the
            // label as "LCD type : null".
            lcdtype_info = in.readLine();
        }catch(IOException e){
            // type stays "Unknown" when the panel file can't be read
        }finally{
            // in is still null only when opening the FileReader threw, so there is nothing to
            // close in that case.
            if(in != null){
                try{
                    in.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        Log.i("LcdTypeInfo", "info : " + lcdtype_info);
        typeview.setText("LCD type : " + lcdtype_info);
    }
}
