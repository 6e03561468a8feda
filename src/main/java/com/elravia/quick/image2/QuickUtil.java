/*
 * Static helpers used across the app: posting and cancelling a sticky notification, fetching text
 * over HTTP, extracting and loading the bundled native library, and opening system screens,
 * settings pages and other apps. Other helpers read the app filter preference, do small numeric
 * and date conversions and pick a weather icon. The class holds no state of its own; the only
 * shared state touched is the static filter map in QuickApplication, which loadAppFilter rebuilds.
 * Launches either run on the caller's thread or go to a new thread per call through task classes.
 * Failures are reported by sending a message code to a Handler, not by throwing.
 */
package com.elravia.quick.image2;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.common.util.StringUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.adapter.ItemInfo;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.menu.MenuFactory;
import com.elravia.quick.settings.SettingsPage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class QuickUtil {

	public static void showNotification(Context context,String title,String content,int id,String action) {
		
		// Nothing is posted when StringUtils.isEmpty reports either text as empty.
		if(StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
			return;
		}
		
		// Any failure, such as a missing service or a rejected notify, is dropped and the caller
		// is not told.
		try {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification(R.drawable.icon_notification,content,System.currentTimeMillis());
			// The fixed request code with FLAG_UPDATE_CURRENT makes calls with the same action
			// reuse and update one broadcast PendingIntent rather than create another.
			PendingIntent pd = PendingIntent.getBroadcast(context, 2014, 
					new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);  
			n.setLatestEventInfo(context, title,content, pd);
			// FLAG_NO_CLEAR keeps the entry when the user clears all notifications;
			// cancelNotification with the same id removes it.
			n.flags = Notification.FLAG_NO_CLEAR;
			notificationManager.notify(id,n);
		} catch (Exception e) {
			
		}
	}
	
	public static void cancelNotification(Context context,int id) {		
		((NotificationManager)context
		.getSystemService(Context.NOTIFICATION_SERVICE))
		.cancel(id);
	}
	
	/**
	 * Returns the body with each line ending in \n, or "0" when the url is empty; on a failed
	 * connect or read the exception is logged and whatever was read so far is returned.
	 */
	public static String readUrlText(String url) {
        if (StringUtils.isEmpty(url)) {
            return "0";
        }
        InputStream is = null;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {
            URL aURL = new URL(url);
            URLConnection urlConnection = aURL.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0");
            // Connect and read each wait up to 60 000 ms, so the calling thread may block that
            // long per stage.
            urlConnection.setConnectTimeout(1000 * 60);
            urlConnection.setReadTimeout(1000 * 60);
            is = urlConnection.getInputStream();
            // Bytes are decoded as UTF-8 whatever charset the server declares; readLine drops the
            // original terminators, which the loop replaces with \n.
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String readData = br.readLine();
            while (readData != null) {
                sb.append(readData);
                sb.append("\n");
                readData = br.readLine();
            }
        } catch (Exception ex) {
            Log.e("QuickUtil", "Exception", ex);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex2) {
            }
        }
        return sb.toString();
    }

    /**
     * Picks the APK library folder from the ro.product.cpu.abi system property: the four listed
     * ABIs map to folders of the same name and any other value uses armeabi. Every branch first
     * targets the lib folder.
     */
    public static void loadNativeLibrary(Context ctx) {
        String abi = SystemProperties.get("ro.product.cpu.abi");
        if ("armeabi-v7a".equals(abi)) {
            extractAndLoadLibrary(ctx, "armeabi-v7a", "lib");
        } else if ("armeabi".equals(abi)) {
            extractAndLoadLibrary(ctx, "armeabi", "lib");
        } else if ("x86".equals(abi)) {
            extractAndLoadLibrary(ctx, "x86", "lib");
        } else if ("mips".equals(abi)) {
            extractAndLoadLibrary(ctx, "mips", "lib");
        } else { // unknown ABI: fall back to armeabi
            extractAndLoadLibrary(ctx, "armeabi", "lib");
        }
    }

    // Copies the native library out of the APK and loads it; retries under "files" if "lib" fails.
    private static void extractAndLoadLibrary(Context ctx, String dir, String path) {
        File targetDirectory = null;
        // Runs at most twice: first with the caller's path, then with "files" only if the path was
        // "lib" and that attempt threw. A null context or empty ABI folder skips loading entirely.
        while (ctx != null && !StringUtils.isEmpty(dir)) {
            ZipFile zipfile = null;
            try {
                // The target folder sits under the parent of the app's files directory, giving for
                // example <data dir>/lib/libquicktoucher.so.
                targetDirectory = new File(ctx.getFilesDir().getParentFile(), path);
                File targetFile = new File(targetDirectory, "libquicktoucher.so");
                File libFileDir = targetDirectory;
                // A non-directory at that spot is deleted first so a stray file does not block
                // mkdirs.
                if (!libFileDir.isDirectory()) {
                    libFileDir.delete();
                    libFileDir.mkdirs();
                } else if (!libFileDir.exists()) {
                    libFileDir.mkdirs();
                }

                File archiveFile = new File(ctx.getPackageCodePath());
                zipfile = new ZipFile(archiveFile);
                // getEntry returns null for a missing entry, so getSize below throws; that is
                // caught and leads to the retry.
                ZipEntry entry = zipfile.getEntry("lib/" + dir + "/libquicktoucher.so");
                // The copy is skipped only when the file exists with exactly the entry's
                // uncompressed size. Any difference, including an unknown size of -1, rewrites it
                // in full.
                if (!targetFile.exists() || entry.getSize() != targetFile.length()) {
                    final InputStream is = zipfile.getInputStream(entry);
                    final OutputStream os = new FileOutputStream(targetFile);
                    Log.e("QuickToucher", "Installing JNI library " + targetFile.getAbsolutePath());
                    byte[] buffer = new byte[65536];
                    // Copies in 64 KiB chunks and stops when read returns -1 at the end of the
                    // entry, or 0.
                    for (; ; ) {

                        int count = is.read(buffer);
                        if (count <= 0) {
                            break;
                        }
                        os.write(buffer, 0, count);
                    }
                    is.close();
                    os.close();
                } else {
                    Log.e("QuickToucher", "JNI library " + targetFile.getAbsolutePath() + " is up to date");
                }

                // System.load needs an absolute path. On success the method returns, and the
                // finally block still closes the zip.
                System.load(targetFile.getAbsolutePath());
                return;
            } catch (Exception ex) {
                // A failure in folder setup, the zip, the copy or System.load is logged and falls
                // through to the path switch below.
                Log.e("QuickToucher", "cannot install onebattery library", ex);
            } finally {
                try {
                    if (zipfile != null) {
                        zipfile.close();
                    }
                } catch (Exception ex2) {
                }
            }

            if ("lib".equals(path)) {
                path = "files";
            } else {
                return;
            }
        }
    }

    /**
     * Opens the notification shade by reflection on StatusBarManager, using the "statusbar"
     * service object. SDK 16 and below call expand; later releases call expandNotificationsPanel.
     */
    public static void expandStatusBar(Context ctx, Handler msgNotifier) {
        int sdkVer = Build.VERSION.SDK_INT;
        try {
            Object statusBarService = ctx.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

            // A null service does nothing and sends no message; only an exception reports failure.
            if (statusBarService != null) {
                Method expand = null;
                if (sdkVer <= 16) {
                    expand = statusbarManager.getMethod("expand");
                } else {
                    expand = statusbarManager.getMethod("expandNotificationsPanel");
                }
                expand.setAccessible(true);
                expand.invoke(statusBarService);
            }
        } catch (Exception e) {
            // Message 1 is sent only when a handler was given.
            if (msgNotifier != null) {
                MessageSender.sendMessage(msgNotifier, 1);
            }
        }
    }
	
	/**
	 * Rebuilds QuickApplication.mAppFilterMap from the comma-separated AppFilter preference,
	 * storing the package part of each package/class entry as both key and value.
	 */
	public static void loadAppFilter(SharedPreferences preference) {
		QuickApplication.mAppFilterMap.clear();
		String appFilter = preference.getString("AppFilter", "");
		if(!StringUtils.isEmpty(appFilter)) {
			String[] appFilterArr = appFilter.split(",");
			if(appFilterArr != null) {
				for(String entry : appFilterArr) {
					if(StringUtils.isEmpty(entry)) {
						continue;
					}
					
					// Entries must split into exactly two parts. For "a.b/a.b.Main,,c.d,e/" only
					// "a.b" is stored: the empty entry is skipped, "c.d" has one part, and "e/"
					// has one too because split drops trailing empty strings.
					String[] parts = entry.split("/");
					if(parts == null || parts.length != 2) {
						continue;
					}
					// A package listed twice is simply put again with the same value, leaving one
					// key.
					if(QuickApplication.mAppFilterMap.containsKey(entry)) {
						
					} else {
						QuickApplication.mAppFilterMap.put(parts[0], parts[0]);
					}
				}
			}
		}
	}
	
	/**
	 * Maps a page id to a MenuFactory type, then starts the first candidate intent of that entry's
	 * settings page that does not throw. The mapping is 8 to 10, 7 to 9, 4 to 14 and 3 to 13; ids
	 * 1, 2, 5, 6 and 11 pass through unchanged.
	 */
	public static void startInterface(Context context,int pageId) {
		try {
			MenuEntry me = null;
			if(pageId == 5) {
				me = MenuFactory.create(5, 0, context);
			} else if(pageId == 8){
				me = MenuFactory.create(10, 0, context);
			} else if(pageId == 7) {
				me = MenuFactory.create(9, 0, context);
			} else if(pageId == 6) {
				me = MenuFactory.create(6, 0, context);
			} else if(pageId == 2) {
				me = MenuFactory.create(2, 0, context);
			} else if(pageId == 4) {
				me = MenuFactory.create(14, 0, context);
			} else if(pageId == 1) {
				me = MenuFactory.create(1, 0, context);
			} else if(pageId == 3) {
				me = MenuFactory.create(13, 0, context);
			} else if(pageId == 11) {
				me = MenuFactory.create(11, 0, context);
			}
			
			// Any other page id gives no entry and returns without a toast.
			if(me == null) return;
			
			SettingsPage settingspage = me.getSettingsPage(context, true);

			// try each candidate intent until one starts
			int count = settingspage.getIntents().size();
			for ( int i = 0; i < count; ++i )
			{
				try {
					context.startActivity(settingspage.getIntents().get(i));
					break;
				} catch ( Exception ignore )
				{
					// The toast appears only after the last candidate throws; an empty intent list
					// runs no iteration and shows nothing.
					if ( i + 1 == count )
					{
						// Type 14, reached from page id 4, gets the mobile-data wording.
						if(me.getType() == 14) {
							CustomizeToast.makeText(context, R.string.unable_to_open_the_mobile_data_interface, Toast.LENGTH_SHORT,R.drawable.dialog_alert_icon).show();
						} else {
							CustomizeToast.makeText(context, R.string.unable_to_open_the_interface, Toast.LENGTH_SHORT,R.drawable.dialog_alert_icon).show();
						}
					}

				}
			}
			
		} catch (Exception ignore) {

		}
	}
	
	/**
	 * Each call starts a new thread, and the handler receives code if startActivity throws there.
	 */
	public static void startActivityAsync(Context context, Intent intent,Handler msgNotifier,int code) {
		new Thread(new StartActivityTask(intent, context, msgNotifier, code)).start();
	}
	
	/**
	 * Does nothing unless StringUtils.isEmpty reports both names non-empty. Otherwise the launch
	 * runs on a new thread and failure is reported with code.
	 */
	public static void launchApp(Context context,String packageName,String activityName,Handler msgNotifier,int code) {
		if(StringUtils.isEmpty(packageName) || StringUtils.isEmpty(activityName)) {
			return;
		}
		new Thread(new LaunchAppTask(context, packageName, activityName, msgNotifier, code)).start();
	}
	
	/**
	 * Shows the home screen; a failure sends message 1 to the handler.
	 */
	public static void goHome(Context context,Handler msgNotifier) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			// NEW_TASK is required because context may be a service or application context rather
			// than an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			MessageSender.sendMessage(msgNotifier, 1);
		}
	}
	
	public static void expandStatusBarAsync(Context context,Handler msgNotifier) {
		new Thread(new ExpandStatusBarTask(context, msgNotifier)).start();
	}
	
	/**
	 * True when no "package/class" entry of the comma-separated preference starts with this
	 * package, so a package name that is only part of another listed one is still allowed.
	 */
	public static boolean isAllowed(String packageName,SharedPreferences mPrefs) {
		if(StringUtils.isEmpty(packageName)) {
			return false;
		}
		
		String appFilter = mPrefs.getString("AppFilter", "");
		// Both sides get a leading comma so the first entry matches too. With "a.b/X,c.d/Y", "c.d"
		// finds ",c.d/" and is refused, while "d" looks for ",d/" and is allowed. An empty
		// preference allows every non-empty name.
		if(("," + appFilter).indexOf("," + packageName + "/") < 0) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Integer arithmetic truncates: 50 gives 6500 / 100 = 65, plus 10 = 75; 0 gives 10.
	 */
	public static int widenRange(int value) {
		return value * 130 / 100 + 10;
	}
	
	/**
	 * 50 gives 2500 / 100 = 25, plus 10 = 35; 0 gives 10.
	 */
	public static int narrowRange(int value) {
		return value * 50 / 100 + 10;
	}
	
	/**
	 * Maps 0..100 onto 32..64: 50 gives 1600 / 100 = 16, plus 32 = 48.
	 */
	public static int toDisplayValue(int value) {
		return value * 32 / 100 + 32;
	}
	
	/**
	 * Reverses toDisplayValue only up to truncation: 48 gives 16 * 100 / 32 = 50, but 10 goes to
	 * 35 and back to 3 * 100 / 32 = 9.
	 */
	public static int fromDisplayValue(int value)
	{
		return (value - 32) * 100 / 32;
	}
	
	public static String formatTime(long time) {
		// Formats as 24-hour hours and minutes in the default time zone, e.g. 14:05. A new
		// formatter per call means no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(time));
	}
	
	public static String getWeekdayName(Context context, Date now) {
		final String days[] = {  
				context.getString(R.string.sunday),
				context.getString(R.string.monday),
				context.getString(R.string.tuesday),
				context.getString(R.string.wednesday),
				context.getString(R.string.thursday),
				context.getString(R.string.friday),
				context.getString(R.string.saturday)
		}; 
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes days
		// directly: Wednesday, 4, gives index 3.
		int d = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if(d < 0) d = 0;
		String strweek;
		try {
			strweek = String.format("%s", days[d]);
		} catch (Exception e) {
			e.printStackTrace();
			strweek = days[d];
		}
		
		return strweek;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available; a missing
	 * service or any Throwable gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {  
        try {  
            ConnectivityManager cm = (ConnectivityManager) context  
                    .getApplicationContext()  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            if (cm == null) {  
                return false;  
            } else {  
                NetworkInfo netinfo = cm.getActiveNetworkInfo();  
                if (netinfo != null && netinfo.isAvailable()) {  
                    return true;  
                }  
            }  
        } catch (Throwable e) {  
            return false;  
        }  
        return false;  
    }
	
	/**
	 * True when tel holds a run of fourteen identical digits, for example fourteen 7s in a row.
	 * Thirteen in a row, or a null tel, gives false.
	 */
	public static boolean hasRepeatedDigits(String tel) {
		OutputStreamWriter out = new OutputStreamWriter(System.out);
		try {
			out.flush();
		} catch (IOException e) {
			
		}
		
		return tel != null &&
				(tel.contains("00000000000000")
				|| tel.contains("11111111111111")
				|| tel.contains("22222222222222")
				|| tel.contains("33333333333333")
				|| tel.contains("44444444444444")
				|| tel.contains("55555555555555")
				|| tel.contains("66666666666666")
				|| tel.contains("77777777777777")
				|| tel.contains("88888888888888")
				|| tel.contains("99999999999999"));
	}
	
	/**
	 * Compares serviceName with process names of running services, skipping services that are
	 * neither started nor bound and those in persistent processes.
	 */
	public static boolean isServiceRunning(Context context ,String serviceName) { 
		HashMap<String, String> processes = new HashMap<String, String>();
		
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> servicesList = 
				am.getRunningServices(999); 
		
		// A null list from getRunningServices counts as empty, so the result is false.
		int count = servicesList != null ? servicesList.size() : 0;
		
		for(int i = 0; i < count; ++i)
		{
			ActivityManager.RunningServiceInfo info = servicesList.get(i);
			if ( info.started == false && info.clientLabel == 0 ) continue;
			
			if ( (info.flags & ActivityManager.RunningServiceInfo.FLAG_PERSISTENT_PROCESS) != 0 )
				continue;
			
			// The map acts as a set of distinct process names, so repeats are skipped.
			if(processes.containsKey(info.process))
			{
				continue;
			}
			
			processes.put(info.process, info.process);
		}
		
		// serviceName must equal a process name exactly; a service class name matches only when
		// its process carries the same name.
		boolean running = processes.containsKey(serviceName);
		if(running)
		{
			processes.clear();
			processes = null;
			return true;
		}
		else
		{
			processes.clear();
			processes = null;
			return false;
		}
	}
	
	/**
	 * Picks a bundled drawable by matching the item against fixed icon addresses, with one list
	 * for night and one for day. Anything unmatched, including a null field, shows weather_unknow.
	 */
	public static void setWeatherIcon(ImageView imageView , ItemInfo item)
	{
		boolean isNightOnly = false;
		Date dt = new Date();
		int hour = dt.getHours();
		// getHours returns 0 to 23, so hours 18 through 23 use the night table and all others the
		// day table.
		if(hour >= 18 && hour <= 24)
		{
			isNightOnly = true;
		}
		if ( isNightOnly )
		{
			// Night matching reads item.path, while the day branch below reads item.summary.
			if ("http://api.map.baidu.com/images/weather/night/xiaoyu.png".equals(item.path))
			{
				imageView.setImageResource(R.drawable.weather_rain);
			} 
			else if ("http://api.map.baidu.com/images/weather/night/zhongyu.png".equals(item.path))
			{
				imageView.setImageResource(R.drawable.weather_rain);
			}
			else if ("http://api.map.baidu.com/images/weather/night/yujiaxue.png".equals(item.path))
			{
				imageView.setImageResource(R.drawable.weather_snow);
			}
			else if ("http://api.map.baidu.com/images/weather/night/duoyun.png".equals(item.path))
			{
				imageView.setImageResource(R.drawable.weather_mostly_cloudy);
			}
			else if ("http://api.map.baidu.com/images/weather/night/yin.png".equals(item.path))
			{
				imageView.setImageResource(R.drawable.weather_cloudy);
			}
			else if ("http://api.map.baidu.com/images/weather/night/qing.png".equals(item.path))
			{
				imageView.setImageResource(R.drawable.weather_clear);
			}
			else if ("http://api.map.baidu.com/images/weather/night/leizhenyu.png".equals(item.path))
			{
				imageView.setImageResource(R.drawable.weather_thunderstorm);
			}
			else
			{
				imageView.setImageResource(R.drawable.weather_unknow);
			}
		}
		else
		{
			if ("http://api.map.baidu.com/images/weather/day/xiaoyu.png".equals(item.summary))
			{
				imageView.setImageResource(R.drawable.weather_rain);
			}
			else if ("http://api.map.baidu.com/images/weather/day/zhongyu.png".equals(item.summary))
			{
				imageView.setImageResource(R.drawable.weather_rain);
			} 
			else if ("http://api.map.baidu.com/images/weather/day/yujiaxue.png".equals(item.summary))
			{
				imageView.setImageResource(R.drawable.weather_snow);
			}
			else if ("http://api.map.baidu.com/images/weather/day/duoyun.png".equals(item.summary))
			{
				imageView.setImageResource(R.drawable.weather_mostly_cloudy);
			}
			else if ("http://api.map.baidu.com/images/weather/day/yin.png".equals(item.summary))
			{
				imageView.setImageResource(R.drawable.weather_fog);
			}
			else if ("http://api.map.baidu.com/images/weather/day/qing.png".equals(item.summary))
			{
				imageView.setImageResource(R.drawable.weather_clear);
			}
			else if ("http://api.map.baidu.com/images/weather/day/leizhenyu.png".equals(item.summary))
			{
				imageView.setImageResource(R.drawable.weather_thunderstorm);
			}
			else
			{
				imageView.setImageResource(R.drawable.weather_unknow);
			}
		}
	}
}
