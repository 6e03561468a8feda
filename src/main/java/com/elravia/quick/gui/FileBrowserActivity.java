/*
 * Browses folders on external storage in a themed action-bar screen, starting at the path from the
 * file extra or at the storage root. loadDirectory refills the shared entries list for currentDir.
 * Every move (tapping a folder, the up row, or back) sets currentDir first, reloads, then hands
 * the list to the adapter and refreshes it. Tapped plain files go to ActionDispatcher with the
 * activity's handler.
 */
package com.elravia.quick.gui;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.util.StringUtils;
import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.adapter.FileAdapter;
import com.elravia.quick.adapter.FileItem;
import com.elravia.quick.control.StatusBarTinter;
import com.elravia.quick.crash.CrashHandler;
import com.elravia.quick.drawer.DrawerIndicator;
import com.elravia.quick.image2.ActionDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    private File rootDir;
    /**
     * The folder shown; rootDir, the external storage directory, is where back and the up row
     * stop.
     */
    private File currentDir;
    /**
     * One list reused for every folder: loadDirectory clears and refills it, and the adapter is
     * handed it again after each move.
     */
    private List entries = new ArrayList();
    private ListView filesListView;
    private FileAdapter fileAdapter;
    private Handler handler = new FileBrowserHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filebrowserlayout);
        // Sets the handler for every thread in the process, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        // themeIndex indexes AppSettings.themeColors below, so the stored value must be a valid
        // index into that array.
        AppSettings.themeIndex = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("ThemeNewBackground", 0);

        // Translucent bars from API 19 let the tinter paint the status and navigation bars in the
        // theme color.
        if (AppSettings.immersive && Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setAttributes(winParams);
            StatusBarTinter tinter = new StatusBarTinter(this);
            tinter.enableStatusBarTint();
            tinter.enableNavigationBarTint();
            tinter.setStatusBarTintColor(AppSettings.themeColors[AppSettings.themeIndex]);
            tinter.setNavigationBarTintColor(AppSettings.themeColors[AppSettings.themeIndex]);
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(AppSettings.themeColors[AppSettings.themeIndex]));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DrawerIndicator indicator = new HomeIndicator(this, this);
        indicator.setProgress(1.0f);
        getSupportActionBar().setHomeAsUpIndicator(indicator);
        rootDir = Environment.getExternalStorageDirectory();
        filesListView = (ListView) findViewById(R.id.filesListView);
        filesListView.setEmptyView(findViewById(R.id.loadingLinearLayout));
        // An empty or missing file extra starts at the storage root; any other value is opened as
        // given, even outside the root.
        String filePath = getIntent().getStringExtra("file");
        if (!StringUtils.isEmpty(filePath)) {
            currentDir = new File(filePath);
        } else {
            currentDir = rootDir;
        }
        loadDirectory(currentDir);
        // The adapter is made after the first load, so it starts with the filled list.
        fileAdapter = new FileAdapter(getBaseContext(), entries, true, false);
        filesListView.setAdapter(fileAdapter);
        filesListView.setOnItemClickListener(this);
        findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
        overridePendingTransition(R.anim.fly_in_right, R.anim.still);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves up one level until the root (or, for a folder outside it, the file system
            // root) is reached, and only then closes the screen; comparison is by path string.
            if (!currentDir.getPath().equals(rootDir.getPath()) && currentDir.getParentFile() != null) {
                // Example: with root /storage/emulated/0 and current
                // /storage/emulated/0/Download/a, two backs reach the root and a third closes the
                // screen.
                currentDir = currentDir.getParentFile();
                loadDirectory(currentDir);
                fileAdapter.setFiles(entries);
                fileAdapter.notifyDataSetChanged();
                return true;
            } else {
                FileBrowserActivity.this.finish();
                overridePendingTransition(R.anim.still, R.anim.fly_out_right);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home indicator closes the screen at once, whatever folder is shown, unlike back.
        if (item.getItemId() == android.R.id.home) {
            FileBrowserActivity.this.finish();
            overridePendingTransition(R.anim.still, R.anim.fly_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadDirectory(File parent) {
        entries.clear();
        // The "up" row is added only below the root and where there is a parent. It checks
        // currentDir, not parent, so currentDir must be assigned before this call.
        if (!currentDir.getPath().equals(rootDir.getPath()) && currentDir.getParentFile() != null) {
            FileItem up = new FileItem();
            up.type = FileItem.TYPE_UP;
            entries.add(up);
        }
        getSupportActionBar().setTitle(parent.getPath());
        if (parent != null) {
            // listFiles returns null for a folder that cannot be read, which leaves only the up
            // row, if any.
            File[] files = parent.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileItem item = new FileItem();
                    item.file = file;
                    item.type = FileItem.TYPE_FILE;
                    entries.add(item);
                }
            }
        }

        // Sorting uses FileItem's own ordering. The up row is sorted along with the files, so
        // where it lands depends on that ordering.
        Collections.sort(entries);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = fileAdapter.getFile(position);
        if (item != null) {
            if (item.type == FileItem.TYPE_UP) {
                // The up row is only built when currentDir has a parent, so the new currentDir is
                // never null here.
                currentDir = currentDir.getParentFile();
                loadDirectory(currentDir);
                fileAdapter.setFiles(entries);
                fileAdapter.notifyDataSetChanged();
            } else {
                if (item.file.isDirectory()) {
                    currentDir = item.file;
                    loadDirectory(currentDir);
                    fileAdapter.setFiles(entries);
                    fileAdapter.notifyDataSetChanged();
                } else {
                    // Plain files are passed by path to ActionDispatcher along with this
                    // activity's handler; the listing stays as it is.
                    ActionDispatcher.openFile(getBaseContext(), item.file.getPath(), handler);
                }
            }
        }
    }
}
