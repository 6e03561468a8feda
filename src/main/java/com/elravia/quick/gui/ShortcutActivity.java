/*
 * Lets the user pick an item from one of six categories, or another app's shortcut, and then
 * either stores it in one of several shortcut lists in ShortcutDatabase or installs it on the home
 * screen launcher. onCreate starts a category picker under request 1005. onActivityResult sends
 * the chosen label on to a follow-up picker, whose result comes back under 1006, 1007, 1009 or
 * 1011. Each result handler branches on the type extra: type 5 broadcasts an install-shortcut
 * intent, and the other types open the database, update a matching row or insert a new one, then
 * close it. Every path ends by setting the result, finishing, and sending refresh broadcasts for
 * types 1, 2 and 6.
 */
package com.elravia.quick.gui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.bubble.BubbleConfig;
import com.elravia.quick.crash.CrashHandler;
import com.elravia.quick.factory.ShortcutFactory;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Never calls setContentView, so it shows nothing of its own between picker launches; all work
 * happens in onCreate and onActivityResult.
 */
public class ShortcutActivity extends Activity {
  /**
   * Created in onCreate. Every storing branch opens it writable before its lookups and closes it
   * afterwards, so the find, update, insert and max-id calls must stay between those two calls.
   */
  private ShortcutDatabase shortcutDb;
  // Target list of the shortcut; 5 installs launcher shortcuts instead of storing them
  private int type = 0;
  /**
   * Slot number passed in by the caller. For the quick (1) and touch (2) lists it is the lookup
   * key, so adding to an occupied slot updates the existing row instead of inserting a new one.
   */
  private int sort = 0;
  /**
   * Default shared preferences. Besides the bubble first-use flag it holds BubbleX and BubbleY,
   * the position given to the most recently inserted bubble, from which the next bubble's position
   * is stepped.
   */
  private SharedPreferences prefs;
  /**
   * When true, finishing with type 1 or 2 also broadcasts the show and refresh intents for that
   * window; type 6 broadcasts whether or not this is set.
   */
  private boolean fromDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Makes the crash handler the process-wide default for uncaught exceptions, and does so again
    // each time this activity is created.
    Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    shortcutDb = new ShortcutDatabase(getBaseContext());
    prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    // All three extras have defaults, so a caller that passes no type has its pick stored through
    // the list 0 calls.
    fromDialog = getIntent().getBooleanExtra("ExtraFromDialog", false);
    type = getIntent().getIntExtra("type", 0);
    sort = getIntent().getIntExtra("sort", 0);
    // For the bubble list, copies the stored first-use flag into the static BubbleConfig.firstUse.
    // If it was true, both the static field and the stored flag are set to false, so
    // BubbleConfig.firstUse is false in either case once this block ends.
    if (type == 3) {
      SharedPreferences preferences =
          PreferenceManager.getDefaultSharedPreferences(getBaseContext());
      BubbleConfig.firstUse = preferences.getBoolean("IsInitBubble", true);
      if (BubbleConfig.firstUse) {
        BubbleConfig.firstUse = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsInitBubble", BubbleConfig.firstUse);
        // commit writes synchronously, so the cleared flag is on disk before the picker starts.
        editor.commit();
      }
    }
    // The picker receives two parallel lists in one bundle, names under EXTRA_SHORTCUT_NAME and
    // icons under EXTRA_SHORTCUT_ICON_RESOURCE, matched by index; a new category needs an entry at
    // the same position in both lists. The names must be the same strings that case 1005 compares
    // against, because routing is done by string equality on the returned name.
    Bundle labels = new Bundle();
    ArrayList<String> nameList = new ArrayList<String>();
    nameList.add(getString(R.string.app));
    nameList.add(getString(R.string.widget));
    nameList.add(getString(R.string.music));
    nameList.add(getString(R.string.daily));
    nameList.add(getString(R.string.file));
    nameList.add(getString(R.string.root_tool));
    labels.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, nameList);
    ArrayList<Intent.ShortcutIconResource> iconsList = new ArrayList<Intent.ShortcutIconResource>();
    // All six entries use the same drawable.
    iconsList.add(Intent.ShortcutIconResource.fromContext(ShortcutActivity.this,
        R.drawable.ic_apps));
    iconsList.add(Intent.ShortcutIconResource.fromContext(ShortcutActivity.this,
        R.drawable.ic_apps));
    iconsList.add(Intent.ShortcutIconResource.fromContext(ShortcutActivity.this,
        R.drawable.ic_apps));
    iconsList.add(Intent.ShortcutIconResource.fromContext(ShortcutActivity.this,
        R.drawable.ic_apps));
    iconsList.add(Intent.ShortcutIconResource.fromContext(ShortcutActivity.this,
        R.drawable.ic_apps));
    iconsList.add(Intent.ShortcutIconResource.fromContext(ShortcutActivity.this,
        R.drawable.ic_apps));
    labels.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconsList);
    // The create-shortcut query travels as EXTRA_INTENT of the custom pick action, together with
    // the title and the six labels; whatever is chosen returns to onActivityResult under request
    // 1005.
    Intent mainIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
    Intent intent = new Intent("android.quick.intent.action.PICK_ACTIVITY");
    intent.putExtra(Intent.EXTRA_INTENT, mainIntent);
    intent.putExtra(Intent.EXTRA_TITLE, getText(R.string.select_custom_app_title));
    intent.putExtras(labels);
    startActivityForResult(intent, 1005);
  }

  /**
   * Request codes are 1005 for the category choice, 1006 for another app's created shortcut, 1007
   * for a launcher activity, 1009 for an item from the widget, music, root tool or daily pickers,
   * and 1011 for files. Any result other than RESULT_OK, at any stage, goes to the final else
   * branch.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1005:
          // The labels are fetched again here so that they match the strings that onCreate put
          // into the picker bundle.
          String appSt = getString(R.string.app);
          String musicSt = getString(R.string.music);
          String widgetSt = getString(R.string.widget);
          String toolsSt = getString(R.string.root_tool);
          String fileChooserSt = getString(R.string.file);
          String dailySt = getString(R.string.daily);
          // The picker returns the chosen label under EXTRA_SHORTCUT_NAME. It is compared with
          // each category label in turn, and a name that matches none of them is handled as a
          // third-party shortcut provider.
          String select = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
          if (appSt != null && appSt.equals(select)) {
            // The second pick runs the same picker over the ACTION_MAIN/CATEGORY_LAUNCHER query;
            // the intent of the chosen app comes back as data under 1007.
            Intent shortcutMain = new Intent(Intent.ACTION_MAIN, null);
            shortcutMain.addCategory(Intent.CATEGORY_LAUNCHER);
            Intent pickIntent = new Intent("android.quick.intent.action.PICK_ACTIVITY");
            pickIntent.putExtra(Intent.EXTRA_INTENT, shortcutMain);
            startActivityForResult(pickIntent, 1007);
          } else if (widgetSt != null && widgetSt.equals(select)) {
            // The widget, music, root tool and daily pickers share request 1009. That handler
            // reads only the WidgetID extra, so each of them has to return its choice that way.
            startActivityForResult(new Intent(ShortcutActivity.this, WidgetActivityPicker.class),
                1009);
          } else if (musicSt != null && musicSt.equals(select)) {
            startActivityForResult(new Intent(ShortcutActivity.this, MusicActivityPicker.class),
                1009);
          } else if (fileChooserSt != null && fileChooserSt.equals(select)) {
            // The chooser is also given the list type; the chosen paths come back in the Files
            // extra under 1011.
            Intent intent = new Intent(ShortcutActivity.this, FileChooserActivity.class);
            intent.putExtra("type", type);
            startActivityForResult(intent, 1011);
          } else if (toolsSt != null && toolsSt.equals(select)) {
            startActivityForResult(new Intent(ShortcutActivity.this, RootToolsActivityPicker.class),
                1009);
          } else if (dailySt != null && dailySt.equals(select)) {
            startActivityForResult(new Intent(ShortcutActivity.this, DailyActivity.class),
                1009);
          } else {
            // Here data is the intent returned for a provider that is not one of the six
            // categories. Starting it as-is runs that app's create-shortcut activity, and its
            // result (shortcut intent, name and icon) returns under 1006.
            startActivityForResult(data, 1006);
          }
          break;
        case 1006:
          try {
            // The shortcut's name is copied into the launch intent's extras, so it travels inside
            // intent.toUri(0) as stored below.
            Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            // The quick-contact action is swapped for ACTION_VIEW only in this string, which only
            // the launcher branch for type 5 uses; rows stored in the database keep the unchanged
            // intent.toUri(0).
            String intentString = intent.toUri(0).replaceAll(
                "com.android.contacts.action.QUICK_CONTACT", "android.intent.action.VIEW");

            // Icon resolution order: a Bitmap sent in EXTRA_SHORTCUT_ICON wins. Otherwise an icon
            // resource named by package and resource name is loaded from the sending app's
            // resources. If both are missing, or loading fails, icon stays null.
            Bitmap icon = null;
            try {
              Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
              if (extra != null && extra instanceof Bitmap) {
                icon = (Bitmap) extra;
              }
              if (icon == null) {
                final Parcelable iconResourceExtra =
                    data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                if (iconResourceExtra != null
                    && iconResourceExtra instanceof Intent.ShortcutIconResource) {
                  try {
                    Intent.ShortcutIconResource iconResource =
                        (Intent.ShortcutIconResource) iconResourceExtra;
                    final PackageManager packageManager = getPackageManager();
                    Resources resources =
                        packageManager.getResourcesForApplication(iconResource.packageName);
                    // With null type and package arguments, resourceName must be in the fully
                    // qualified package:type/name form. An unresolved name gives id 0, which
                    // leaves icon null, either through decoding or through the catch below.
                    final int id =
                        resources.getIdentifier(iconResource.resourceName, null, null);
                    icon = BitmapFactory.decodeResource(resources, id);
                  } catch (Exception e) {
                    android.util.Log.w("ShortcutPicker", "Could not load shortcut icon: "
                        + iconResourceExtra);
                  }
                }
              }
              // The bitmap is stored as PNG bytes; PNG is lossless, so the quality value 80 has no
              // effect. iconByte stays null when no icon was found, and the update and insert
              // calls receive that null.
              byte[] iconByte = null;
              if (icon != null) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 80, b);
                iconByte = b.toByteArray();
              }
              // The fallback name is the label of the activity the intent resolves to, or "" when
              // it resolves to none. It is used only when the shortcut arrived without a name of
              // its own.
              PackageManager packageManager = getPackageManager();
              ActivityInfo activityinfo = intent.resolveActivityInfo(packageManager, PackageManager.GET_ACTIVITIES);
              String label = "";
              if (activityinfo != null) {
                label = activityinfo.loadLabel(packageManager).toString();
              }
              String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
              if (name == null) {
                if (label != null) {
                  name = label;
                } else {
                  name = "";
                }
              }

              if (type == 5) {
                // Install the shortcut on the launcher instead of storing it
                Context context = getBaseContext();
                String title = name;
                try {
                  Intent shortcutIntent = new Intent();
                  // The adjusted string is parsed back into an intent so the launcher receives the
                  // ACTION_VIEW form. A malformed URI throws here and shows the failure toast
                  // instead.
                  Intent launchIntent = Intent.parseUri(intentString, 0);
                  shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
                  shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                  shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                  // The duplicate extra set to true asks the launcher to add the shortcut even if
                  // one with the same name already exists.
                  shortcutIntent.putExtra("duplicate", true);
                  shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                  context.sendBroadcast(shortcutIntent);
                  CustomizeToast.makeText(context, R.string.succeed, Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon)
                      .show();
                } catch (Exception e) {
                  CustomizeToast.makeText(context, R.string.failure, Toast.LENGTH_SHORT,
                      R.drawable.dialog_error_icon).show();
                }
              } else {
                shortcutDb.openWritableDatabase();
                // id stays 0 unless a lookup finds a row. Lists 0, 3, 4 and 6 match on
                // intent.toString(), so picking the same target again updates that row, while
                // lists 1 and 2 match on the slot number sort.
                long id = 0;
                if (type == 0) {
                  id = shortcutDb.findSideIdByIntent(intent.toString());
                } else if (type == 1) {
                  id = shortcutDb.findQuickIdBySort(sort);
                } else if (type == 2) {
                  id = shortcutDb.findTouchIdBySort(sort);
                } else if (type == 3) {
                  id = shortcutDb.findBubbleIdByIntent(intent.toString());
                } else if (type == 4) {
                  id = shortcutDb.findNotifierIdByIntent(intent.toString());
                } else if (type == 6) {
                  id = shortcutDb.findFloatingMenuIdByIntent(intent.toString());
                }
                // Only a positive id counts as an existing row. An update rewrites the name, both
                // intent forms and the icon bytes, and the touch update also rewrites sort.
                if (id > 0) {
                  if (type == 0) {
                    shortcutDb.updateSideShortcut(id, name, intent.toString(), intent.toUri(0),
                        iconByte);
                  } else if (type == 1) {
                    shortcutDb.updateQuickShortcut(id, name, intent.toString(), intent.toUri(0),
                        iconByte);
                  } else if (type == 2) {
                    shortcutDb.updateTouchShortcut(id, name, intent.toString(), intent.toUri(0),
                        iconByte, sort);
                  } else if (type == 3) {
                    shortcutDb.updateBubbleShortcut(id, name, intent.toString(), intent.toUri(0),
                        iconByte);
                  } else if (type == 4) {
                    shortcutDb.updateNotifierShortcut(id, name, intent.toString(), intent.toUri(0),
                        iconByte);
                  } else if (type == 0) {
                    shortcutDb.updateFloatingMenuShortcut(id, name, intent.toString(),
                        intent.toUri(0), iconByte);
                  } else if (type == 6) {
                    shortcutDb.updateFloatingMenuShortcut(id, name, intent.toString(),
                        intent.toUri(0), iconByte);
                  }
                  CustomizeToast.makeTextWithOkIcon(getBaseContext(),  R.string.updated_successfully,
                      Toast.LENGTH_SHORT).show();
                } else {
                  // Lists 0, 4 and 6 append: the new row's order value is the current maximum plus
                  // one, for example 5 when getSideMaxId returns 4. Lists 1 and 2 insert at the
                  // requested slot sort, and bubbles (3) get a screen position instead.
                  if (type == 0) {
                    int maxId = shortcutDb.getSideMaxId();
                    maxId++;
                    shortcutDb.insertSideShortcut(name, intent.toString(), intent.toUri(0),
                        iconByte, maxId);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 1) {
                    shortcutDb.insertQuickShortcut(name, intent.toString(), intent.toUri(0),
                        iconByte, sort);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 2) {
                    shortcutDb.insertTouchShortcut(name, intent.toString(), intent.toUri(0),
                        iconByte, sort);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 3) {
                    // Bubbles cascade down the screen in steps of a tenth of its height, starting
                    // at x 64. On a 1080 by 1920 screen the first bubble lands at (64, 192), and
                    // the following ones at y 384, 576 and so on up to 1728. The next one reaches
                    // 1920, which is not below the height, so it wraps to (128, 192). Columns move
                    // right by 64 and wrap back to 64 once x reaches width minus 64, which is 1016
                    // here. The stored point counts as unset only when both coordinates are -1.
                    int x = prefs.getInt("BubbleX", -1);
                    int y = prefs.getInt("BubbleY", -1);
                    if (x == -1 && y == -1) {
                      x = 64;
                      y = getResources().getDisplayMetrics().heightPixels / 10;
                    } else {
                      y += getResources().getDisplayMetrics().heightPixels / 10;
                      if (y >= getResources().getDisplayMetrics().heightPixels) {
                        y = getResources().getDisplayMetrics().heightPixels / 10;
                        x += 64;
                        if (x >= getResources().getDisplayMetrics().widthPixels - 64) {
                          x = 64;
                        }
                      }
                    }
                    // The new position is committed before the insert so the next bubble continues
                    // from it. The same stepping is repeated in every bubble insert in this class,
                    // and a change to one copy must be made to all of them.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("BubbleX", x);
                    editor.putInt("BubbleY", y);
                    editor.commit();
                    shortcutDb.insertBubbleShortcut(name, intent.toString(), intent.toUri(0),
                        iconByte, x, y);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 4) {
                    int maxId = shortcutDb.getNotifierMaxId();
                    maxId++;
                    shortcutDb.insertNotifierShortcut(name, intent.toString(), intent.toUri(0),
                        iconByte, maxId);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 6) {
                    int maxId = shortcutDb.getFloatingMenuMaxId();
                    maxId++;
                    shortcutDb.insertFloatingMenuShortcut(name, intent.toString(), intent.toUri(0),
                        iconByte, maxId);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  }
                }
                // Closes the database opened for this branch; the launcher branch for type 5 never
                // opens it.
                shortcutDb.close();
              }
            } catch (OutOfMemoryError e) {
            }
          } catch (Exception ex) {
            android.util.Log.e("Exception", "Exception", ex);
          }
          // Both catch blocks fall through, so the activity finishes with RESULT_OK and sends the
          // broadcasts whether or not the shortcut was stored.
          setResult(RESULT_OK);
          finish();
          // finish() does not end this method, so the broadcasts below still go out. Lists 1 and 2
          // send them only when opened from a dialog, list 6 always sends, and other types send
          // nothing. The same tail ends every branch here and in addFileShortcuts.
          if (type == 2) {
            if (fromDialog) {
              sendBroadcast(new Intent("action.onequick.show.touch.window"));
              sendBroadcast(new Intent("action.onequick.REFRESH_TOUCH"));
            }
          } else if (type == 1) {
            if (fromDialog) {
              sendBroadcast(new Intent("android.intent.action.onequick.START_SERVICE_DIALOG"));
              sendBroadcast(new Intent("action.onequick.REFRESH_QUICK"));
            }
          } else if (type == 6) {
            sendBroadcast(new Intent("action.onequick.show.updatefloatingmenu.window"));
          }
          break;
        case 1007:
          // For the launcher, the app's own label and icon are used. The name falls back to the
          // activity class name and then to the intent's URI form.
          if (type == 5) {
            try {
              PackageManager packageManager = getPackageManager();
              ActivityInfo activityinfo = data.resolveActivityInfo(packageManager, PackageManager.GET_ACTIVITIES);
              String name = null;
              Drawable drawable = null;
              if (activityinfo != null) {
                name = activityinfo.loadLabel(packageManager).toString();
                drawable = activityinfo.loadIcon(packageManager);
                if (name == null) {
                  name = activityinfo.name;
                }
              }
              if (name == null) {
                name = data.toUri(0);
              }
              // When the activity has no icon, no shortcut is installed and no toast is shown. The
              // cast assumes a BitmapDrawable; any other drawable type throws, and the outer catch
              // ends the branch without a toast before the activity finishes.
              if (drawable != null) {
                Context context = getBaseContext();
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                try {
                  Intent shortcutIntent = new Intent();
                  // The picked intent itself is the launch intent, unlike case 1006, which parses
                  // a rewritten URI.
                  shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, data);
                  shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                  shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                  shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                  shortcutIntent.putExtra("duplicate", true);
                  context.sendBroadcast(shortcutIntent);
                  CustomizeToast.makeText(context, R.string.succeed, Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon)
                      .show();
                } catch (Exception e) {
                  CustomizeToast.makeText(context, R.string.failure, Toast.LENGTH_SHORT,
                      R.drawable.dialog_error_icon).show();
                }
              }
            } catch (Throwable e) {
            }
            setResult(RESULT_OK);
            finish();
            return;
          }
          // Stores the app with its name and intent only, because the Intent-suffixed database
          // calls take no icon bytes. The lookup keys are the same as in case 1006:
          // data.toString() for lists 0, 3, 4 and 6, and sort for lists 1 and 2.
          try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityinfo = data.resolveActivityInfo(packageManager, PackageManager.GET_ACTIVITIES);
            String name = null;
            if (activityinfo != null) {
              name = activityinfo.loadLabel(packageManager).toString();
              if (name == null) {
                name = activityinfo.name;
              }
            }
            if (name == null) {
              name = data.toUri(0);
            }
            shortcutDb.openWritableDatabase();
            long id = 0;
            if (type == 0) {
              id = shortcutDb.findSideIdByIntent(data.toString());
            } else if (type == 1) {
              id = shortcutDb.findQuickIdBySort(sort);
            } else if (type == 2) {
              id = shortcutDb.findTouchIdBySort(sort);
            } else if (type == 3) {
              id = shortcutDb.findBubbleIdByIntent(data.toString());
            } else if (type == 4) {
              id = shortcutDb.findNotifierIdByIntent(data.toString());
            } else if (type == 6) {
              id = shortcutDb.findFloatingMenuIdByIntent(data.toString());
            }
            // For lists 1 and 2 the update also rewrites the slot number.
            if (id > 0) {
              if (type == 0) {
                shortcutDb.updateSideIntentShortcut(id, name, data.toString(), data.toUri(0));
              } else if (type == 1) {
                shortcutDb.updateQuickShortcutSort(id, name, data.toString(), data.toUri(0), sort);
              } else if (type == 2) {
                shortcutDb.updateTouchShortcutSort(id, name, data.toString(), data.toUri(0), sort);
              } else if (type == 3) {
                shortcutDb.updateBubbleIntentShortcut(id, name, data.toString(), data.toUri(0));
              } else if (type == 4) {
                shortcutDb.updateNotifierIntentShortcut(id, name, data.toString(), data.toUri(0));
              } else if (type == 6) {
                shortcutDb.updateFloatingMenuIntentShortcut(id, name, data.toString(),
                    data.toUri(0));
              }
              CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.updated_successfully,
                  Toast.LENGTH_SHORT).show();
            } else {
              // Same insert rules as case 1006: maximum plus one for lists 0, 4 and 6, the
              // requested slot for 1 and 2, and a stepped screen position for bubbles.
              if (type == 0) {
                int maxId = shortcutDb.getSideMaxId();
                maxId++;
                shortcutDb.insertSideIntentShortcut(name, data.toString(), data.toUri(0), maxId);
                CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.insert_successfully,
                    Toast.LENGTH_SHORT).show();
              } else if (type == 1) {
                shortcutDb.insertQuickIntentShortcut(name, data.toString(), data.toUri(0), sort);
                CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.insert_successfully,
                    Toast.LENGTH_SHORT).show();
              } else if (type == 2) {
                shortcutDb.insertTouchIntentShortcut(name, data.toString(), data.toUri(0), sort);
                CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.insert_successfully,
                    Toast.LENGTH_SHORT).show();
              } else if (type == 3) {
                int x = prefs.getInt("BubbleX", -1);
                int y = prefs.getInt("BubbleY", -1);
                if (x == -1 && y == -1) {
                  x = 64;
                  y = getResources().getDisplayMetrics().heightPixels / 10;
                } else {
                  y += getResources().getDisplayMetrics().heightPixels / 10;
                  if (y >= getResources().getDisplayMetrics().heightPixels) {
                    y = getResources().getDisplayMetrics().heightPixels / 10;
                    x += 64;
                    if (x >= getResources().getDisplayMetrics().widthPixels - 64) {
                      x = 64;
                    }
                  }
                }
                // Same stepping as in case 1006. For example, a stored (64, 1728) on a 1920-high
                // screen becomes (128, 192).
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("BubbleX", x);
                editor.putInt("BubbleY", y);
                editor.commit();
                shortcutDb.insertBubbleIntentShortcut(name, data.toString(), data.toUri(0), x, y);
                CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.insert_successfully,
                    Toast.LENGTH_SHORT).show();
              } else if (type == 4) {
                int maxId = shortcutDb.getNotifierMaxId();
                maxId++;
                shortcutDb.insertNotifierIntentShortcut(name, data.toString(), data.toUri(0), maxId);
                CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.insert_successfully,
                    Toast.LENGTH_SHORT).show();
              } else if (type == 6) {
                int maxId = shortcutDb.getFloatingMenuMaxId();
                maxId++;
                shortcutDb.insertFloatingMenuIntentShortcut(name, data.toString(), data.toUri(0),
                    maxId);
                CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.insert_successfully,
                    Toast.LENGTH_SHORT).show();
              }
            }
            shortcutDb.close();
          } catch (Exception ex) {
            android.util.Log.e("Exception", "Exception", ex);
          }
          setResult(RESULT_OK);
          finish();
          if (type == 2) {
            if (fromDialog) {
              sendBroadcast(new Intent("action.onequick.show.touch.window"));
              sendBroadcast(new Intent("action.onequick.REFRESH_TOUCH"));
            }
          } else if (type == 1) {
            if (fromDialog) {
              sendBroadcast(new Intent("android.intent.action.onequick.START_SERVICE_DIALOG"));
              sendBroadcast(new Intent("action.onequick.REFRESH_QUICK"));
            }
          } else if (type == 6) {
            sendBroadcast(new Intent("action.onequick.show.updatefloatingmenu.window"));
          }

          break;
        case 1011:
          // File results are handled entirely in addFileShortcuts, including finishing and
          // broadcasting, so nothing else runs for this request.
          addFileShortcuts(data);
          break;
        case 1009:
          try {
            // The chosen item's number arrives in WidgetID; -1 means none was returned, and then
            // nothing is stored but the activity still finishes.
            int widgetId = data.getIntExtra("WidgetID", -1);
            if (type == 5) {
              // The picker item supplies the title here, and a second factory call below supplies
              // the icon resource.
              PickerItem pickerItem = ShortcutFactory.createPickerItem(getBaseContext(), widgetId);
              Context context = getBaseContext();
              String title = pickerItem.getTitle();
              try {
                Intent shortcutIntent = new Intent();
                PickerItem item = ShortcutFactory.createPickerItem(context, widgetId);
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                // Items 30 and 32 open their own activities. Every other item opens
                // NotifierActivity, which receives the item number as widgettype. Each launch
                // intent carries the title as name and starts in a new task with CLEAR_TOP.
                if (widgetId == 30) {
                  launchIntent.setComponent(new ComponentName(context,
                      "com.elravia.quick.gui.FlashlightActivity"));
                } else if (widgetId == 32) {
                  launchIntent.setComponent(new ComponentName(context,
                      "com.elravia.quick.gui.CleanMasterActivity"));
                } else {
                  launchIntent.setComponent(new ComponentName(context,
                      "com.elravia.quick.gui.NotifierActivity"));
                  launchIntent.putExtra("widgettype", widgetId);
                }
                launchIntent.putExtra("name", title);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                shortcutIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, item.getIconRes()));
                launchIntent.putExtra("duplicate", true);
                shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                context.sendBroadcast(shortcutIntent);
                CustomizeToast.makeText(context, R.string.succeed, Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon)
                    .show();
              } catch (Exception e) {
                CustomizeToast.makeText(context, R.string.failure, Toast.LENGTH_SHORT,
                    R.drawable.dialog_error_icon).show();
              }
            } else {
              // Stored widget rows keep only the item number. Lists 0, 3, 4 and 6 look up by that
              // number, so choosing the same item twice updates the row, and lists 1 and 2 look up
              // by slot.
              if (widgetId != -1) {
                shortcutDb.openWritableDatabase();
                long id = 0;
                if (type == 0) {
                  id = shortcutDb.findSideIdByWidgetType(widgetId);
                } else if (type == 1) {
                  id = shortcutDb.findQuickIdBySort(sort);
                } else if (type == 2) {
                  id = shortcutDb.findTouchIdBySort(sort);
                } else if (type == 3) {
                  id = shortcutDb.findBubbleIdByWidgetType(widgetId);
                } else if (type == 4) {
                  id = shortcutDb.findNotifierIdByWidgetType(widgetId);
                } else if (type == 6) {
                  id = shortcutDb.findFloatingMenuIdByWidgetType(widgetId);
                }
                // Updates rewrite the item number, and for lists 1 and 2 also the slot.
                if (id > 0) {
                  if (type == 0) {
                    shortcutDb.updateSideWidget(id, widgetId);
                  } else if (type == 1) {
                    shortcutDb.updateQuickWidget(id, widgetId, sort);
                  } else if (type == 2) {
                    shortcutDb.updateTouchWidget(id, widgetId, sort);
                  } else if (type == 3) {
                    shortcutDb.updateBubbleWidget(id, widgetId);
                  } else if (type == 4) {
                    shortcutDb.updateNotifierWidget(id, widgetId);
                  } else if (type == 6) {
                    shortcutDb.updateFloatingMenuWidget(id, widgetId);
                  }
                  CustomizeToast.makeTextWithOkIcon(getBaseContext(),  R.string.updated_successfully,
                      Toast.LENGTH_SHORT).show();
                } else {
                  // Inserts follow the same rules as the other handlers: maximum plus one for
                  // lists 0, 4 and 6, the slot for 1 and 2, and a stepped position for bubbles.
                  if (type == 0) {
                    int maxId = shortcutDb.getSideMaxId();
                    maxId++;
                    shortcutDb.insertSideWidget(widgetId, maxId);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 1) {
                    shortcutDb.insertQuickWidget(widgetId, sort);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 2) {
                    shortcutDb.insertTouchWidget(widgetId, sort);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 3) {
                    int x = prefs.getInt("BubbleX", -1);
                    int y = prefs.getInt("BubbleY", -1);
                    if (x == -1 && y == -1) {
                      x = 64;
                      y = getResources().getDisplayMetrics().heightPixels / 10;
                    } else {
                      y += getResources().getDisplayMetrics().heightPixels / 10;
                      if (y >= getResources().getDisplayMetrics().heightPixels) {
                        y = getResources().getDisplayMetrics().heightPixels / 10;
                        x += 64;
                        if (x >= getResources().getDisplayMetrics().widthPixels - 64) {
                          x = 64;
                        }
                      }
                    }
                    // Example on a 720 by 1280 screen, where the step is 128: a stored (64, 1152)
                    // gives y 1280, which is not below the height, so the new bubble goes to (128,
                    // 128).
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("BubbleX", x);
                    editor.putInt("BubbleY", y);
                    editor.commit();
                    shortcutDb.insertBubbleWidget(widgetId, x, y);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 4) {
                    int maxId = shortcutDb.getNotifierMaxId();
                    maxId++;
                    shortcutDb.insertNotifierWidget(widgetId, maxId);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  } else if (type == 6) {
                    int maxId = shortcutDb.getFloatingMenuMaxId();
                    maxId++;
                    shortcutDb.insertFloatingMenuWidget(widgetId, maxId);
                    CustomizeToast.makeText(getBaseContext(),  R.string.insert_successfully,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                  }
                }
                shortcutDb.close();
              }
            }
          } catch (Exception ex) {
          }
          // Any exception above ends up in the empty catch, including one caused by missing data,
          // and the activity still finishes with RESULT_OK.
          setResult(RESULT_OK);
          finish();
          if (type == 2) {
            if (fromDialog) {
              sendBroadcast(new Intent("action.onequick.show.touch.window"));
              sendBroadcast(new Intent("action.onequick.REFRESH_TOUCH"));
            }
          } else if (type == 1) {
            if (fromDialog) {
              sendBroadcast(new Intent("android.intent.action.onequick.START_SERVICE_DIALOG"));
              sendBroadcast(new Intent("action.onequick.REFRESH_QUICK"));
            }
          } else if (type == 6) {
            sendBroadcast(new Intent("action.onequick.show.updatefloatingmenu.window"));
          }
          break;
      }
    } else {
      // A cancelled or failed pick at any stage ends the activity with RESULT_CANCELED, and the
      // same broadcasts as on success are sent.
      setResult(RESULT_CANCELED);
      finish();
      if (type == 2) {
        if (fromDialog) {
          sendBroadcast(new Intent("action.onequick.show.touch.window"));
          sendBroadcast(new Intent("action.onequick.REFRESH_TOUCH"));
        }
      } else if (type == 1) {
        if (fromDialog) {
          sendBroadcast(new Intent("android.intent.action.onequick.START_SERVICE_DIALOG"));
          sendBroadcast(new Intent("action.onequick.REFRESH_QUICK"));
        }
      } else if (type == 6) {
        sendBroadcast(new Intent("action.onequick.show.updatefloatingmenu.window"));
      }
    }
  }

  /**
   * Stores one file path as a URI shortcut in the list chosen by type, returning false if a
   * database call threw. The database must already be open; addFileShortcuts opens it once around
   * all calls. For type 5, or any type without a branch, nothing is stored and true is returned.
   */
  private boolean addShortcut(String data) {
    boolean result = true;
    try {
      String intent = data;
      long _id = 0;
      if (type == 0) {
        _id = shortcutDb.findSideIdByUri(intent);
      } else if (type == 1) {
        _id = shortcutDb.findQuickIdBySortOrder(sort);
      } else if (type == 2) {
        _id = shortcutDb.findTouchIdBySortOrder(sort);
      } else if (type == 3) {
        _id = shortcutDb.findBubbleIdByUri(intent);
      } else if (type == 4) {
        _id = shortcutDb.findNotifierIdByUri(intent);
      } else if (type == 6) {
        _id = shortcutDb.findFloatingMenuIdByUri(intent);
      }
      // Lists 0, 3, 4 and 6 were looked up by the path itself, so adding the same path again
      // rewrites that row; lists 1 and 2 were looked up by slot.
      if (_id > 0) {
        if (type == 0) {
          shortcutDb.updateSideUriShortcut(_id, intent);
        } else if (type == 1) {
          shortcutDb.updateQuickUriSort(_id, intent, sort);
        } else if (type == 2) {
          shortcutDb.updateTouchUriSort(_id, intent, sort);
        } else if (type == 3) {
          shortcutDb.updateBubbleUriShortcut(_id, intent);
        } else if (type == 4) {
          shortcutDb.updateNotifierUriShortcut(_id, intent);
        } else if (type == 6) {
          shortcutDb.updateFloatingMenuUriShortcut(_id, intent);
        }
      } else {
        // Appending uses maximum plus one for lists 0, 4 and 6; lists 1 and 2 insert at the slot.
        if (type == 0) {
          int maxId = shortcutDb.getSideMaxId();
          maxId++;
          shortcutDb.insertSideUriShortcut(intent, maxId);
        } else if (type == 1) {
          shortcutDb.insertQuickUriShortcut(intent, sort);
        } else if (type == 2) {
          shortcutDb.insertTouchUriShortcut(intent, sort);
        } else if (type == 3) {
          // Same bubble stepping as in onActivityResult; the committed point is the start for the
          // next bubble.
          int x = prefs.getInt("BubbleX", -1);
          int y = prefs.getInt("BubbleY", -1);
          if (x == -1 && y == -1) {
            x = 64;
            y = getResources().getDisplayMetrics().heightPixels / 10;
          } else {
            y += getResources().getDisplayMetrics().heightPixels / 10;
            if (y >= getResources().getDisplayMetrics().heightPixels) {
              y = getResources().getDisplayMetrics().heightPixels / 10;
              x += 64;
              if (x >= getResources().getDisplayMetrics().widthPixels - 64) {
                x = 64;
              }
            }
          }
          SharedPreferences.Editor editor = prefs.edit();
          editor.putInt("BubbleX", x);
          editor.putInt("BubbleY", y);
          editor.commit();
          shortcutDb.insertBubbleUriShortcut(intent, x, y);
        } else if (type == 4) {
          int maxId = shortcutDb.getNotifierMaxId();
          maxId++;
          shortcutDb.insertNotifierUriShortcut(intent, maxId);
        } else if (type == 6) {
          int maxId = shortcutDb.getFloatingMenuMaxId();
          maxId++;
          shortcutDb.insertFloatingMenuUriShortcut(intent, maxId);
        }
      }
    } catch (Exception ex) {
      android.util.Log.e("Exception", "Exception", ex);
      result = false;
    }
    return result;
  }

  /**
   * Reads the chosen paths from the Files extra. If the list is missing, the loops below throw,
   * the outer catch absorbs it, and the activity still finishes.
   */
  private void addFileShortcuts(Intent data) {
    List<String> fileNameList = data.getStringArrayListExtra("Files");
    try {
      // For the launcher, each file gets its own broadcast and toast; a failure on one file shows
      // the failure toast and moves on to the next file.
      if (type == 5) {
        for (String fileName : fileNameList) {
          Context context = getBaseContext();
          try {
            Intent shortcutIntent = new Intent();
            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            File file = new File(fileName);
            // Directories open FileBrowserActivity with the path in the file extra and use the
            // folder icon. Other files are opened with ACTION_VIEW on a file URI, with a MIME type
            // taken from the extension, and use the file icon.
            if (file.isDirectory()) {
              launchIntent.setComponent(new ComponentName(context,
                  "com.elravia.quick.gui.FileBrowserActivity"));
              launchIntent.putExtra("file", fileName);

              shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                  Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_folder));
            } else {
              // The substring drops the leading dot from the returned extension. A file with no
              // extension gets no MIME type.
              String extension = ActionDispatcher.getFileExtension(file.toString());
              // This local String named type holds the MIME type and shadows the type field only
              // inside this block; the field still chooses the list everywhere else. For example,
              // a path ending in .pdf is looked up as pdf.
              String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                  extension == null ? null : extension.substring(1));
              // A null MIME type leaves the intent's type unset, so only the file URI is sent.
              launchIntent.setDataAndType(Uri.fromFile(file), type);

              shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                  Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_file));
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("duplicate", true);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            // The launcher label is the last path segment, for example report.pdf for
            // /sdcard/docs/report.pdf.
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, file.getName());
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(shortcutIntent);
            CustomizeToast.makeText(context, R.string.succeed, Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon)
                .show();
          } catch (Exception e) {
            CustomizeToast.makeText(context, R.string.failure, Toast.LENGTH_SHORT,
                R.drawable.dialog_error_icon).show();
          }
        }
      } else {
        // All paths are written under one open and close. addShortcut catches errors itself for
        // each file, and the single success toast appears whatever its results were.
        shortcutDb.openWritableDatabase();
        for (String fileName : fileNameList) {
          addShortcut(fileName);
        }
        shortcutDb.close();
        CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.succeed, Toast.LENGTH_SHORT)
            .show();
      }
    } catch (Exception ex) {
    }
    // Finishes and broadcasts exactly as the onActivityResult handlers do, since this method takes
    // the place of their tail for request 1011.
    setResult(RESULT_OK);
    finish();
    if (type == 2) {
      if (fromDialog) {
        sendBroadcast(new Intent("action.onequick.show.touch.window"));
        sendBroadcast(new Intent("action.onequick.REFRESH_TOUCH"));
      }
    } else if (type == 1) {
      if (fromDialog) {
        sendBroadcast(new Intent("android.intent.action.onequick.START_SERVICE_DIALOG"));
        sendBroadcast(new Intent("action.onequick.REFRESH_QUICK"));
      }
    } else if (type == 6) {
      sendBroadcast(new Intent("action.onequick.show.updatefloatingmenu.window"));
    }
  }
}
