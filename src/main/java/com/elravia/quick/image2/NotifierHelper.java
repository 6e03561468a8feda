/*
 * Builds and posts one ongoing notification that the user cannot clear, whose custom layout shows
 * up to six shortcut buttons read from the shortcut database. The work runs in three phases inside
 * one method. First it builds the Notification and its RemoteViews, with a background chosen by
 * probing the system UI package and checking SDK levels. Then it fills each image slot from a
 * database row according to the row's shortcut type, and finally it attaches the view and posts
 * it. The first and last phases return silently on any Throwable, while a failure while reading
 * rows only closes the cursor and still posts whatever slots were filled.
 */
package com.elravia.quick.image2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;

import com.elravia.quick.R;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.factory.ShortcutFactory;
import com.elravia.quick.gui.FileBrowserActivity;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;

/**
 * Holds only static code, and no state is kept between calls to the posting method.
 */
public final class NotifierHelper {

    // Posts the ongoing notification holding up to six shortcuts
    public static void showShortcutNotification(Context context) {
        // These four are declared outside the first try block because the row-filling and posting
        // phases use them after that block ends.
        NotificationManager notificationManager;
        Notification notification;
        RemoteViews contentView;
        PendingIntent contentIntent;
        try {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getText(R.string.notifier);
            int icon = R.drawable.ic_leaf;
            long when = System.currentTimeMillis();
            // Uses the legacy Notification constructor, with the notifier string as ticker text
            // and the moment of the call as timestamp.
            notification = new Notification(icon, name, when);
            contentView = new RemoteViews(context.getPackageName(), R.layout.notifierlayout);
            notification.iconLevel = R.drawable.ic_leaf;
            // The value -1 means the app's own target SDK could not be read; the background choice
            // below then falls back to the running platform's SDK alone.
            int targetSdkVer = -1;
            try {
                targetSdkVer = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), 0).targetSdkVersion;
            } catch (Exception e) {
                targetSdkVer = -1;
            }
            boolean canTransparency = false;

            Context cxt = null;

