/*
 * Records event counts in a properties file on external storage, or in the app's data directory
 * when none is available, and reads a number from a separate counter file. initFiles must run
 * first to set the static file fields; until then increment and setCount hand tasks a null file
 * that they ignore, and the read methods return empty results. Writes from an instance go through
 * its single-thread executor, so EventCounterTask and EventSetTask run one at a time in submission
 * order. fileLock keeps clearEvents from landing in the middle of a task's read-modify-write.
 */
package com.app.event;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.common.util.StorageUtils;
import com.common.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.message.BasicNameValuePair;

/**
 * 数据统计
 * EventManager
 */
public final class EventManager {

    /**
     * getCount looks this key up in the counter file; while it is null or empty, getCount returns
     * 0 without reading.
     */
    public static String key;
    
    public static EventManager instance;

    private static File eventDir, eventFile, counterFile;

    /**
     * One worker thread, so queued tasks on the event file run one after another in the order they
     * were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Held by each task from loading the event file to saving it, and by clearEvents while it
     * empties the file, so a clear is neither undone nor lost.
     */
    static final ReentrantLock fileLock = new ReentrantLock();

    /**
     * 初始化事件目录及文件
     * 
     * @param context
     * @param eventFileName 用以记录事件数据
     * @param counterFileName 用以记录计数
     */
    public static void initFiles(final Context context, String eventFileName, String counterFileName) {
        // Defaults to primary external storage and switches to the second card directory when it
        // exists and storage is available. Otherwise it falls back to the package's private data
        // directory; each choice gets an "event" subfolder.
        eventDir = Environment.getExternalStorageDirectory();
        File sdcard2 = new File("/mnt/sdcard2");
        if (sdcard2.exists() && StorageUtils.isExternalStorageAvailable()) {
            eventDir = sdcard2;
        }
        if (eventDir != null && eventDir.exists() && StorageUtils.isExternalStorageAvailable()) {
            eventDir = new File(eventDir.getAbsolutePath() + "/event");
            if (!eventDir.exists()) {
                eventDir.mkdirs();
            }
        } else {
            eventDir = new File("/data/data/" + context.getPackageName() + "/event");
            if (!eventDir.exists()) {
                eventDir.mkdirs();
            }
        }
        // The files are only named here, not created; increment and setCount create the event file
        // lazily.
        eventFile = new File(eventDir, eventFileName);
        counterFile = new File(eventDir, counterFileName);
    }
    
    /**
     * Lazily creates one shared instance, whose executor then serves every increment and setCount
     * call made through it.
     */
    public static EventManager getInstance() {
        if(instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * 对key对应的数值加一
     * 
     * @param key
     */
    public final void increment(final String key) {
        // The file is created up front because the task skips any path that is not an existing
        // file; a failure here is swallowed, and the task then does nothing.
        File file = eventFile;
        try {
            if (file != null && !file.exists())
                file.createNewFile();
        } catch (Exception e) {
        }
        EventCounterTask task = new EventCounterTask(file, key);
        // Returns at once; the increment happens later on the executor thread.
        executor.submit(task);
    }

    public static void clearEvents() {
        if (eventFile != null && eventFile.exists()) {
            FileOutputStream output = null;
            // Holding the lock while truncating means a task either finishes its save before the
            // clear or loads the already-empty file after it.
            fileLock.lock();
            try {
                Properties props = new Properties();
                // Opening the stream truncates the file to zero length, which is what clears it;
                // props stays empty and nothing is written.
                output = new FileOutputStream(eventFile.getAbsolutePath());
                props.clear();
            } catch (Exception e) {
                Log.e("EventManager", "EventManager", e);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception ee) {
                    }
                }
                fileLock.unlock();
            }
        }
    }

    /**
     * Returns every key and value in the event file as name-value pairs in no fixed order; a
     * missing or unreadable file is logged and gives an empty list.
     */
    public static List loadEvents() {
        List list = new ArrayList();
        if (eventFile != null) {
            Properties props = new Properties();
            BufferedInputStream buffer = null;
            try {
                buffer = new BufferedInputStream(new FileInputStream(eventFile.getAbsolutePath()));
                props.load(buffer);
                Enumeration keys = props.propertyNames();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    // Values loaded from a properties file are Strings, so the cast holds.
                    String value = (String) props.get(key);
                    list.add(new BasicNameValuePair(key, value));
                }
            } catch (Exception e) {
                Log.e("EventManager", "Exception", e);
            } finally {
                if (buffer != null)
                    try {
                        buffer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return list;
    }

    /**
     * Reads the counter file, not the event file, on the calling thread and without the lock. It
     * returns 0 when the file or key is missing or the stored value does not parse as a long.
     */
    public static long getCount() {
        long count = 0;
        if (counterFile != null && counterFile.exists()) {
            if (!StringUtils.isEmpty(key)) {
                Properties props = new Properties();
                BufferedInputStream buffer = null;
                try {
                    buffer = new BufferedInputStream(new FileInputStream(counterFile.getAbsolutePath()));
                    props.load(buffer);
                    count = Long.parseLong(props.getProperty(key, "0"));
                } catch (Exception e) {
                    Log.e("EventManager", "Exception", e);
                } finally {
                    if (buffer != null) {
                        try {
                            buffer.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * 更新本地数据条数
     * 
     * @param key
     * @param value
     */
    public final void setCount(final String key, final int value) {
        // The file is created lazily as in increment; the task then overwrites the key with value
        // instead of adding to it.
        File file = eventFile;
        try {
            if (file != null && !file.exists())
                file.createNewFile();
        } catch (Exception e) {
        }
        EventSetTask task = new EventSetTask(file, key, value);
        executor.submit(task);
    }
}
