/*
 * Sets a key in a properties file to a given int, as a Runnable that EventManager.setCount submits
 * to the same single-thread executor used for increments. run loads the file, replaces the value
 * and rewrites the whole file while holding EventManager.fileLock, so it cannot interleave with
 * clearEvents.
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
 * 功能：将文件中key对应的数值设为指定值
 */
public final class EventSetTask implements Runnable{

    private String key;
    private int value;
    private File file ;
    private Properties props;

    public EventSetTask(File file, String key, int value){
        this.key = key;
        this.value = value;
        this.file = file;
        props = new Properties();
    }

    @Override
    public final void run() {
        BufferedInputStream input = null;
        FileOutputStream output = null;
        // Does nothing when the file is not an existing regular file or the key is empty.
        if (file != null && file.isFile() && !StringUtils.isEmpty(key)) {
            // Loaded and saved under the lock that clearEvents empties the file under.
            EventManager.fileLock.lock();
            try {
                input = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
                props.load(input);
                // Other keys in the file are kept and only this one changes; a stored 7 with value
                // 3 becomes 3, not 10.
                props.setProperty(key, String.valueOf(value));
                // Truncation happens only after loading, so the read always sees the previous
                // contents.
                output = new FileOutputStream(file.getAbsolutePath());
                props.save(output, "Event");
            } catch (Exception e) {
                Log.e("EventRunnable", "Exception", e);
            } finally {
                if (input != null) {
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
                // Released in finally so an exception from load or save cannot leave the lock
                // held.
                EventManager.fileLock.unlock();
            }
        }
    }
}
