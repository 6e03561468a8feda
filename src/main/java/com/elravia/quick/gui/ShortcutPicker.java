package com.elravia.quick.gui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.elravia.quick.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers android.quick.intent.action.PICK_ACTIVITY: lists the entries of the shortcut NAME /
 * ICON_RESOURCE extras, then the activities matching EXTRA_INTENT. The result is EXTRA_INTENT aimed
 * at the chosen activity, or, for an entry, EXTRA_INTENT carrying the entry's label as NAME.
 */
public class ShortcutPicker extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Intent baseIntent;
    private final List<CharSequence> labels = new ArrayList<CharSequence>();
    private final List<Drawable> icons = new ArrayList<Drawable>();
    // null for the extra entries
    private final List<ComponentName> components = new ArrayList<ComponentName>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickerlayout);
        findViewById(R.id.floatationCloseImage).setOnClickListener(this);
        // Both the activity query and every result start from this intent, so EXTRA_INTENT must be
        // present.
        baseIntent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        CharSequence title = getIntent().getCharSequenceExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        // Entries are read by index from both lists, so ICON_RESOURCE must hold at least as many
        // items as NAME.
        List<String> names = getIntent().getStringArrayListExtra(Intent.EXTRA_SHORTCUT_NAME);
        List<Intent.ShortcutIconResource> iconResources =
                getIntent().getParcelableArrayListExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        for (int i = 0; names != null && i < names.size(); i++) {
            labels.add(names.get(i));
            // An icon that cannot be loaded is null, and that row then shows no icon.
            icons.add(loadIcon(iconResources.get(i)));
            // A null component marks the row as an extra entry for onItemClick.
            components.add(null);
        }
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(baseIntent, 0);
        // Activities appear sorted by label, after all the extra entries.
        Collections.sort(activities, new ResolveInfo.DisplayNameComparator(packageManager));
        for (ResolveInfo info : activities) {
            labels.add(info.loadLabel(packageManager));
            icons.add(info.loadIcon(packageManager));
            components.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        ListView pickerListView = (ListView) findViewById(R.id.pickerListView);
        // labels, icons and components are parallel lists: index i in each is row i, so they must
        // be filled together and in the same order.
        pickerListView.setAdapter(new ArrayAdapter<CharSequence>(this, R.layout.pickitemlayout, R.id.titleText, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((ImageView) view.findViewById(R.id.iconImage)).setImageDrawable(icons.get(position));
                return view;
            }
        });
        pickerListView.setOnItemClickListener(this);
        findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
    }

    /**
     * Looks the icon up by its full resource name in the owning package. Any failure, such as a
     * missing package or an unknown name, is logged and gives null.
     */
    private Drawable loadIcon(Intent.ShortcutIconResource iconResource) {
        try {
            Resources resources = getPackageManager().getResourcesForApplication(iconResource.packageName);
            return resources.getDrawable(resources.getIdentifier(iconResource.resourceName, null, null));
        } catch (Exception e) {
            Log.w("ShortcutPicker", "Could not load shortcut icon: " + iconResource);
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.floatationCloseImage) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A copy, so a pick leaves baseIntent unchanged.
        Intent result = new Intent(baseIntent);
        if (components.get(position) != null) {
            result.setComponent(components.get(position));
        } else {
            // An entry has no component; the caller tells it apart by the NAME extra.
            result.putExtra(Intent.EXTRA_SHORTCUT_NAME, labels.get(position).toString());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