            try {
                // Opens the system UI package with its code so its classes can be looked up by
                // reflection; if that fails, cxt stays null and both probes below are skipped,
                // leaving canTransparency false.
                cxt = context.createPackageContext("com.android.systemui",
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                cxt = null;
            }
            // Status bars that expose a transparency flag
            if (cxt != null) {
                try {
                    // Passing false for initialize loads the class without running its static
                    // initializers.
                    final Class statusBarFlag = Class.forName(
                            "com.android.systemui.statusbar.StatusBarFlag", false,
                            cxt.getClassLoader());

                    if (statusBarFlag != null) {

                        Field fieldSoul = null;
                        try {
                            fieldSoul = statusBarFlag
                                    .getField("SOUL_TRANSPARENT_NOTIFICATION");
                        } catch (Exception e) {
                            fieldSoul = null;
                        }
                        Field fieldHtc = null;
                        try {
                            fieldHtc = statusBarFlag.getField("HTC_STATUS_BAR_TRANSPARENT");
                        } catch (Exception e) {
                            fieldHtc = null;
                        }
                        // When both fields exist, the second read wins because it overwrites
                        // canTransparency.
                        if (fieldSoul != null) {
                            fieldSoul.setAccessible(true);
                            // For a static field the instance argument to get is ignored, so this
                            // reads the static value; a non-Boolean or null value throws, and the
                            // outer catch leaves canTransparency as it was.
                            canTransparency = (Boolean) fieldSoul.get(statusBarFlag);
                        }
                        if (fieldHtc != null) {
                            fieldHtc.setAccessible(true);
                            canTransparency = (Boolean) fieldHtc.get(statusBarFlag);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Oppo
            if (cxt != null)
            {
                try {
                    final Class<?> featureOption = Class.forName(
                            "com.oppo.common.featureoption.FeatureOption", false,
                            cxt.getClassLoader());
                    if (featureOption != null)
                    {
                        Field field = null;
                        try
                        {
                            field = featureOption.getField("MTK_GEMINI_SUPPORT");
                        } catch (Exception e) {}

                        if (field != null)
                        {
                            field.setAccessible(true);
                            // This probe runs after the first one, so its value, true or false,
                            // replaces whatever the first probe found.
                            canTransparency = (Boolean)field.get(featureOption);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // try to make transparent notification
            if (canTransparency)
            {
                // With transparency the root layout's background is cleared so the status bar's
                // own background shows through.
                contentView.setInt(R.id.notificationBgLayout,
                        "setBackgroundColor", Color.TRANSPARENT);
            } else {
            	 // -1 means no platform drawable was chosen; getIdentifier returns 0 for a missing
            	 // name, and both values fail the > 0 check below, leaving the layout's own
            	 // background.
            	 int id_backgnd = -1;
                  if (targetSdkVer >= 0) {
                      // Example: target 8 picks the legacy row background; target 14 on platform
                      // SDK 15 picks notification_row_bg; on SDK 16 to 20 it picks
                      // notification_bg; on 21 and up nothing is looked up here. A target of 0
                      // skips the first branch and is judged by platform SDK only.
                      if (targetSdkVer > 0 && targetSdkVer < 9) {
                          id_backgnd = context.getResources().getIdentifier(
                                  "notification_row_legacy_bg", "drawable", "android");
                      } else if (Build.VERSION.SDK_INT >= 16) {
                        if (Build.VERSION.SDK_INT < 21) {
                            id_backgnd = context.getResources().getIdentifier(
                                    "notification_bg", "drawable", "android");
                        }
                      } else {
                          id_backgnd = context.getResources().getIdentifier(
                                  "notification_row_bg", "drawable", "android");
                      }
                  } else {
                     // With no known target SDK only the platform level picks the drawable; unlike
                     // the branch above, SDK 21 and up still looks up notification_bg here, though
                     // the check below then ignores it.
                     if (Build.VERSION.SDK_INT < 9) {
                          id_backgnd = context.getResources().getIdentifier(
                                  "notification_row_legacy_bg", "drawable", "android");
                      } else if (Build.VERSION.SDK_INT >= 16) {
                          id_backgnd = context.getResources().getIdentifier(
                                  "notification_bg", "drawable", "android");
                      } else {
                          id_backgnd = context.getResources().getIdentifier(
                                  "notification_row_bg", "drawable", "android");
                      }
                  }
                  // From SDK 21 the app's own material background is always used, whatever id was
                  // found above.
                  if (Build.VERSION.SDK_INT >= 21)
                  {
                      contentView.setInt(R.id.notificationBgLayout, "setBackgroundResource", R.drawable.notification_material_bg);
                  } else if (id_backgnd > 0)
                  {
                      contentView.setInt(R.id.notificationBgLayout, "setBackgroundResource", id_backgnd);
                  }
            }

            // Ongoing plus no-clear keeps the notification from being removed by swipe or by
            // clear-all.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

            if (Build.VERSION.SDK_INT >= 16)
            {
                // The priority field exists only from SDK 16, hence the guard; maximum priority
                // ranks it near the top of the shade.
                notification.priority = Notification.PRIORITY_MAX;
            }

            // An empty intent is wrapped so the notification has a content intent; its request
            // code 111 differs from the per-slot codes 0 to 5.
            Intent intentNotification = new Intent();
            contentIntent = PendingIntent.getActivity(context, 111, intentNotification,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Both title and text are the notifier string; the contentView assigned at the end is
            // set after this call, so it takes the place of the standard layout built here.
            notification.setLatestEventInfo(context, name, name, contentIntent);
        } catch (Throwable obj) {
        	// Any Throwable while building ends the call with nothing posted, so the row phase
        	// never runs with half-built objects.
        	return;
        }

        // Slot index count maps to these view ids in order; six entries match the query's limit.
        int[] imageViewIds = new int[] { R.id.notifierImage1, R.id.notifierImage2,
                R.id.notifierImage3, R.id.notifierImage4, R.id.notifierImage5, R.id.notifierImage6 };

        Cursor c = null;
        try {
            ShortcutDatabase database = new ShortcutDatabase(context);
            // Rows arrive in ascending sort order, at most six, so the lowest sort value fills the
            // first slot.
            c = database.getReadableDatabase().rawQuery(
                    "select * from NotifierAppShortcut ORDER BY sort asc limit 6", null);
            if (c != null) {
                int count = 0;
                while (c.moveToNext()) {
                    // The query already caps rows at six; this check also keeps count a valid
                    // index into imageViewIds.
                    if (count < 6) {
                        contentView.setViewVisibility(imageViewIds[count], View.VISIBLE);
                    } else {
                        break;
                    }

                    // Columns are read by position, so the NotifierAppShortcut table's column
                    // order must match these indexes: 0 id, 1 type, 3 title, 4 intent, 5 uri (action),
                    // 6 sort, 7 icon blob, 8 widget type.
                    long id = c.getLong(0);
                    int type = c.getInt(1);
                    String title = c.getString(3);
                    String intentText = c.getString(4);
                    String action = c.getString(5);
                    int sort = c.getInt(6);
                    int widgetType = c.getInt(8);

                    // Type 3 rows map widgetType to a built-in item whose icon resource fills the
                    // slot; widgetType 30 and 32 open dedicated activities, and any other value
                    // goes to the notifier activity with the row's type, widget type, title and
                    // uri as extras.
                    if (type == 3) {
                        // The item is used only for its icon resource; the launch target depends
                        // on widgetType below.
                        PickerItem item = ShortcutFactory.createPickerItem(context, widgetType);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (widgetType == 30) {
                            intent.putExtra("name", title);
                            intent.setComponent(new ComponentName(context, "com.elravia.quick.gui.FlashlightActivity"));
                        } else if (widgetType == 32) {
                            intent.putExtra("name", title);
                            intent.setComponent(new ComponentName(context, "com.elravia.quick.gui.CleanMasterActivity"));
                        } else {
                            intent.setComponent(new ComponentName(context, "com.elravia.quick.gui.NotifierActivity"));
                            intent.putExtra("type",
                                    type);
                            intent.putExtra("widgettype", widgetType);
                            intent.putExtra("name", title);
                            intent.putExtra("uri", action);
                        }
                        // Each slot uses its index as request code, and FLAG_UPDATE_CURRENT makes
                        // a repost replace that slot's extras instead of keeping old ones.
                        PendingIntent pending = PendingIntent.getActivity(context, count, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        contentView.setImageViewResource(imageViewIds[count], item.getIconRes());
                        contentView.setOnClickPendingIntent(imageViewIds[count], pending);
                    } else if (type == 1) {
                        // Type 1 rows hold an intent URI; the slot shows the icon of the activity
                        // it resolves to. If parsing fails, nothing resolves or the icon is not a
                        // bitmap, the slot stays visible with its layout default and no click
                        // action.
                        try {
                            Intent intent = Intent.parseUri(action, 0);
                            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
                                    intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (resolveInfo != null) {
                                Drawable icon = resolveInfo.loadIcon(context.getPackageManager());
                                // The cast throws for drawable types other than BitmapDrawable,
                                // and the catch below then skips the slot.
                                Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                                if (bitmap != null && bitmap.isRecycled() == false) {
                                    PendingIntent pending = PendingIntent.getActivity(context,
                                            count, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    contentView.setImageViewBitmap(imageViewIds[count], bitmap);
                                    contentView.setOnClickPendingIntent(imageViewIds[count],
                                            pending);
                                }
                            }
                        } catch (Exception e) {
                            // ignore
                        }

                    } else if (type == 2) {
                        // Type 2 rows launch their parsed intent URI with an icon decoded from the
                        // blob in column 7; a null or undecodable blob leaves the slot without an
                        // image or a click action.
                        try {
                            Intent intent = Intent.parseUri(action, 0);
                            byte[] iconBlob = c.getBlob(7);
                            Bitmap bitmap = null;
                            if (iconBlob != null) {
                                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
                                        iconBlob));
                            }
                            if (bitmap != null && bitmap.isRecycled() == false) {
                                PendingIntent pending = PendingIntent.getActivity(context, count,
                                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                contentView.setImageViewBitmap(imageViewIds[count], bitmap);
                                contentView.setOnClickPendingIntent(imageViewIds[count], pending);
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    } else if (type == 6) {
                        // Type 6 rows hold a file path in the uri column: a directory opens in the
                        // in-app file browser, and anything else opens with a view intent typed by
                        // its extension.
                        File file = new File(action);
                        if (file.isDirectory())
                        {
                            // The folder path travels in the "file" extra for the browser to open.
                            Intent intent = new Intent(context, FileBrowserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(
                                    "file",
                                    action);
                            PendingIntent pending = PendingIntent.getActivity(context, count,
                                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            contentView.setImageViewResource(imageViewIds[count],
                                    R.drawable.ic_folder);
                            contentView.setOnClickPendingIntent(imageViewIds[count], pending);
                        } else {
                            String extensionToLookFor = ActionDispatcher.getFileExtension(file
                                    .toString());

                            // This drops the first character, assumed to be the dot, before the
                            // MIME lookup. An unknown extension, or none at all, yields a null
                            // type, which still builds the intent.
                            if (extensionToLookFor != null)
                                extensionToLookFor = extensionToLookFor.substring(1);
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            Intent viewFile = new Intent(Intent.ACTION_VIEW);
                            // Example: "pdf" maps to application/pdf through the platform MIME
                            // table.
                            String mimetype = mime.getMimeTypeFromExtension(extensionToLookFor);
                            viewFile.setDataAndType(Uri.fromFile(file), mimetype);
                            viewFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pending = PendingIntent.getActivity(context, count,
                                    viewFile, PendingIntent.FLAG_UPDATE_CURRENT);
                            contentView.setImageViewResource(imageViewIds[count], R.drawable.ic_file);
                            contentView.setOnClickPendingIntent(imageViewIds[count], pending);
                        }
                    }
                    // count advances for every row, even one whose slot failed or whose type
                    // matched no branch, so slots stay aligned with rows and such a row leaves a
                    // visible but empty slot.
                    count++;
                }
                // Unused slots are hidden with GONE so the remaining icons close up instead of
                // leaving gaps; with no rows all six are hidden.
                if (count < 6) {
                    for (int i = count; i < 6; i++) {
                        contentView.setViewVisibility(imageViewIds[i], View.GONE);
                    }
                }
                // Closed here on the normal path; the catch below closes it on failure.
                c.close();
            }
        } catch (Throwable obj) {
            // A failure while reading leaves already-filled slots as they are, slots never reached
            // keep the layout's default visibility, and the notification is still posted.
            if (c != null) {
                c.close();
            }
        }

        try {
            // The view and content intent are attached only after the row phase, so the posted
            // notification carries the filled slots.
            notification.contentView = contentView;
            notification.contentIntent = contentIntent;
            // The notifier string's resource id doubles as the notification id, so each call
            // replaces the earlier notification instead of adding another.
            notificationManager.notify(R.string.notifier, notification);
        } catch (Throwable obj) {
        	return;
        }
    }
}
