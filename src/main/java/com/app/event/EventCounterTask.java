/*
 * Adds one to the number stored under a key in a properties file, as a Runnable that
 * EventManager.increment submits to its single-thread executor. run reads the whole file, bumps
 * the value and rewrites the file, all while holding EventManager.fileLock so it cannot interleave
 * with clearEvents.
 */
package com.app.event;

import android.util.Log;

import com.common.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 功能：对文件中key对应的数值加一
 */
public final class EventCounterTask implements Runnable{

    private String key;
    private File file;
    private Properties props;

    public EventCounterTask(File file, String key){
        this.key = key;
        this.file = file;
        props = new Properties();
    }

    @Override
    public final void run() {
        BufferedInputStream input = null;
        FileOutputStream output = null;
        // Does nothing when the file is missing, is a directory, or the key is empty; increment
        // may pass a file that createNewFile failed to make.
        if (file != null && file.isFile() && !StringUtils.isEmpty(key)) {
            // Loaded and saved under the lock that clearEvents empties the file under.
            EventManager.fileLock.lock();
            try {
                input = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
                props.load(input);
                // A missing key starts from "0", so the first call stores 1; a non-numeric value
                // throws and is logged, and the file is left untouched because output is opened
                // only after parsing.
                long count = Long.parseLong(props.getProperty(key, "0"));
                count++;
                props.setProperty(key, String.valueOf(count));
                // Opening the output truncates the file, so the properties must be fully loaded
                // before this line.
                output = new FileOutputStream(file.getAbsolutePath());
                props.save(output, "Event");
            } catch (Exception e) {
                Log.e("EventRunnable", "Exception", e);
            } finally {
                if(input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Unlocked in finally so a failed read or write never leaves the lock held, which
                // would block clearEvents and every later task.
                EventManager.fileLock.unlock();
            }
        }
    }
}
