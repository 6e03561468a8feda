/*
 * Lists picker entries built by ShortcutFactory from the ids getPickerIds returns, and closes with
 * the tapped entry's value as the WidgetID extra. Subclasses can override getPickerIds to list
 * other ids. The close image finishes without setting a result.
 */
package com.elravia.quick.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elravia.quick.R;
import com.elravia.quick.adapter.PickAdapter;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.factory.ShortcutFactory;

import java.util.ArrayList;
import java.util.List;

public class DailyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView pickerListView;
    private PickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickerlayout);
        findViewById(R.id.floatationCloseImage).setOnClickListener(this);
        List<PickerItem> widgetList = new ArrayList<PickerItem>();
        // Each id becomes one row unless the language filter below drops it.
        int[] widgetsIds = getPickerIds();

        for (int i = 0, length = widgetsIds.length; i < length; i++) {
            int id = widgetsIds[i];
            PickerItem item = ShortcutFactory.createPickerItem(getBaseContext(), id);
            // The weather entry is listed only when the device language is Chinese; every other
            // entry is always listed.
            if (id == 31) {
                String locale = getResources().getConfiguration().locale.getLanguage();
                if (locale != null && locale.equals("zh")) {
                    widgetList.add(item);
                }
            } else {
                widgetList.add(item);
            }
        }
        adapter = new PickAdapter(getBaseContext(), widgetList);
        pickerListView = (ListView) findViewById(R.id.pickerListView);
        // The list is filled synchronously above, so the loading view is hidden right away.
        findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
        pickerListView.setAdapter(adapter);
        pickerListView.setOnItemClickListener(this);
    }

    /**
     * The action ids this picker lists.
     */
    protected int[] getPickerIds() {
        // Subclasses override this to list a different set; the base list is
        // ShortcutFactory.shortcutIds.
        return ShortcutFactory.shortcutIds;
    }

    /**
     * The ids from first to last, both included.
     */
    static int[] idRange(int first, int last) {
        // Example: idRange(3, 6) gives {3, 4, 5, 6}. A first one above last gives an empty array,
        // and a lower last throws NegativeArraySizeException.
        int[] ids = new int[last - first + 1];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = first + i;
        }
        return ids;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.floatationCloseImage) {
            DailyActivity.this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PickerItem item = adapter.getItemAt(position);
        if (item != null) {
            Intent result = new Intent();
            result.putExtra("WidgetID", item.getValue());
            DailyActivity.this.setResult(RESULT_OK, result);
            DailyActivity.this.finish();
        } else {
            DailyActivity.this.setResult(RESULT_OK);
            DailyActivity.this.finish();
        }
    }

}
