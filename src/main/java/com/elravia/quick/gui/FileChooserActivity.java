/*
 * Lets the user check files on external storage and returns their paths. currentDir is set on each
 * move, then loadDirectory refills the shared entries list and the adapter is given it again. The
 * save image returns the checked paths as the Files extra with RESULT_OK, or RESULT_CANCELED when
 * none are checked.
 */
package com.elravia.quick.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elravia.quick.R;
import com.elravia.quick.adapter.FileAdapter;
import com.elravia.quick.adapter.FileItem;
import com.elravia.quick.crash.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private File rootDir;
    private File currentDir;
    private List entries = new ArrayList();
    private ListView filesListView;
    private FileAdapter fileAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filechooserlayout);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        rootDir = Environment.getExternalStorageDirectory();
        filesListView = (ListView) findViewById(R.id.filesListView);
        findViewById(R.id.floatationCloseImage).setOnClickListener(this);
        findViewById(R.id.saveImage).setOnClickListener(this);
        filesListView.setEmptyView(findViewById(R.id.loadingLinearLayout));
        // The chooser always starts at the storage root and only moves into listed subfolders or
        // up, so currentDir stays at or below the root.
        currentDir = rootDir;
        loadDirectory(rootDir);
        int type = getIntent().getIntExtra("type", 0);
        // The type extra only selects the adapter's last flag: 0, 4, 5, 6 or a missing extra give
        // false, any other value true.
        if (type == 0 || type == 6 || type == 4 || type == 5) {
            fileAdapter = new FileAdapter(getBaseContext(), entries, false, false);
        } else {
            fileAdapter = new FileAdapter(getBaseContext(), entries, false, true);
        }
        filesListView.setAdapter(fileAdapter);
        filesListView.setOnItemClickListener(this);
        findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
    }

    private void loadDirectory(File parent) {
        entries.clear();
        // No parent check is needed here: currentDir is never above the root, so any folder but
        // the root has a parent.
        if (!currentDir.getPath().equals(rootDir.getPath())) {
            FileItem up = new FileItem();
            up.type = FileItem.TYPE_UP;
            entries.add(up);
        }
        if (parent != null) {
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
        Collections.sort(entries);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = fileAdapter.getFile(position);
        // A tapped plain file is left alone, so the listing and its checks stay.
        if (item != null && (item.type == FileItem.TYPE_UP || item.file.isDirectory())) {
            // Each move builds new FileItem objects, so checks made in a folder left earlier are
            // not carried into the new listing.
            if (item.type == FileItem.TYPE_UP) {
                currentDir = currentDir.getParentFile();
            } else {
                currentDir = item.file;
            }
            loadDirectory(currentDir);
            fileAdapter.setFiles(entries);
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Closing sets no result, so the caller sees the default RESULT_CANCELED.
        if (view.getId() == R.id.floatationCloseImage) {
            FileChooserActivity.this.finish();
        } else if (view.getId() == R.id.saveImage) {
            ArrayList<String> checkedFiles = new ArrayList<String>();
            // Collects the paths of checked items in the adapter's current list; with none
            // checked, the screen closes with RESULT_CANCELED instead of an empty list.
            for (Object obj : fileAdapter.getFiles()) {
                FileItem item = (FileItem) obj;
                if (item.checked) {
                    checkedFiles.add(item.file.getPath());
                }
            }
            if (!checkedFiles.isEmpty()) {
                Intent result = new Intent();
                result.putStringArrayListExtra("Files", checkedFiles);
                FileChooserActivity.this.setResult(RESULT_OK, result);
                FileChooserActivity.this.finish();
            } else {
                FileChooserActivity.this.setResult(RESULT_CANCELED);
                FileChooserActivity.this.finish();
            }
        }
    }

}
