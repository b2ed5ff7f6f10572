/*
 * Shows battery and power-supply values read from sysfs files in a text view that refreshes once a
 * second, with rows of debug buttons above it. ModelManager matches fragments of the lowercased
 * product model to a Project and picks Modules for it. Each Module holds display lines of Status
 * entries, and each entry pairs a file path with a mode mask. The Modules go into the ModelInfo
 * singleton, which then has each one fill its lines. The InterfaceManager singleton, built in
 * onCreate, creates the buttons and a Handler that rereads every module's files and replaces the
 * text. onStart dims the window, forces manual brightness mode and takes a wake lock, and onStop
 * reverses them; both singletons throw NullPointerException from getInstance until their create
 * has run.
 */
package com.sec.android.app.status;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class BatteryStatus_kor extends Activity {
	/**
	 * Singleton tied to the activity that owns the button table, the status text view, the button
	 * list, the refresh Handler, a screen wake lock and the saved brightness mode; the nested
	 * classes are the buttons it places.
	 */
	static class InterfaceManager {
		/**
		 * Button that, while switched on, writes "1\n" to the battery update file every
		 * DEFAULT_DELAY milliseconds on a background thread; its flag, thread and instance are
		 * static, so every copy of the button shares them.
		 */
		static class SysFsUpdate extends ButtonEx implements Runnable {
			private static int DEFAULT_DELAY = 1000;
			private static String SYSFSUPDATE_TITLE = "Update";
			private static boolean mUpdateEn = false;

			private static File mUpdateFile = new File("/sys/class/power_supply/battery/update");

			/**
			 * Last button built by getInstance; each worker thread runs this object rather than
			 * the button that was clicked.
			 */
			private static SysFsUpdate mInstance = null;
			/**
			 * Current worker; a running loop compares itself to this field, so starting a new
			 * thread makes any older loop end after its sleep.
			 */
			private static Thread mThread = null;

			/**
			 * Builds a new button only on an eng build when the update file exists, replacing
			 * mInstance each time; otherwise it returns whatever mInstance already holds, which is
			 * null until a first qualifying call.
			 */
			public static SysFsUpdate getInstance(Context context) {
				if(context != null) {
					if(ModelManager.ModeCheker.getBuildType() == ModelManager.ModeCheker.ENG_TYPE) {
						if(mUpdateFile.exists()) {
							mInstance = new SysFsUpdate(context);
						}
					}
				}
				return mInstance;
			}

			public SysFsUpdate(Context context) {
				super(context);
			}

			/**
			 * Each click toggles the flag. Turning it on starts a new thread on the shared
			 * instance, and turning it off lets the running loop end after its sleep; a loop
			 * that a newer thread replaced ends too.
			 */
			public void onClick(View v) {
				mUpdateEn = !mUpdateEn;
				if(mUpdateEn) {
					mThread = new Thread(mInstance);
					mThread.start();
				}
				((Button)v).setText(getTitle());
			}

			public void run() {
				// The condition is checked only after each sleep, so turning the flag off lets up
				// to DEFAULT_DELAY (1000 ms) pass before the thread exits.
				while(mUpdateEn && mThread == Thread.currentThread()) {
					try {
						// writeFile returns false without throwing when the file is gone, so such
						// a tick neither stops the loop nor logs anything.
						FileManager.writeFile(mUpdateFile, "1\n", false);
						Thread.sleep(DEFAULT_DELAY);
					} catch(Exception e) {
						Log.d(TAG, e.getMessage());
						mUpdateEn = false;
					}
				}
			}

			@Override
			public String getTitle() {
				// Yields labels such as "Update: true" while the writer runs.
				return String.format("%s: %b", SYSFSUPDATE_TITLE, mUpdateEn);
			}
		}

		/**
		 * Button that lets the user tick readable files in the battery power-supply directory and
		 * shows them through a module named "Add Status"; the name list, ticks and module are
		 * static, so they outlive any single button.
		 */
		static class AddStatus extends ButtonEx {
			private static boolean mIsAdded = false;
			private static Module  mModule = null;
			private static String []mStatusList = null;
			private static boolean []mCheckList  = null;

			public AddStatus(Context context) {
				super(context);

				// The directory is listed once per process; later buttons reuse the names and the
				// user's earlier ticks.
				if(mStatusList == null && mCheckList == null) {
					File file = new File("/sys/class/power_supply/battery");
					ArrayList<File> file_list = new ArrayList<File>();
					for(File sub_file : file.listFiles()) {
						// Subdirectories and unreadable entries are left out, so each listed name
						// can be read by FileManager.readFile.
						if(!sub_file.isDirectory() && sub_file.canRead()) {
							file_list.add(sub_file);
						}
					}

					int array_size = file_list.size();
					mStatusList = new String[array_size];
					mCheckList = new boolean[array_size];
					for(int i = 0; i < array_size; i++) {
						mStatusList[i] = file_list.get(i).getName();
						mCheckList[i] = false;
					}
				}

				// A module built by an earlier button is registered again into the current
				// ModelInfo, because onCreate builds a fresh ModelInfo before the buttons and the
				// old one held the only reference.
				if(mModule != null) {
					ModelInfo.getInstance().addModule(mModule);
					mIsAdded = true;
				}
			}
	
			public void onClick(View v) {
				// The tick array is passed as the dialog's initial state, and the listener writes
				// each change straight back into it, so ticks stick even if the dialog is
				// dismissed without pressing a button.
				new AlertDialog.Builder(mParent).setTitle(getTitle())
				.setMultiChoiceItems(mStatusList, mCheckList, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						mCheckList[which] = isChecked;
					}
				}).setPositiveButton("Enable", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The previous module is removed by name first, so at most one "Add
						// Status" module is in the list after Enable.
						if(mModule != null) {
							ModelInfo.getInstance().removeModule("Add Status");
							mModule = null;
						}
						// The module adds one line per ticked file, with each Status given
						// DEBUG_TYPE, so a file shows only when the current mode includes that
						// bit.
						mModule = new Module("Add Status", Module.Type.OTHER) {
							protected void setModule() {
								for(int i = 0; i < mCheckList.length; i++) {
									if(mCheckList[i]) {
										// getPath is read when setModule runs, so the path set on
										// the next statement is the one the rows use.
										addLineStatus(new Status(mStatusList[i], String.format("%s/%s", getPath(), mStatusList[i]), "", ModelManager.ModeCheker.DEBUG_TYPE) );
									}
								}
							}
						};
						// Must come before setModule, since the rows are built from getPath; with
						// the default empty path they would point at "/name".
						mModule.setPath("/sys/class/power_supply/battery");
						mModule.setModule();
	
						// Appended after every model module, so its lines print last in the status
						// text.
						ModelInfo.getInstance().addModule(mModule);
						mIsAdded = true;
						((Button)v).setText(getTitle());
					}
				}).setNegativeButton("Disable", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Disable also clears every tick, so the next dialog starts with nothing
						// selected.
						ModelInfo.getInstance().removeModule("Add Status");
						mIsAdded = false;
						mModule = null;
						for(int i = 0; i < mCheckList.length; i++) {
							mCheckList[i] = false;
						}
						((Button)v).setText(getTitle());
					}
				}).show();
			}

			@Override
			public String getTitle() {
				return String.format("%s: %b", "Add Status", mIsAdded);
			}
		}

		/**
		 * Toggle that adds or removes a module printing values from the framework PowerProfile;
		 * mIsExist belongs to this button only.
		 */
		static class ViewPowerProfile extends ButtonEx {
			private boolean mIsExist;

			public ViewPowerProfile(Context context) {
				super(context);
				mIsExist = false;
			}
	
			public void onClick(View v) {
				mIsExist = !mIsExist;
				if(mIsExist) {
					Module module = new Module("View Power Profile", Module.Type.OTHER) {
						// Overrides the file-based text: on each refresh it builds a new
						// PowerProfile and formats its averages, ignoring the mode argument and
						// having no Status rows at all.
						public String updateLineStatus(int mode) {
							PowerProfile power_profile = new PowerProfile(mParent);
							String update_str = "Power Profile\n";
							update_str += String.format("%s: %f\n", "none", power_profile.getAveragePower("none"));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_AUDIO, power_profile.getAveragePower(PowerProfile.POWER_AUDIO));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_BATTERY_CAPACITY, power_profile.getAveragePower(PowerProfile.POWER_BATTERY_CAPACITY));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_BLUETOOTH_ACTIVE, power_profile.getAveragePower(PowerProfile.POWER_BLUETOOTH_ACTIVE));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_BLUETOOTH_AT_CMD, power_profile.getAveragePower(PowerProfile.POWER_BLUETOOTH_AT_CMD));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_BLUETOOTH_ON, power_profile.getAveragePower(PowerProfile.POWER_BLUETOOTH_ON));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_CPU_ACTIVE, power_profile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_CPU_IDLE, power_profile.getAveragePower(PowerProfile.POWER_CPU_IDLE));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_GPS_ON, power_profile.getAveragePower(PowerProfile.POWER_GPS_ON));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_RADIO_ACTIVE, power_profile.getAveragePower(PowerProfile.POWER_RADIO_ACTIVE));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_RADIO_ON, power_profile.getAveragePower(PowerProfile.POWER_RADIO_ON));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_RADIO_SCANNING, power_profile.getAveragePower(PowerProfile.POWER_RADIO_SCANNING));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_SCREEN_FULL, power_profile.getAveragePower(PowerProfile.POWER_SCREEN_FULL));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_SCREEN_ON, power_profile.getAveragePower(PowerProfile.POWER_SCREEN_ON));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_VIDEO, power_profile.getAveragePower(PowerProfile.POWER_VIDEO));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_WIFI_ACTIVE, power_profile.getAveragePower(PowerProfile.POWER_WIFI_ACTIVE));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_WIFI_ON, power_profile.getAveragePower(PowerProfile.POWER_WIFI_ON));
							update_str += String.format("%s: %f\n", PowerProfile.POWER_WIFI_SCAN, power_profile.getAveragePower(PowerProfile.POWER_WIFI_SCAN));

							// Prints the step count of CPU cluster 0 and then the average power of
							// each step index from 0 up to that count minus one.
							update_str += String.format("SpeedSteps: %d\n", power_profile.getNumSpeedStepsInCpuCluster(0));
							for(int i = 0; i < power_profile.getNumSpeedStepsInCpuCluster(0); i++) {
								update_str += String.format("%s(%d): %f\n", "cpu.speeds", i, power_profile.getAveragePowerForCpuCore(0, i));
							}

							// The extra newline leaves a blank line between this block and the
							// next module's output.
							return update_str + "\n";
						}
					};

					ModelInfo.getInstance().addModule(module);
				} else {
					// Removal is by module name, matching the name given to the anonymous module
					// above.
					ModelInfo.getInstance().removeModule("View Power Profile");
				}
				((Button)v).setText(getTitle());
			}
	
			public String getTitle() {
				return String.format("%s: %b", "View Power Profile", mIsExist);
			}
		}

		/**
		 * Always-on button, enabled at creation and never disabled by EnableBtn, that opens the
		 * PowerStatus activity.
		 */
		static class DumpSysPower extends ButtonEx {
			public DumpSysPower(Context context) {
				super(context, true);
			}
	
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(mParent, PowerStatus.class);
				// The activity is started in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
				mParent.startActivity(intent);
				Log.d(TAG, "DumpSys Power");
			}
	
			public String getTitle() {
				return "DumpSys Power";
			}
		}

		/**
		 * Dialog-driven switch for a screen-bright wake lock; the lock and flag are static, so the
		 * lock stays held after the button that took it is gone.
		 */
		static class BatteryWakeLock extends ButtonEx {
			private static PowerManager.WakeLock mWakeLock = null;
			private static boolean mIsWakeLock = false;

			public BatteryWakeLock(Context context) {
				super(context);
			}

			public void onClick(View v) {
				new AlertDialog.Builder(mParent).setTitle("Battery WakeLock")
				.setMessage(getTitle() + "\nAre you sure you want to continue?")
				.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A new lock is created only when none is held; otherwise the existing
						// lock is acquired again. It is not reference counted, so one Disable
						// releases it however often Enable was pressed.
						if(mWakeLock == null || !mWakeLock.isHeld()) {
							mWakeLock = ((PowerManager)mParent.getSystemService(Context.POWER_SERVICE)).
								newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Battery WakeLock");
							mWakeLock.setReferenceCounted(false);
						}

						mWakeLock.acquire();
	
						mIsWakeLock = true;
						((Button)v).setText(getTitle());
					}
				}).setNegativeButton("Disable", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(mWakeLock != null && mWakeLock.isHeld()) {
							mWakeLock.release();
						}
						// Dropping the reference makes the next Enable create a fresh lock.
						mWakeLock = null;
						mIsWakeLock = false;

						((Button)v).setText(getTitle());
					}
				}).show();
			}
	
			@Override
			public String getTitle() {
				return String.format("%s: %b", "Battery WakeLock", mIsWakeLock);
			}
		}

		/**
		 * Logger producing one tab-separated line per tick from several battery sysfs files, with
		 * health and status turned into list indexes.
		 */
		static class DataLogB extends DataLog {

			/**
			 * A file value is logged as its position in these lists, e.g. "Good" gives 1 and
			 * "Full" in mStatusList gives 4.
			 */
			private static String[]mHealthList	= {"Unknown", "Good", "Overheat", "Dead", "Over voltage", "Unspecified failure", "Cold"};
			private static String[]mStatusList	= {"Unknown", "Charging", "Discharging", "Not charging", "Full"};

			public DataLogB(Context context) {
				super(context);
			}

			/**
			 * Case-insensitive linear search; a key that matches nothing, or a null key from an
			 * unreadable file, gives -1.
			 */
			private int findIndex(String[]list, String key) {
				int i = 0, size = list.length;
				for(i = 0; i < size; i++) {
					if(list[i].equalsIgnoreCase(key)) {
						return i;
					}
				}

				return -1;
			}

			private String readFile(String path) {
				// Returns only the file's first line, or null when the file is missing or empty; a
				// null prints as "null" in the log line.
				return FileManager.readFile(new File(path));
			}

			protected String getLogData() {
				int health = findIndex(mHealthList, readFile("/sys/class/power_supply/battery/health"));
				int status = findIndex(mStatusList, readFile("/sys/class/power_supply/battery/status"));

				// Timestamp in whole seconds from the millisecond clock, e.g. 123456 ms becomes
				// "123".
				String ret = String.valueOf(System.currentTimeMillis() / 1000) + "\t";
				// Column order matches the DataLog Title that setExtraModule stores for jbp_type
				// projects: psoc, soc, vcell, present, temp, temp adc, health index, status index
				// and cable.
				ret += String.format("%s\t%s\t%s\t%s\t%s\t%s\t%d\t%d\t%s",
					readFile("/sys/class/power_supply/battery/batt_read_raw_soc"),
					readFile("/sys/class/power_supply/battery/capacity"),
					readFile("/sys/class/power_supply/battery/voltage_now"),
					readFile("/sys/class/power_supply/battery/present"),
					readFile("/sys/class/power_supply/battery/temp"),
					readFile("/sys/class/power_supply/battery/batt_temp_adc"),
					health, status,
					readFile("/sys/class/power_supply/battery/online"));
				return ret;
			}
		}

		/**
		 * Logger whose line per tick is the first line of the proc file; when that read gives
		 * null, run writes nothing for that tick.
		 */
		static class DataLogA extends DataLog {
			private static File mProcFile	= new File("/proc/batt_info_proc");

			public DataLogA(Context context) {
				super(context);
			}

			protected String getLogData() {
				return FileManager.readFile(mProcFile);
			}
		}

		/**
		 * Toggle whose state is read from the measured backlight level rather than stored, so its
		 * label follows brightness changes made elsewhere.
		 */
		static class LcdDimming extends ButtonEx {
			public LcdDimming(Context context) {
				super(context);
			}

			public void onClick(View v) {
				InterfaceManager im = InterfaceManager.getInstance();
				// The new state is the opposite of what getLcdDimming measures now, not of the
				// last requested state.
				im.setLcdDimming(!im.getLcdDimming());
				((Button)v).setText(getTitle());
			}

			@Override
			public String getTitle() {
				return String.format("%s: %b", "Lcd Dimming", InterfaceManager.getInstance().getLcdDimming());
			}

			/**
			 * Called from updateButtons in onStart, so the label matches the brightness measured
			 * after onStart dims the screen.
			 */
			@Override
			public void update() {
				setText(getTitle());
			}
		}

		/**
		 * After confirmation, writes "1\n" to the reset path stored in the Extra module; Disable
		 * only closes the dialog.
		 */
		static class FGResetSOC extends ButtonEx {
			public FGResetSOC(Context context) {
				super(context);
			}

			public void onClick(View v) {
				new AlertDialog.Builder(mParent).setTitle("FG Reset SOC")
				.setMessage(getTitle() + "\nAre you sure you want to continue?")
				.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses the first EXTRA module in the list; the write happens only if that
						// module is a ModelManager.Extra.
						Module extra = ModelInfo.getInstance().getModule(Module.Type.EXTRA);
	
						if(extra instanceof ModelManager.Extra) {
							String path = ((ModelManager.Extra)extra).getFgResetSOC();
							FileManager.writeFile(new File(path), "1\n", false);
						} else {
							Log.d(TAG, "Extra Class is not exist!!");
						}
					}
				}).setNegativeButton("Disable", null).show();
			}

			@Override
			public String getTitle() {
				return "FG Reset SOC";
			}
		}

		/**
		 * Always-on button that switches the enabled state of every button not marked always-on.
		 */
		static class EnableBtn extends ButtonEx {
			private static String ENABLEBTN_TITLE = "Button Enable";

			private boolean mButtonState;
			private ArrayList<ButtonEx>mButtonList;

			public EnableBtn(Context context) {
				super(context, true);
				mButtonState = false;
				// Holds the list object itself; buttons added to it after this constructor runs
				// are included too, since createButtons creates the list before any button.
				mButtonList = InterfaceManager.getInstance().getButtonList();
			}

			public void onClick(View v) {
				mButtonState = !mButtonState;
				for(ButtonEx btn : mButtonList) {
					// Always-on buttons such as DumpSysPower and this one keep their state.
					if(!btn.getAlwaysOn()) {
						btn.setEnabled(mButtonState);
					}
				}
				((Button)v).setText(getTitle());
			}

			@Override
			public String getTitle() {
				return String.format("%s: %b", ENABLEBTN_TITLE, mButtonState);
			}
		}

		/**
		 * Base for the data-log button: one static file, interval, wake lock and worker are
		 * shared, so only one log runs per process; subclasses supply getLogData for each line.
		 */
		abstract static class DataLog extends ButtonEx implements Runnable{
			/**
			 * Resolved once, when the class is first initialised, from the calling user's external
			 * storage directory.
			 */
			private static final String DATA_LOG_PATH = checkExternalStoragePath();

			private static boolean	mIsRunning = false;
			private static int	mInterval = 1000;
			private static File	mFile = null;
			private static PowerManager.WakeLock	mWakeLock = null;
			private static Thread	mThread = null;

			/**
			 * Header line taken from the Extra module; it stays null without one, and writeFile
			 * skips a null or empty header.
			 */
			private String		mLogTitle;

			/**
			 * Picks DataLogB when the Extra module's data log type is "jbp_type" and DataLogA
			 * otherwise; e.g. a J project gives DataLogB, and a CELOX project, with
			 * "batt_info_proc", gives DataLogA.
			 */
			public static DataLog create(Context context) {
				DataLog datalog = null;
				Module extra = ModelInfo.getInstance().getModule(Module.Type.EXTRA);
	
				if(extra instanceof ModelManager.Extra) {
					if("jbp_type".equals(((ModelManager.Extra)extra).getDataLogType())) {
						datalog = new DataLogB(context);
					} else {
						datalog = new DataLogA(context);
					}
				} else {
					datalog = new DataLogA(context);
				}

				return datalog;
			}

			public DataLog(Context context) {
				super(context);

				Module extra = ModelInfo.getInstance().getModule(Module.Type.EXTRA);
				if(extra instanceof ModelManager.Extra) {
					mLogTitle = ((ModelManager.Extra)extra).getDataLogTitle();
				}
			}

			protected abstract String getLogData();

			// if the maximum count is reached, the last name is returned.
			private File createDataLogFile() {
   				String path;
				int file_count = 0;
				File file;
				// Tries battonlog-0.txt, battonlog-1.txt and so on; e.g. with 0 and 1 present it
				// returns battonlog-2.txt, and once battonlog-999.txt has been tried the loop
				// stops on that name.
				do {
					path = String.format("%s/%s-%d.txt", DATA_LOG_PATH, "battonlog", file_count++);

					file = new File(path);

				} while(file != null && file.exists() && file_count < 1000);

				return file;
			}
	
			public void onClick(View v) {
				final EditText edit = new EditText(mParent);
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
	
				new AlertDialog.Builder(mParent).setTitle("Data Log")
				.setMessage(getTitle() + "\nSet Interval(MIN:1000(ms))")
				.setView(edit)
				.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A press of Enable while logging only refreshes the label; the interval
						// and file stay as they were.
						if(!mIsRunning) {
							mFile = createDataLogFile();
							try {
								// Empty or non-numeric input falls back to 1000 ms.
								mInterval = Integer.parseInt(edit.getText().toString());
							} catch(NumberFormatException e) {
								mInterval = 1000;
							}

							try {
								// createNewFile runs before the interval test, so it returns false
								// for a name that already exists; a start needs a new file and an
								// interval of at least 1000 ms.
								if(mFile != null && mFile.createNewFile() && mInterval >= 1000) {
									// The header is written only after createNewFile, because
									// writeFile writes only to files that already exist.
									FileManager.writeFile(mFile, mLogTitle, false);
	
									mIsRunning = true;
									// The lock is created here but taken by the worker only while
									// a sample is read and written.
									mWakeLock = ((PowerManager)mParent.getSystemService(Context.POWER_SERVICE)).
										newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Data Log");
	
									// getInstance returns this button, so the worker calls this
									// subclass's getLogData.
									mThread = new Thread(getInstance());
									mThread.start();
								}
							} catch(IOException e) {
								Log.d(TAG, e.getMessage());
								mIsRunning = false;
								mWakeLock = null;
								mFile = null;
							}
						}
						((Button)v).setText(getTitle());
					}
				}).setNegativeButton("Disable", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Releases only if held at this moment; the worker holds it only briefly
						// during a sample.
						if(mWakeLock != null && mWakeLock.isHeld()) {
							mWakeLock.release();
						}
						// Clearing the flag stops the worker after its current sleep, and a worker
						// that a later Enable replaced stops too. The file is kept, so a later Enable
						// starts a new file.
						mIsRunning = false;
						mWakeLock = null;
						((Button)v).setText(getTitle());
					}
				}).show();
			}
	
			public void run() {
				// Stops when the shared flag clears or a newer Enable has replaced mThread.
				while(mIsRunning && mThread == Thread.currentThread()) {
					try {
						// The lock is acquired and released once per tick, so the screen is kept
						// awake only while a line is gathered and written.
						mWakeLock.acquire();

						String line = getLogData();
						// writeFile appends a line separator after the text, giving one record per
						// line.
						if(line != null)
							FileManager.writeFile(mFile, line, true);
							
						if(mWakeLock.isHeld()) {
							mWakeLock.release();
						}
	
						// The sleep is outside the wake lock, so the device may dim between
						// samples.
						Thread.sleep(mInterval);
					} catch(Exception e) {
						Log.d(TAG, e.getMessage());
						if(mWakeLock != null && mWakeLock.isHeld()) {
							mWakeLock.release();
						}

						mIsRunning = false;
						mWakeLock = null;
					}
				}
			}
	
			@Override
			public String getTitle() {
				// Gives labels such as "Data Log: true(2000)", with the interval in milliseconds.
				return String.format("%s: %b(%d)", "Data Log", mIsRunning, mInterval);
			}
	
			private DataLog getInstance() {
				return this;
			}
		}

		/**
		 * Base of every button: each button is its own click listener, and mAlwaysOn sets both its
		 * enabled state at creation and whether EnableBtn may disable it.
		 */
		abstract static class ButtonEx extends Button implements View.OnClickListener{
			protected Context mParent		= null;
			protected boolean mAlwaysOn		= false;

			public ButtonEx(Context context) {
				super(context);
				mParent = context;
				mAlwaysOn = false;
			}

			public ButtonEx(Context context, boolean alwaysOn) {
				super(context);
				mParent = context;
				mAlwaysOn = alwaysOn;
			}

			public boolean getAlwaysOn() {
				return mAlwaysOn;
			}

			public abstract String getTitle();

			/**
			 * Refresh hook called by updateButtons and by UPDATE_BUTTON messages; by default it
			 * does nothing.
			 */
			public void update(){}
		}

		private static InterfaceManager mInstance = null;

		/**
		 * Throws until create has run, so it must not be called before onCreate.
		 */
		public static InterfaceManager getInstance() throws NullPointerException {
			if(mInstance == null) {
				throw new NullPointerException("Instance is null");
			}
			return mInstance;
		}

		/**
		 * Replaces any earlier instance; views and buttons from the earlier one stay with it.
		 */
		public static InterfaceManager create(Activity parent) {
			mInstance = new InterfaceManager(parent);
			return mInstance;
		}

		private Activity mParent			= null;

		private LinearLayout mLinearLayout		= null;
		private TableLayout mTableLayout		= null;
		private TextView mTextView		= null;

		private PowerManager.WakeLock mWakeLock		= null;

		private ArrayList<ButtonEx> mButtonList		= null;

		private int mBrightnesMode;

		private boolean mLcdDimming;

		private Handler mHandler;

		/**
		 * findViewById needs the content view already set, which is why onCreate calls
		 * setContentView before create.
		 */
		private InterfaceManager(Activity parent) {
			mParent = parent;
			mLinearLayout = (LinearLayout)mParent.findViewById(R.id.buttonLinearLayout);
			mLinearLayout.setVisibility(View.VISIBLE);

			mTextView = (TextView)mParent.findViewById(R.id.textview);
			mTextView.setVisibility(View.VISIBLE);
		}

		/**
		 * Returns false, with an empty table, unless the mode and model qualify; the rows are
		 * added in display order.
		 */
		public boolean createButtons() {
			boolean result = true;
			mButtonList = new ArrayList<ButtonEx>();

			mTableLayout = new TableLayout(mParent);
			mTableLayout.setStretchAllColumns(true);
			mLinearLayout.addView(mTableLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			ModelInfo model_info = ModelInfo.getInstance();

			// Mask bits 2, 4 and 8; e.g. an eng build has mode 3 (USER_TYPE 1 | ENG_TYPE 2), and 3
			// & 14 = 2 gives buttons, while a user build's mode 1 gives 0 and none; an Extra
			// module and a non-DEFAULT project are needed as well.
			int button_mask = 14;

			if((model_info.getMode() & button_mask) != 0 && model_info.getModule(Module.Type.EXTRA) != null && model_info.getProject().getType() != Project.Type.DEFAULT) {

				addButtons(new DumpSysPower(mParent));

				// Returns null unless the build is eng and the update file exists, so the second
				// row holds EnableBtn alone in that case.
				ButtonEx suBtn = SysFsUpdate.getInstance(mParent);
				if(suBtn != null) {
					addButtons(new EnableBtn(mParent), suBtn);
				} else {
					addButtons(new EnableBtn(mParent));
				}
				addButtons(new FGResetSOC(mParent), new LcdDimming(mParent), DataLog.create(mParent));

				// Mask bits 4 and 8: the fourth row needs DEBUG_TYPE (4) or bit 8 in the mode, so
				// mode 3 from an eng build gives 3 & 12 = 0.
				button_mask = 12;
				if((model_info.getMode() & button_mask) != 0) {
					addButtons(new BatteryWakeLock(mParent), new ViewPowerProfile(mParent), new AddStatus(mParent));
				}

			} else {
				result = false;
			}
			return result;
		}

		/**
		 * The enabled flag passed in is the button's always-on value, so ordinary buttons start
		 * disabled until EnableBtn turns them on.
		 */
		private void initButton(Button btn, String title, boolean enable, View.OnClickListener l) {
			btn.setTextSize(9);
			btn.setText(title);
			btn.setOnClickListener(l);
			btn.setEnabled(enable);
		}

		private void addButton(Button btn, LinearLayout ll) {
			// Equal weight 1 makes the buttons of a row share its width evenly.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f);
			lp.setMargins(2, 2, 2, 2);
			ll.addView(btn, lp);
		}

		/**
		 * Each call makes one table row holding the given buttons side by side, and each button is
		 * appended to mButtonList for EnableBtn and updateButtons.
		 */
		private void addButtons(ButtonEx... btns) {
			TableRow tr =new TableRow(mParent);
			LinearLayout ll = new LinearLayout(mParent);
			ll.setOrientation(LinearLayout.HORIZONTAL);

			for(ButtonEx btn : btns) {
				initButton(btn, btn.getTitle(), btn.getAlwaysOn(), btn);
				addButton(btn, ll);
				mButtonList.add(btn);
			}
			tr.addView(ll);
			mTableLayout.addView(tr, new TableLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}

		/**
		 * The list is null until createButtons runs.
		 */
		public void updateButtons() {
			if(mButtonList != null) {
				for(ButtonEx btn : mButtonList) {
					btn.update();
				}
			}
		}

		public ArrayList<ButtonEx> getButtonList() {
			return mButtonList;
		}

		/**
		 * Rebuilds the whole text each time: the revision line first on eng builds, then each
		 * module's updateLineStatus in list order with the current mode.
		 */
		public void updateStatus() {
			ModelInfo model_info = ModelInfo.getInstance();
			int mode = model_info.getMode();
			String text = "";

			if(revision_info != null)
				text += "revision : " + revision_info + "\n";

			for(Module module : model_info.getModuleList()) {
				text += module.updateLineStatus(mode);
			}

			mTextView.setText(text);
		}

		public void setOrientation() {
			// checkSetting stores an ActivityInfo orientation constant as an Integer; it is parsed
			// back from its string form.
			Object value = ModelInfo.getInstance().getSetting(ModelInfo.Setting.ORIENTATION);
			mParent.setRequestedOrientation(Integer.parseInt(value.toString()));
		}

		/**
		 * Creates a new dim-screen lock on each call and acquires it; onStart calls this and
		 * onStop calls resetWakeLock.
		 */
		public void setWakeLock() {
			mWakeLock = ((PowerManager)mParent.getSystemService(Context.POWER_SERVICE)).
			newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
			if(mWakeLock != null) {
				mWakeLock.acquire();
			}
		}

		public void resetWakeLock() {
			if(mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}

		/**
		 * Saves the current brightness mode for resetBrightnessMode and switches to manual if
		 * needed; if the setting is missing, the previously saved value, 0 at first, is kept.
		 */
		public void setBrightnessMode() {
			try {
				mBrightnesMode = android.provider.Settings.System.getInt(mParent.getContentResolver(), "screen_brightness_mode");
				if(mBrightnesMode != android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
					android.provider.Settings.System.putInt(mParent.getContentResolver(), "screen_brightness_mode", android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
			} catch (Settings.SettingNotFoundException e) {
				Log.d(TAG, e.getMessage());
			}
		}

		/**
		 * Writes back the value saved by setBrightnessMode, so the two must be called as a pair.
		 */
		public void resetBrightnessMode() {
			android.provider.Settings.System.putInt(mParent.getContentResolver(), "screen_brightness_mode", mBrightnesMode);
		}

		public void setBrightness(int brightness) {
			WindowManager.LayoutParams lp = mParent.getWindow().getAttributes();
			// Converts a 0–255 level to the window's 0.0–1.0 scale, e.g. 20 / 255 ≈ 0.078; only
			// this window changes, not the system setting.
			lp.screenBrightness = brightness / 255f;
			mParent.getWindow().setAttributes(lp);
		}

		/**
		 * Reads the first line of the backlight file named in the Extra module as an int; it gives
		 * -1 without an Extra module or when the read gives null or non-numeric text, since
		 * parseInt throws NumberFormatException for both.
		 */
		public int getBrightness() {
			Module module = ModelInfo.getInstance().getModule(Module.Type.EXTRA);
			if(module instanceof ModelManager.Extra) {
				String path = ((ModelManager.Extra)module).getBrightnessPath();
				try {
					return Integer.parseInt(FileManager.readFile(new File(path)));
				} catch(NumberFormatException e) {
					Log.d(TAG, e.getMessage());
				}
			}
			return -1;
		}

		/**
		 * Runs on every refresh tick: mLcdDimming is the requested state and getLcdDimming the
		 * measured one, and dimming is reapplied when they disagree.
		 */
		public void checkLcdDimming() {
			// if Brightness by User, refresh brightness
			if(mLcdDimming && !getLcdDimming()) {
				setLcdDimming(true);
			}
		}

		public void setLcdDimming(boolean dim) {
			// 20 is also the threshold getLcdDimming uses, so a dimmed window reads as dimmed.
			int brightness = 20;
			if(!dim) {
				try {
					// Undimming restores the system brightness setting; if it cannot be read, the
					// window stays at 20.
					brightness = android.provider.Settings.System.getInt(mParent.getContentResolver(), "screen_brightness");
				} catch (Settings.SettingNotFoundException e) {
					Log.d(TAG, e.getMessage());
				}
			}
			setBrightness(brightness);
			mLcdDimming = dim;
		}

		public boolean getLcdDimming() {
			// True at 20 or below, e.g. 15 is true and 120 is false; an unreadable level of -1
			// also counts as dimmed.
			return (getBrightness() <= 20);
		}

		public void createHandler() {
			// The no-argument Handler binds to the looper of the calling thread; onStart calls
			// this on the main thread, so text updates run there.
			mHandler = new Handler() {
				@SuppressLint("HandlerLeak")
				public void handleMessage(Message msg) {
					switch(msg.what) {
						// Each UPDATE_TEXT handling schedules the next one 1000 ms later, so the
						// refresh loop continues until removeHandler clears it.
						case UPDATE_TEXT :
							checkLcdDimming();
							updateStatus();
							Message update_msg = mHandler.obtainMessage(UPDATE_TEXT);
							mHandler.sendMessageDelayed(update_msg, 1000);
							break;

						// Refreshes only the button passed as the message object.
						case UPDATE_BUTTON :
							if(msg.obj instanceof ButtonEx) {
								ButtonEx btn = (ButtonEx)msg.obj;
								btn.update();
							}
							break;

						default :
							break;
					}
				}
			};
		}

		/**
		 * Needs createHandler to have run, as mHandler is null before that.
		 */
		public void sendMessage(int message, Object obj) {
			Message msg = mHandler.obtainMessage(message);
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}

		/**
		 * Dropping the pending UPDATE_TEXT ends the self-rescheduling loop of the current handler.
		 */
		public void removeHandler() {
			mHandler.removeMessages(UPDATE_TEXT);
			mHandler.removeMessages(UPDATE_BUTTON); 
		}
	}

	/**
	 * Builds the ModelInfo for this device from the product model name and build type.
	 */
	static class ModelManager {
		/**
		 * Bit flags that are combined into the device mode and tested against each Status mode.
		 */
		static class ModeCheker {
			public final static int USER_TYPE 	= 0x0001;
			public final static int ENG_TYPE	= 0x0002;
			public final static int DEBUG_TYPE 	= 0x0004;

			/**
			 * A non-blank name gives USER_TYPE plus the build type: 1 | 2 = 3 on eng builds and 1
			 * | 1 = 1 otherwise; a blank name gives 0.
			 */
			public static int getMode(String model) {
				int mode = 0;

				mode |= checkUserMode(model);

				return mode;
			}

			private static int checkUserMode(String model) {
				int ret = 0;
				if(!"".equals(model)) {
					ret |= checkBuildType() | USER_TYPE;
				}

				return ret;
			}

			public static int getBuildType() {
				// Only an exact "eng" counts as ENG_TYPE; every other build type, or a missing
				// property, gives USER_TYPE.
				return "eng".equals(SystemProperties.get("ro.build.type", "Unknown")) ? ENG_TYPE : USER_TYPE;
			}

			private static int checkBuildType() {
				int ret = getBuildType();
				Log.d(TAG, "buildType= " + ((ret == ModeCheker.ENG_TYPE) ? "ENG" : "USER"));
				return ret;
			}
		}

		/**
		 * ModelInfo.create must run first, because several setModule methods call
		 * ModelInfo.getInstance; setProject must also precede model_info.setModule, since those
		 * methods read the project type.
		 */
		public static ModelInfo getModelInfo() {
			ModelInfo model_info = ModelInfo.create();
			HashMap<String, Module> module_list = setModules();
			// Lowercased and trimmed so the lowercase fragment tests in checkModel, checkType and
			// checkSetting match.
			String model_name = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
			model_info.setName(model_name);
			model_info.setMode(ModeCheker.getMode(model_name));
			model_info.setType(checkType(model_name));

			Project project = checkModel(model_name);
			for(String module_name : project.getModuleList()) {
				// Project names with no entry in the module map are skipped.
				Module module = module_list.get(module_name);
				if(module != null) {
					// Names added to the project without a path get null here, e.g. Extra and
					// "other".
					module.setPath(project.getPath(module_name));
					model_info.addModule(module);

					// set details
					switch(module.getType()) {
						case EXTRA:
							setExtraModule(project, model_name, module);
							break;

						case OTHER:
							setOther(project, model_name, module);
							break;

						default :
							break;
					}
				}
			}
			model_info.setProject(project);
			model_info.setModule();

			// check setting info
			checkSetting(model_info);

			return model_info;
		}

		/**
		 * Stores landscape for the listed model fragments and portrait for all others under the
		 * ORIENTATION key, which setOrientation applies.
		 */
		private static void checkSetting(ModelInfo model_info) {
			String name = model_info.getName();
			ModelInfo.Setting key = ModelInfo.Setting.ORIENTATION;
			Integer value;

			if(name.contains("m480") || name.contains("m485") || name.contains("m486") || name.contains("e230") ||
				name.contains("p605") || name.contains("p600")) {
				value = new Integer(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				value = new Integer(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			model_info.addSetting(key, value);
		}

		/**
		 * The tablet fragments are tested before the camera ones; any name matching neither stays
		 * SMARTPHONE.
		 */
		private static ModelInfo.Type checkType(String name) {
			ModelInfo.Type ret = ModelInfo.Type.SMARTPHONE;
			if(name.contains("m480") || name.contains("m485") || name.contains("m486") || name.contains("m500") ||
				name.contains("e230") || name.contains("p605") || name.contains("p600")) {
				ret = ModelInfo.Type.TABLET;
			} else if(name.contains("kc120") || name.contains("c105")) {
				ret = ModelInfo.Type.CAMERA;
			}
			return ret;
		}

		/**
		 * The first branch whose fragments appear in the name wins, and the order of addModule
		 * calls sets the display order; a two-argument addModule prefixes
		 * "/sys/class/power_supply/", while the three-argument one joins base and path, e.g.
		 * "/sys/devices/platform/sec-thermistor".
		 */
		private static Project checkModel(String name) {
			Project project = new Project();

			if(name.contains("e210") || name.contains("e250") || name.contains("kc120") || name.contains("e270") ||
				name.contains("e220") || name.contains("m440") || name.contains("c105")) {	// M0
				project.setType(Project.Type.M0);

				// Gives the battery module the path /sys/class/power_supply/battery.
				project.addModule(Battery.NAME, Battery.NAME);
				project.addModule("thermistor", Thermistor.BASE_PATH, "sec-thermistor");
				project.addModule(Max77693.NAME);
				if(name.contains("e210") || name.contains("e250") || name.contains("m440")) {
					project.addModule(WirelessCharger.NAME, Battery.NAME);
				}
				project.addModule(Max17047.NAME, Battery.NAME);
				project.addModule(Extra.NAME);
				project.addModule("other");
			} else if(name.contains("m480") || name.contains("m485") || name.contains("m486") || name.contains("e230")) {	// P4NOTE
				project.setType(Project.Type.P4NOTE);

				project.addModule(Battery.NAME, Battery.NAME);
				project.addModule("thermistor", Thermistor.BASE_PATH, "sec-thermistor");
				project.addModule(Max17042.NAME, "fuelgauge");
				project.addModule(Extra.NAME);
				project.addModule("other");
			} else if(name.contains("e110") || name.contains("e120") || name.contains("e160")) {	// CELOX
				project.setType(Project.Type.CELOX);

				project.addModule(Battery.NAME, Battery.NAME);
				project.addModule(Smb328.NAME, Smb328.BASE_PATH);
				project.addModule(Max17043.NAME, "fuelgauge");
				project.addModule(Extra.NAME);
				project.addModule("other");
			} else if(name.contains("e170") || name.contains("e200")) {	// JAGUAR
				project.setType(Project.Type.JAGUAR);

				project.addModule(Battery.NAME, Battery.NAME);
				project.addModule(Smb347.NAME, Smb347.BASE_PATH);
				if(name.contains("e200")) {
					project.addModule(WirelessCharger.NAME, Battery.NAME);
				}
				project.addModule(Max17048.NAME, "fuelgauge");
				project.addModule(Extra.NAME);
				project.addModule("other");
			} else if(name.contains("yp-gh1")) {	// GOKEY
				project.setType(Project.Type.GOKEY);
				project.addModule(Battery.NAME, Battery.NAME);
			} else if(name.contains("e300") || name.contains("e330") || name.contains("e470") || name.contains("e310") ||
				name.contains("m550") || name.contains("e400") || name.contains("n900") || name.contains("g910")){	// J, KS01, M6, PF
				// The project type inside this branch comes from a second fragment test; e300
				// matches none of these tests and becomes J.
				if(name.contains("e330") || name.contains("e470") || name.contains("n900") || name.contains("g910")) {
					project.setType(Project.Type.KS01);
				} else if(name.contains("e310")) {
					project.setType(Project.Type.M6);
				} else if(name.contains("m550") || name.contains("e400")) {
					project.setType(Project.Type.PF);
				} else {
					project.setType(Project.Type.J);
				}

				project.addModule(Battery.NAME, Battery.NAME);
				// M6 is the one type of this branch that gets no thermistor module.
				if(project.getType() == Project.Type.J || project.getType() == Project.Type.PF || project.getType() == Project.Type.KS01) {
					project.addModule("thermistor", Thermistor.BASE_PATH, "sec-thermistor");
				}
				project.addModule(Max77803.NAME, Max77803.BASE_PATH);
				project.addModule(WirelessCharger.NAME, Battery.NAME);
				// Here Max17048 reads from the battery directory, whereas JAGUAR gives it the
				// fuelgauge directory.
				project.addModule(Max17048.NAME, Battery.NAME);
				project.addModule(Extra.NAME);
				project.addModule("other");
			} else if(name.contains("m500")) {	// KONA
				project.setType(Project.Type.KONA);

				project.addModule(Battery.NAME, Battery.NAME);
				project.addModule(Extra.NAME);
			} else if(name.contains("e500") || name.contains("p605") || name.contains("p600")) {	    // COMMON_PRJ
				project.setType(Project.Type.COMMON_PRJ);

				project.addModule(Battery.NAME, Battery.NAME);
				project.addModule("thermistor", Thermistor.BASE_PATH, "sec-thermistor");
				project.addModule(Extra.NAME);
				project.addModule("other");
				// Key "fuelgauge" with path /sys/class/power_supply/sec-fuelgauge; the charger on
				// the next line likewise gets sec-charger.
				project.addModule("fuelgauge", "sec-fuelgauge");
				project.addModule("charger", "sec-charger");
			} else {
				project.setType(Project.Type.DEFAULT);
				// Only the default module is used, with no Extra, so createButtons returns false
				// for such models.
				project.addModule(Default.NAME, Battery.NAME);
			}

			return project;
		}

		/**
		 * Stores configuration strings as Status entries of the Extra module, which its getters
		 * find by entry name; GOKEY and DEFAULT projects get none, so the getters return "".
		 */
		private static void setExtraModule(Project project, String name, Module module) {

			if(module instanceof Extra) {

				Extra extra = (Extra)module;
				Project.Type project_type = project.getType();

				if(project_type == Project.Type.CELOX) {
					extra.addBrightnessPath("/sys/class/leds/lcd-backlight/brightness");
					extra.addDataLogType("batt_info_proc");
					extra.addFgResetSOC("/sys/class/power_supply/fuelgauge/fg_reset_soc");
				} else if(project_type == Project.Type.JAGUAR) {
					extra.addBrightnessPath("/sys/class/leds/lcd-backlight/brightness");
					extra.addDataLogType("batt_info_proc");
					extra.addFgResetSOC("/sys/class/power_supply/battery/batt_reset_soc");
				} else if(project_type == Project.Type.M0 || project_type == Project.Type.KONA || project_type == Project.Type.P4NOTE) {
					extra.addBrightnessPath("/sys/class/backlight/panel/brightness");
					extra.addDataLogType("batt_info_proc");
					extra.addFgResetSOC("/sys/class/power_supply/battery/batt_reset_soc");
				} else if(project_type == Project.Type.J || project_type == Project.Type.M6 || project_type == Project.Type.PF || project_type == Project.Type.KS01) {
					if(project_type == Project.Type.KS01) {
						extra.addBrightnessPath("/sys/class/leds/lcd-backlight/brightness");
					} else {
						extra.addBrightnessPath("/sys/class/backlight/panel/brightness");
					}
					// jbp_type makes DataLog.create choose DataLogB, whose columns this title
					// names.
					extra.addDataLogType("jbp_type");
					extra.addDataLogTitle("time\tpsoc\tsoc\tvcell\tpresent\ttemp\ttmepadc\thealth\tstatus\tcable");

					extra.addFgResetSOC("/sys/class/power_supply/battery/batt_reset_soc");
				} else if(project_type == Project.Type.COMMON_PRJ) {
					if(name.contains("p605")) {
						 extra.addBrightnessPath("/sys/class/leds/lcd-backlight/brightness");
					}
					else {
						extra.addBrightnessPath("/sys/class/backlight/panel/brightness");
					}
					extra.addDataLogType("jbp_type");
					extra.addDataLogTitle("time\tpsoc\tsoc\tvcell\tpresent\ttemp\ttmepadc\thealth\tstatus\tcable");
					extra.addFgResetSOC("/sys/class/power_supply/battery/batt_reset_soc");
				}
			}
		}

		/**
		 * Adds project-specific lines to the shared "other" module; each addLineStatus call is one
		 * display line, and several Status arguments share that line.
		 */
		private static void setOther(Project project, String name, Module module) {
			final String default_path = "/sys/class/power_supply/battery";

			switch(project.getType()) {
				case JAGUAR:
					module.addLineStatus(new Status("Voltage", default_path + "/batt_vol", "(uV)", ModeCheker.ENG_TYPE),
										 new Status("System Revision", default_path + "/sys_rev", "", ModeCheker.ENG_TYPE));
					module.addLineStatus(new Status("Temp ADC", default_path + "/batt_temp", "", ModeCheker.USER_TYPE));
					module.addLineStatus(new Status("Test Value", default_path + "/batt_test_value", "", ModeCheker.ENG_TYPE));
					break;

				case CELOX:
					module.addLineStatus(new Status("Voltage", default_path + "/batt_vol", "(uV)", ModeCheker.ENG_TYPE));
					module.addLineStatus(new Status("Temp ADC", default_path + "/batt_temp_radc", "", ModeCheker.USER_TYPE),
										 new Status("Temp", default_path + "/batt_temp", "", ModeCheker.ENG_TYPE));
					module.addLineStatus(new Status("RADC Sub", default_path + "/batt_temp_radc_sub", "", ModeCheker.ENG_TYPE),
										 new Status("Temp Sub", default_path + "/batt_temp_sub", "", ModeCheker.ENG_TYPE));
					module.addLineStatus(new Status("AL", default_path + "/wadc_alive", "", ModeCheker.ENG_TYPE));
					module.addLineStatus(new Status("System Revision", default_path + "/system_rev", "", ModeCheker.ENG_TYPE));
					module.addLineStatus(new Status("Test Value", default_path + "/batt_test_value", "", ModeCheker.ENG_TYPE));
					break;

				case P4NOTE:
					module.addLineStatus(new Status("JIG On", default_path + "/jig_on", "", ModeCheker.USER_TYPE));
					break;

				case M0:
					module.addLineStatus(new Status("Max", default_path + "/current_max", "",ModeCheker.ENG_TYPE),
										 new Status("Now", default_path + "/current_now", "",ModeCheker.ENG_TYPE));
					break;

				case J:
					// J has no break, so it gets this AG line and then the SL line of the cases
					// below.
					module.addLineStatus(new Status("AG", "/sys/module/asv_exynos/parameters/asv_group", "",ModeCheker.ENG_TYPE));
				case COMMON_PRJ:
				case KS01:
				case M6:
				case PF:
					module.addLineStatus(new Status("SL", default_path + "/siop_level", "", ModeCheker.ENG_TYPE));
					break;

				default:
					break;
			}
		}

		/**
		 * Builds new module objects on each call, keyed by their NAME, with "other" as a plain
		 * Module that has no lines of its own.
		 */
		private static HashMap<String, Module> setModules() {
			HashMap<String, Module> modulelist = new HashMap<String, Module>();

			modulelist.put(Default.NAME, new Default("default"));
			modulelist.put(Battery.NAME, new Battery());
			modulelist.put(Thermistor.NAME, new Thermistor());
			modulelist.put(Max77693.NAME, new Max77693());
			modulelist.put(Max77803.NAME, new Max77803());
			modulelist.put(Smb328.NAME, new Smb328());
			modulelist.put(Smb347.NAME, new Smb347());
			modulelist.put(WirelessCharger.NAME, new WirelessCharger());
			modulelist.put(Max17042.NAME, new Max17042());
			modulelist.put(Max17043.NAME, new Max17043());
			modulelist.put(Max17047.NAME, new Max17047());
			modulelist.put(Max17048.NAME, new Max17048());
			// These two fill lines only for COMMON_PRJ; for any other project they stay empty.
			modulelist.put(fuelgauge.NAME, new fuelgauge());
			modulelist.put(charger.NAME, new charger());
			modulelist.put(Extra.NAME, new Extra());
			modulelist.put("other", new Module("other", Module.Type.OTHER));

			return modulelist;
		}

		/**
		 * Charger module whose lines come from the sec-charger path that checkModel assigns.
		 */
		static class charger extends Module {
			public final static String NAME = "charger";

			public charger() {
				super(NAME, Type.CHARGER);
			}

			protected void setModule() {
				Project project = ModelInfo.getInstance().getProject();
				final String path = getPath();

				switch(project.getType()) {
					case COMMON_PRJ:
						addLineStatus(new Status("status", path + "/status", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("current_now", path + "/current_now", "", ModeCheker.ENG_TYPE));
						break;

					default:
						break;
				}
			}
		}

		static class fuelgauge extends Module {
			public final static String NAME = "fuelgauge";

			public fuelgauge() {
				super(NAME, Type.FUELGAUGE);
			}

			protected void setModule() {
				Project project = ModelInfo.getInstance().getProject();
				final String path = getPath();

				switch(project.getType()) {
					case COMMON_PRJ:
						// Raw SoC is read from the battery directory, not from this module's path.
						addLineStatus(new Status("Raw SoC", "/sys/class/power_supply/battery/batt_read_raw_soc", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("capacity", path + "/capacity", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("Voltage", path + "/voltage_now", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("current", path + "/current_now", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("current_avg", path + "/current_avg", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("temp_ambient", path + "/temp_ambient", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("CapInfo", "/sys/class/power_supply/battery/fg_capacity", "", ModeCheker.ENG_TYPE));
						break;

					default:
						break;
				}
			}
		}

		static class Max17048 extends Module {
			public final static String NAME = "max17048";

			public Max17048() {
				super(NAME, Type.FUELGAUGE);
			}

			protected void setModule() {
				Project project = ModelInfo.getInstance().getProject();
				final String path = getPath();

				switch(project.getType()) {
					case J:
					case M6:
					case PF:
					case KS01:
						addLineStatus(new Status("Raw SoC", path + "/batt_read_raw_soc", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("VF OCV", path + "/batt_vfocv", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("REGS", "/sys/class/power_supply/sec-fuelgauge/regs", "", ModeCheker.DEBUG_TYPE));
						break;

					case JAGUAR:
						addLineStatus(new Status("FG SOC", path + "/fg_read_soc", "", ModeCheker.ENG_TYPE),
									  new Status("FSOC", path + "/fg_read_fsoc", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("Adj SOC", "/sys/class/power_supply/battery/batt_read_adj_soc", "", ModeCheker.ENG_TYPE),
									  new Status("Raw SOC", "/sys/class/power_supply/battery/batt_read_raw_soc", "", ModeCheker.ENG_TYPE));
						addLineStatus(new Status("RCOMP", path + "/fg_read_rcomp", "", ModeCheker.ENG_TYPE));
						break;

					default:
						break;
				}
			}
		}

		static class Max17047 extends Module {
			public final static String NAME = "max17047";

			public Max17047() {
				super(NAME, Type.FUELGAUGE);
			}

			protected void setModule() {
				final String path = getPath();

				addLineStatus(new Status("Raw SOC", path + "/batt_read_raw_soc", "", ModeCheker.ENG_TYPE),
							  new Status("Adj SOC", path + "/batt_read_adj_soc", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("VF OCV", path + "/batt_vfocv", "", ModeCheker.ENG_TYPE));
				// Mode 32 means this line shows only when the device mode contains bit 32 as well.
				addLineStatus(new Status("FG Info", "/sys/kernel/debug/fg_debug/max17047_regs", "", 32));
			}
		}

		static class Max17043 extends Module {
			public final static String NAME = "max17043";

			public Max17043() {
				super(NAME, Type.FUELGAUGE);
			}

			protected void setModule() {
				final String path = getPath();

				addLineStatus(new Status("Raw SOC", "/sys/class/power_supply/battery/batt_read_raw_soc", "", ModeCheker.ENG_TYPE),
							  new Status("Adj SOC", path + "/fg_read_soc", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("FSOC", path + "/fg_read_fsoc", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("RCOMP", path + "/fg_read_rcomp", "", ModeCheker.ENG_TYPE));
			}
		}

		static class Max17042 extends Module {
			public final static String NAME = "max17042";

			public Max17042() {
				super(NAME, Type.FUELGAUGE);
			}

			protected void setModule() {
				final String path = getPath();

				addLineStatus(new Status("Current", "/sys/class/power_supply/battery/batt_current_adc", "(mA)", ModeCheker.USER_TYPE),
							  new Status("Avg Current", "/sys/class/power_supply/battery/batt_current_avg", "(mA)", ModeCheker.USER_TYPE));
				addLineStatus(new Status("VF SOC", path + "/fg_vfsoc", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("Capacity", path + "/fg_capacity", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("VF OCV", path + "/fg_vfocv", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("Filter CFG", path + "/fg_filtercfg", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("CGain", path + "/fg_cgain", "", ModeCheker.ENG_TYPE));
			}
		}

		static class WirelessCharger extends Module {
			public final static String NAME = "wireless charger";

			public WirelessCharger() {
				super(NAME, Type.WPC);
			}

			protected void setModule() {
				addLineStatus(new Status("WC", getPath() + "/wc_status", "", ModeCheker.ENG_TYPE));
			}
		}

		static class Smb347 extends Module {
			public final static String NAME = "smb347";
			public final static String BASE_PATH = "sec-charger";

			public Smb347() {
				super(NAME, Type.CHARGER);
			}

			protected void setModule() {
				final String path = getPath();

				addLineStatus(new Status("Chg Current ADC", "/sys/class/power_supply/battery/batt_current_adc", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("Chg Error", path + "/smb_read_3Dh", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("AICL Config", path + "/smb_wr_icl", "", ModeCheker.ENG_TYPE),
							  new Status("AICL Status", path + "/smb_read_aicl", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("FC", path + "/smb_wr_fast", "", ModeCheker.ENG_TYPE),
							  new Status("FV", path + "/smb_read_fv", "", ModeCheker.ENG_TYPE));

				// All modules are registered before any setModule runs, so this lookup sees the
				// wireless charger wherever it sits in the list.
				Module module = ModelInfo.getInstance().getModuleByName(WirelessCharger.NAME);
				if(module != null) {
					addLineStatus(new Status("Input Source", path + "/smb_input_source", "", ModeCheker.ENG_TYPE),
								  new Status("INOK Pin", path + "/smb_inok", "", ModeCheker.ENG_TYPE));
				}
			}
		}

		static class Smb328 extends Module {
			public final static String NAME = "smb328";
			public final static String BASE_PATH = "sec-charger";

			public Smb328() {
				super(NAME, Type.CHARGER);
			}

			protected void setModule() {
				final String path = getPath();

				addLineStatus(new Status("36h", path + "/smb_read_36h", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("ICL", path + "/smb_wr_icl", "", ModeCheker.ENG_TYPE),
							  new Status("AICLs", path + "/smb_read_aicl", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("F.V", path + "/smb_read_fv", "", ModeCheker.ENG_TYPE),
							  new Status("F.C", path + "/smb_wr_fast", "", ModeCheker.ENG_TYPE));
			}
		}

		static class Max77803 extends Module {
			public final static String NAME = "max77803";
			public final static String BASE_PATH = "sec-charger";

			public Max77803() {
				super(NAME, Type.CHARGER);
			}

			protected void setModule() {
				addLineStatus(new Status("CI", getPath() + "/current_now", "", ModeCheker.ENG_TYPE));
			}
		}

		static class Max77693 extends Module {
			public final static String NAME = "max77693";

			public Max77693() {
				super(NAME, Type.CHARGER);
			}

			protected void setModule() {
				addLineStatus(new Status("Charger Info", "/sys/kernel/debug/charger_debug/max77693_regs", "", 16));
			}
		}

		static class Thermistor extends Module {
			public final static String NAME = "thermistor";
			/**
			 * The trailing slash lets checkModel append a device name directly to form the full
			 * path.
			 */
			public final static String BASE_PATH = "/sys/devices/platform/";

			public Thermistor() {
				super(NAME, Type.THERMISTOR);
			}

			protected void setModule() {
				final String path = getPath();

				addLineStatus(new Status("Ea", path + "/temp_adc", "", ModeCheker.ENG_TYPE),
							  new Status("Et", path + "/temperature", "", ModeCheker.ENG_TYPE));
			}
		}

		/**
		 * Battery lines are Default's lines, then project-specific ones, then the charging source
		 * and raw ADC.
		 */
		static class Battery extends Default {
			public final static String NAME = "battery";

			public Battery() {
				super(NAME);
			}

			protected void setModule() {
				Project project = ModelInfo.getInstance().getProject();
				final String path = getPath();

				// Runs Default's rows first, so those lines come first in the output.
				super.setModule();

				// The listed project types leave out the temperature spec and full check lines.
				switch(project.getType()) {
					case M0:
					case COMMON_PRJ:
					case J:
					case M6:
					case PF:
					case KS01:
						break;

					default:
						addLineStatus(new Status("Temperature Spec", path + "/batt_temp_adc_spec", "", ModeCheker.USER_TYPE));
						addLineStatus(new Status("Full Check", path + "/batt_full_check", "", ModeCheker.USER_TYPE));
						break;
				}

				addLineStatus(new Status("CS", path + "/batt_charging_source", "", ModeCheker.USER_TYPE));
				addLineStatus(new Status("Temperature Raw ADC", path + "/batt_temp_adc", "", ModeCheker.ENG_TYPE));
			}
		}

		/**
		 * Generic battery lines, with mode-0 entries shown in every mode; DEFAULT projects use
		 * this class directly under the name "default".
		 */
		static class Default extends Module {
			public final static String NAME	= "default";

			public Default(String name) {
				super(name, Type.SYSTEM);
			}

			protected void setModule() {
				final String path = getPath();

				// mode 0: always shown
				addLineStatus(new Status("Voltage", path + "/voltage_now", "(uV)", 0),
							  new Status("Capacity", path + "/capacity", "(%)", 0));
				addLineStatus(new Status("Temp", path + "/temp", "", ModeCheker.ENG_TYPE));
				addLineStatus(new Status("Status", path + "/status", "", 0),
							  new Status("Health", path + "/health", "", 0),
							  new Status("Present", path + "/present", "", 0));
				addLineStatus(new Status("AC Online", "/sys/class/power_supply/ac/online", "", 0),
							  new Status("USB Online", "/sys/class/power_supply/usb/online", "", 0));
			}
		}

		/**
		 * Configuration holder: its Status entries carry paths or text for the buttons, and it
		 * prints nothing.
		 */
		static class Extra extends Module {
			public final static String NAME = "extra";

			public Extra() {
				super(NAME, Type.EXTRA);
			}

			/**
			 * Returns nothing, so configuration entries never reach the status text.
			 */
			public String updateLineStatus(int mode) {
				return "";
			}

			public void addBrightnessPath(String path) {
				addLineStatus(new Status("LCD Brightness", path, "", ModeCheker.USER_TYPE));
			}

			public void addDataLogType(String type) {
				addLineStatus(new Status("DataLog Type", type, "", ModeCheker.ENG_TYPE));
			}

			public void addDataLogTitle(String title) {
				addLineStatus(new Status("DataLog Title", title, "", ModeCheker.ENG_TYPE));
			}

			public void addFgResetSOC(String path) {
				addLineStatus(new Status("FG Reset SOC", path, "", ModeCheker.ENG_TYPE));
			}

			/**
			 * Returns the first entry with that name across all lines; mPath holds the stored
			 * value, whether it is a path or plain text.
			 */
			private Status findStatusByName(String name) {
				for(LineStatus ls : getLineStatusList()) {
					for(Status status : ls.getStatusList()) {
						if(name.equals(status.mName)) {
							return status;
						}
					}
				}
				return null;
			}

			/**
			 * Each getter returns "" when its entry was never added.
			 */
			public String getBrightnessPath() {
				Status status = findStatusByName("LCD Brightness");
				return (status != null) ? status.mPath : "";
			}

			public String getDataLogType() {
				Status status = findStatusByName("DataLog Type");
				return (status != null) ? status.mPath : "";
			}

			public String getDataLogTitle() {
				Status status = findStatusByName("DataLog Title");
				return (status != null) ? status.mPath : "";
			}

			public String getFgResetSOC() {
				Status status = findStatusByName("FG Reset SOC");
				return (status != null) ? status.mPath : "";
			}
		}
	}

	/**
	 * Static helpers for reading and writing small sysfs and log files.
	 */
	static class FileManager {
		/**
		 * Writes only to an existing file and only non-empty text, adding a line separator after
		 * it; append false truncates first, and the result is true when the write succeeded.
		 */
		public static boolean writeFile(File file, String str, boolean append) {
			boolean retval = false;

			if(file != null && file.exists() && str != null && !"".equals(str)) {
				BufferedWriter out = null;
				try {
					// Closing in finally flushes the buffer, so the text is on disk before the
					// method returns.
					out = new BufferedWriter(new FileWriter(file.getPath(), append), 4096);
					out.write(str);
					out.newLine();
					retval = true;
				} catch(IOException e) {
					Log.d(TAG, e.getMessage());
				} finally {
					if(out != null) {
						try {
							out.close();
						} catch(IOException e) {
							Log.d(TAG, e.getMessage());
						}
					}
				}
			}

			return retval;
		}

		/**
		 * Returns the file's first line without its terminator, or null when the file is missing
		 * or empty or a read fails.
		 */
		public static String readFile(File file) {
			String retval = null;

			if(file != null && file.exists()) {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(file), 4096);
					retval = br.readLine();
				} catch(FileNotFoundException e) {
					Log.d(TAG, e.getMessage());
				} catch(IllegalArgumentException e) {
					Log.d(TAG, e.getMessage());
				} catch(IOException e) {
					Log.d(TAG, e.getMessage());
				} finally {
					if(br != null) {
						try {
							br.close();
						} catch(IOException e) {
							Log.d(TAG, e.getMessage());
						}
					}
				}
			}

			return retval;
		}
	}

	/**
	 * Singleton holding the device's modules, project, mode and settings; create replaces any
	 * earlier instance.
	 */
	static class ModelInfo {
		private static ModelInfo mInstance = null;

		enum Type {
			SMARTPHONE, TABLET, CAMERA
		}

		enum Setting {
			ORIENTATION
		}

		public static ModelInfo getInstance() throws NullPointerException {
			if(mInstance == null) {
				throw new NullPointerException("ModelInfo is null!!");
			}
			return mInstance;
		}

		public static ModelInfo create() {
			mInstance = new ModelInfo();
			return mInstance;
		}

		private ArrayList<Module> mModuleList;
		private HashMap<Setting, Object>mSettingList;
		private String mName			= "";
		private Project mProject		= null;

		private int mMode			= 0;
		private Type mType			= Type.SMARTPHONE;

		private ModelInfo() {
			mModuleList = new ArrayList<Module>();
			mSettingList = new HashMap<Setting, Object>();
		}

		/**
		 * Appends without checking for duplicates; list order is display order.
		 */
		public void addModule(Module module) {
			mModuleList.add(module);
		}

		public ArrayList<Module> getModuleList() {
			return mModuleList;
		}

		/**
		 * Returns the first module of the given type in insertion order, or null.
		 */
		public Module getModule(Module.Type type) {
			for(Module module : mModuleList) {
				if(module.getType() == type) {
					return module;
				}
			}
			return null;
		}

		/**
		 * A null or empty name, or one that matches no module, gives null.
		 */
		public Module getModuleByName(String name) {
			if(name != null && !"".equals(name)) {
				for(Module module : mModuleList) {
					if(name.equals(module.getName())) {
						return module;
					}
				}
			}
			return null;
		}

		/**
		 * Removes only the first module with that name.
		 */
		public void removeModule(String name) {
			Module module = getModuleByName(name);
			if(module != null) {
				mModuleList.remove(module);
			}
		}

		/**
		 * Calls each module's setModule once in list order; since addLineStatus appends, a second
		 * call would add every line again.
		 */
		public void setModule() {
			for(Module module : mModuleList) {
				module.setModule();
			}
		}

		/**
		 * Any earlier value for the key is replaced.
		 */
		public void addSetting(Setting key, Object value) {
			if(mSettingList.get(key) != null) {
				mSettingList.remove(key);
			}
			mSettingList.put(key, value);
		}

		public Object getSetting(Setting key) {
			return mSettingList.get(key);
		}

		public void setName(String name) {
			mName = name;
		}
	
		public String getName() {
			return mName;
		}

		public void setProject(Project project) {
			mProject = project;
		}

		public Project getProject() {
			return mProject;
		}

		public void setMode(int mode) {
			mMode = mode;
		}

		public int getMode() {
			return mMode;
		}

		public void setType(Type type) {
			mType	= type;
		}
	}

	/**
	 * A device profile: its type plus an ordered list of module names, each with an optional path.
	 */
	static class Project {
		enum Type {
			DEFAULT, CELOX, JAGUAR, M0, P4NOTE, GOKEY, J, KONA, KS01, M6, PF, COMMON_PRJ
		};

		private Type mType;
		private ArrayList<String>mModuleList;
		private HashMap<String, String>mPathMap;

		public Project() {
			mType = Project.Type.DEFAULT;
			mModuleList = new ArrayList<String>();
			mPathMap = new HashMap<String, String>();
		}

		public void addModule(String module_name) {
			mModuleList.add(module_name);
		}

		/**
		 * E.g. ("battery", "battery") maps battery to /sys/class/power_supply/battery.
		 */
		public void addModule(String module_name, String path) {
			mModuleList.add(module_name);
			mPathMap.put(module_name, "/sys/class/power_supply/" + path);
		}

		public void addModule(String module_name, String base, String path) {
			mModuleList.add(module_name);
			mPathMap.put(module_name, base + path);
		}

		public void setType(Type type) {
			mType = type;
		}

		public Type getType() {
			return mType;
		}

		public ArrayList<String> getModuleList() {
			return mModuleList;
		}

		/**
		 * Null for a name added without a path.
		 */
		public String getPath(String key) {
			return mPathMap.get(key);
		}
	};

	/**
	 * A named, typed group of display lines, each a LineStatus of Status entries read from files
	 * on every refresh.
	 */
	static class Module {
		enum Type {
			SYSTEM, CHARGER, FUELGAUGE, WPC, THERMISTOR, EXTRA, OTHER
		};

		private String mName;
		private Type mType;
		private String mPath;
		private ArrayList<LineStatus> mLineStatusList;

		public Module(String name, Type type) {
			mName	= name;
			mType	= type;
			mPath	= "";
			mLineStatusList = new ArrayList<LineStatus>();
		}

		/**
		 * Subclasses override this to add their lines, usually from getPath, so setPath must come
		 * first.
		 */
		protected void setModule() {}

		/**
		 * Each call forms one display line; its Status entries print side by side, separated by
		 * tabs.
		 */
		public void addLineStatus(Status... args) {
			LineStatus lstatus = new LineStatus();
			lstatus.addStatus(args);
			mLineStatusList.add(lstatus);
		}

		public String getName() {
			return mName;
		}

		public Type getType() {
			return mType;
		}

		public ArrayList<LineStatus> getLineStatusList() {
			return mLineStatusList;
		}

		public void setPath(String path) {
			mPath = path;
		}

		public String getPath() {
			return mPath;
		}

		/**
		 * Prints a header such as "[battery : SYSTEM]" when the mode has ENG_TYPE; an entry shows
		 * when all of its mode bits are in the mode, e.g. with mode 3, ENG_TYPE 2 gives 2 & 3 = 2
		 * and shows, DEBUG_TYPE 4 gives 0 and hides, and 0 always shows.
		 */
		public String updateLineStatus(int mode) {
			String update_str = "";

			if((mode & ModelManager.ModeCheker.ENG_TYPE) == ModelManager.ModeCheker.ENG_TYPE) {
				update_str += String.format("[%s : %s]\n", mName, mType.toString());
			}

			for(LineStatus ls : mLineStatusList) {
				String temp_str = "";
				for(Status status : ls.getStatusList()) {
					if((status.mMode & mode) == status.mMode) {

						File file = new File(status.mPath);
						// A missing file is logged and skipped, while the line's other entries
						// still print.
						if(!file.exists()) {
							Log.d(TAG, "File is not exist!! - " + file.getPath());
							continue;
						}

						// Produces text such as "Voltage: 4000000 (uV)\t"; a null read prints as
						// "null".
						temp_str += String.format("%s: %s %s\t", status.mName,
							FileManager.readFile(file), "".equals(status.mMessage) ? "" : status.mMessage);
					}
				}
				// A line with no shown entries adds nothing, not even a newline.
				update_str += "".equals(temp_str) ? "" : temp_str + "\n";
			}

			return update_str;
		}
	}

	/**
	 * One display line: the Status entries printed together, in the order added.
	 */
	static class LineStatus {
		private ArrayList<Status>mLineStatus;

		public LineStatus() {
			mLineStatus = new ArrayList<Status>();
		}

		public void addStatus(Status... args) {
			for(Status status : args) {
				mLineStatus.add(status);
			}
		}

		public ArrayList<Status> getStatusList() {
			return mLineStatus;
		}
	}

	/**
	 * One displayed value: a label, a file path (or, in Extra, a plain config value), a unit
	 * suffix and the mode bits required to show it.
	 */
	static class Status {
		public String mName;
		public String mPath;
		public String mMessage;
		/**
		 * Bit mask tested against the device mode; 0 is shown in every mode.
		 */
		public int mMode;

		public Status(String name, String path, String msg, int mode) {
			mName		= name;
			mPath		= path;
			mMessage		= msg;
			mMode		= mode;
		}
	};

	public static final String TAG = "BatteryStatus";

	/**
	 * Message codes for the Handler: UPDATE_TEXT drives the one-second refresh, and UPDATE_BUTTON
	 * refreshes one button.
	 */
	private final static int UPDATE_TEXT = 1;
	private final static int UPDATE_BUTTON = 2;

	/**
	 * Set in onCreate on eng builds and printed first by updateStatus when not null.
	 */
	private static String revision_info = null;

	/**
	 * Uses the external storage directory of the calling user.
	 */
	private static String checkExternalStoragePath() {
		Environment.UserEnvironment ue = new Environment.UserEnvironment(UserHandle.myUserId());
		return ue.getExternalStorageDirectory().getPath();
	}

	/**
	 * The layout must be set before InterfaceManager.create, which looks up views, and ModelInfo
	 * must exist before createButtons, which reads its mode and modules.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status);

		ModelInfo mi = ModelManager.getModelInfo();
		Log.d(TAG, String.format("Initialize(%s)", mi.getName()));

		InterfaceManager im = InterfaceManager.create(this);
		im.setOrientation();
		im.createButtons();
		
		// revision_info is read only by updateStatus, whose first call comes from onStart, after
		// this assignment.
		if(ModelManager.ModeCheker.getBuildType() == ModelManager.ModeCheker.ENG_TYPE) {
			revision_info = SystemProperties.get("ro.revision", "Unknown").trim().toLowerCase();
		} else {
			revision_info = null;
		}
	}

	/**
	 * The brightness mode is saved before dimming so onStop can restore it; createHandler must
	 * precede sendMessage, which starts the refresh loop.
	 */
	protected void onStart() {
		super.onStart();

		InterfaceManager im = InterfaceManager.getInstance();
		im.setBrightnessMode();
		im.setLcdDimming(true);
		im.setWakeLock();
		im.updateButtons();
		im.createHandler();
		im.sendMessage(UPDATE_TEXT, null);
	}

	/**
	 * Clearing the Handler first ends the one-second refresh; then brightness and mode are
	 * restored and the screen lock is released.
	 */
	protected void onStop() {
		InterfaceManager im = InterfaceManager.getInstance();
		im.removeHandler();
		im.setLcdDimming(false);
		im.resetBrightnessMode();
		im.resetWakeLock();
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
