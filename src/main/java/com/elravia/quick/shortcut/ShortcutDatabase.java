/*
 * Stores and edits launcher-style shortcut rows in six SQLite tables (Quick, Touch, Side,
 * FloatingMenu, Notifier, Bubble), each row addressed by its _id. A caller builds it with a
 * Context, calls openWritableDatabase before any write, query or lookup, and calls close when
 * done. Every insert, update and delete returns -1 while no writable handle is open; the query,
 * lookup and icon methods use the handle without that check. Each write sets the type column to
 * match the columns it fills: title, intent, uri and optionally icon for intent kinds, only uri
 * for the uri kind, and widgettype for the widget kind. Lookups return the first column of the
 * first matching row, or -1.
 */
package com.elravia.quick.shortcut;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;

// type 列: 1 = intent, 2 = 带图标的 intent, 3 = widget, 6 = uri
public final class ShortcutDatabase  extends ShortcutDbManager {
	/**
	 * Set only by openWritableDatabase and used by every write, query, lookup and icon read in
	 * this class, including the read-only ones; stays null until that call.
	 */
	private SQLiteDatabase writableDatabase;
	/**
	 * Filled on first use by getReadableDatabase from syncHelper and then reused; no other method
	 * in this class reads through it.
	 */
	private SQLiteDatabase readableDatabase;
	/**
	 * Kept so getHelper and getSyncHelper can be given the same Context.
	 */
	private Context context;

	/**
	 * Only obtains the two helpers and opens no database, so write methods return -1 and the query
	 * methods cannot run until openWritableDatabase is called.
	 */
	public ShortcutDatabase(Context context) {
		this.context = context;
		// helper and syncHelper are inherited fields. Writes and queries go through helper, while
		// getReadableDatabase goes through syncHelper, so the two handles come from separate
		// sources.
		helper = getHelper(this.context);
		syncHelper = getSyncHelper(this.context);
	}
	
	/**
	 * Opens the handle only on the first call and returns the same cached handle on every later
	 * call.
	 */
	public final SQLiteDatabase getReadableDatabase() {
        if (readableDatabase == null) {
            readableDatabase = syncHelper.getReadableDatabase();
        }
        
        return readableDatabase;
    }
	
	/**
	 * Must precede every other data method here. Calling it again replaces the field with whatever
	 * helper returns at that time.
	 */
	public final void openWritableDatabase() {
		writableDatabase = helper.getWritableDatabase();
	}
	
    /**
     * Closes the writable handle first and then the helper. readableDatabase and syncHelper are
     * not touched here.
     */
    public final void close() {
        if (writableDatabase != null) {
            writableDatabase.close();
        }
        if (helper!=null) {
        	helper.close();
   	    }
    }
    
	//删除一条Shortcut
	public final int deleteQuickShortcut(long id)
	{
		// Returns -1 when no writable handle is open. Otherwise it returns the number of rows
		// removed, which is 0 when no row has that id. The five delete methods below follow the
		// same pattern on their own tables.
		if(writableDatabase == null) return -1;
		return writableDatabase.delete("QuickAppShortcut", " _id = " + id,null);
	}
	
	public final int deleteSideShortcut(long id)
	{
		if(writableDatabase == null) return -1;
		return writableDatabase.delete("SideAppShortcut", " _id = " + id, null);
	}
	
	public final int deleteNotifierShortcut(long id)
	{
		if(writableDatabase == null) return -1;
		return writableDatabase.delete("NotifierAppShortcut", " _id = " + id, null);
	}
	
	public final int deleteFloatingMenuShortcut(long id)
	{
		if(writableDatabase == null) return -1;
		return writableDatabase.delete("FloatingMenuAppShortcut", " _id = " + id, null);
	}
	
	public final int deleteBubbleShortcut(long id)
	{
		if(writableDatabase == null) return -1;
		return writableDatabase.delete("BubbleAppShortcut", " _id = " + id, null);
	}
	
	public final int deleteTouchShortcut(long id)
	{
		if(writableDatabase == null) return -1;
		return writableDatabase.delete("TouchAppShortcut", " _id = " + id, null);
	}
	
	//添加Quick Shortcut
	public final long insertQuickShortcut(String title,String intent,String uri,byte[] icon,int sort)
	{
		// insert returns the new row id, or -1 if SQLite rejects the row. A caller cannot tell
		// that -1 apart from the unopened-handle -1.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
	    cv.put("uri", uri);
	    cv.put("sort", sort);
	    // Type 2 is written even when icon is null, so a type 2 row may have no stored image.
	    cv.put("type", 2);
	    // A null icon is written as an explicit SQL NULL rather than left out, so the icon getters
	    // find null and return a null Bitmap for this row.
	    if(icon != null)
	    	cv.put("icon", icon);
	    else
	    	cv.putNull("icon");
	 
	    return writableDatabase.insert("QuickAppShortcut", null, cv);
	}
	
	//添加Touch Shortcut
	public final long insertTouchShortcut(String title,String intent,String uri,byte[] icon,int sort)
	{
		// Writes the same columns and type as insertQuickShortcut; only the target table differs.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
	    cv.put("uri", uri);
	    cv.put("sort", sort);
	    cv.put("type", 2);
	    if(icon != null)
	    	cv.put("icon", icon);
	    else
	    	cv.putNull("icon");
	    return writableDatabase.insert("TouchAppShortcut", null, cv);
	}
	
	//添加Side Shortcut
	public final long insertSideShortcut(String title,String intent,String uri,byte[] icon,int sort)
	{	
		// The same columns as the Quick insert. The order of the put calls does not matter to
		// ContentValues, so placing sort last changes nothing.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		    
		cv.put("sort", sort);
		return writableDatabase.insert("SideAppShortcut", null, cv);
	}
	
	//添加Floating Menu Shortcut
	public final long insertFloatingMenuShortcut(String title,String intent,String uri,byte[] icon,int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		    
		cv.put("sort", sort);
		return writableDatabase.insert("FloatingMenuAppShortcut", null, cv);
	}
	
	//添加Notifier Shortcut
	public final long insertNotifierShortcut(String title,String intent,String uri, byte[] icon,int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		cv.put("sort", sort);
		return writableDatabase.insert("NotifierAppShortcut", null, cv);
	}
	
	//添加Bubble Shortcut
	public final long insertBubbleShortcut(String title,String intent,String uri,byte[] icon,int xposition, int yposition)
	{
		// Bubble rows always get sort 0 here and are placed by xposition and yposition instead.
		// Rows inserted this way tie under the "sort desc" order of queryBubbleShortcuts until
		// updateBubbleSort changes one.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		cv.put("sort", 0);
		cv.put("xposition", xposition);
	    cv.put("yposition", yposition);
		return writableDatabase.insert("BubbleAppShortcut", null, cv);
	}
	
	//更新Quick Shortcut
	public final long updateQuickShortcut(long id, String title,String intent,String uri,byte[] icon)
	{
		// update returns the count of changed rows, widened to long. sort is left unchanged.
		// Passing a null icon overwrites any stored image with NULL, so to keep an image the
		// caller must pass its bytes again.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		return writableDatabase.update("QuickAppShortcut", cv, "_id = " + id, null);
	}
	
	//更新Touch Shortcut
	public final long updateTouchShortcut(long id, String title,String intent,String uri,byte[] icon, int sort)
	{
		// Unlike updateQuickShortcut, this also rewrites sort, so the caller must pass the row's
		// current sort to keep its position in queryTouchShortcuts.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("sort", sort);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		return writableDatabase.update("TouchAppShortcut", cv, "_id = " + id, null);
	}
	
	//更新Side Shortcut
	public final long updateSideShortcut(long id, String title,String intent,String uri,byte[] icon)
	{
		// Same column set as updateQuickShortcut, so sort is kept and a null icon clears the
		// stored image. The Floating Menu, Notifier and Bubble variants below behave the same way
		// on their tables.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		return writableDatabase.update("SideAppShortcut", cv, "_id = " + id, null);
	}
	
	//更新Floating Menu Shortcut
	public final long updateFloatingMenuShortcut(long id, String title,String intent,String uri,byte[] icon)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		return writableDatabase.update("FloatingMenuAppShortcut", cv, "_id = " + id, null);
	}
	
	//更新Notifier Shortcut
	public final long updateNotifierShortcut(long id, String title,String intent,String uri,byte[] icon)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		return writableDatabase.update("NotifierAppShortcut", cv, "_id = " + id, null);
	}
	
	//更新Bubble Shortcut
	public final long updateBubbleShortcut(long id, String title,String intent,String uri,byte[] icon)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 2);
		if(icon != null)
			cv.put("icon", icon);
		else
			cv.putNull("icon");
		return writableDatabase.update("BubbleAppShortcut", cv, "_id = " + id, null);
	}
	
	//添加Quick Shortcut
	public final long insertQuickIntentShortcut(String title,String intent,String uri,int sort)
	{
		// Type 1 row with no icon put, so the icon column gets whatever default the table defines.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
	    cv.put("sort", sort);
	    cv.put("type", 1);
	 
	    return writableDatabase.insert("QuickAppShortcut", null, cv);
	}
	
	//添加Quick Shortcut
	public final long insertQuickUriShortcut(String uri, int sort)
	{
		// Only uri, sort and type 6 are set; title and intent are left to the table defaults.
		// findQuickIdBySort can still locate this row by its sort.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
	    cv.put("uri", uri);
	    cv.put("sort", sort);
	    cv.put("type", 6);
	 
	    return writableDatabase.insert("QuickAppShortcut", null, cv);
	}
	
	//添加Touch Shortcut
	public final long insertTouchIntentShortcut(String title,String intent,String uri,int sort)
	{
		// Intent-only Touch row, the same columns as insertQuickIntentShortcut.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
	    cv.put("uri", uri);
	    cv.put("sort", sort);
	    cv.put("type", 1);
	    return writableDatabase.insert("TouchAppShortcut", null, cv);
	}
	
	//添加Touch Shortcut
	public final long insertTouchUriShortcut(String uri,int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
	    cv.put("uri", uri);
	    cv.put("sort", sort);
	    cv.put("type", 6);
	    return writableDatabase.insert("TouchAppShortcut", null, cv);
	}
	
	//添加Bubble Shortcut
	public final long insertBubbleIntentShortcut(String title,String intent,String uri,int xposition, int yposition)
	{
		// Like insertBubbleShortcut, but type 1 with no icon. sort is again fixed at 0 beside the
		// x and y positions.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("sort", 0);
		cv.put("type", 1);
		cv.put("xposition", xposition);
	    cv.put("yposition", yposition);
		return writableDatabase.insert("BubbleAppShortcut", null, cv);
	}
	
	//添加Bubble Shortcut
	public final long insertBubbleUriShortcut(String uri, int xposition, int yposition)
	{
		// Uri-only Bubble row. The findBubbleIdByUri lookup matches rows like this one because it
		// requires type 6.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("sort", 0);
		cv.put("type", 6);
		cv.put("xposition", xposition);
	    cv.put("yposition", yposition);
		return writableDatabase.insert("BubbleAppShortcut", null, cv);
	}
	
	//添加Side Shortcut
	public final long insertSideIntentShortcut(String title,String intent,String uri,int sort)
	{	
		// Intent-only Side row, type 1, with the caller's sort. The Floating Menu and Notifier
		// variants below differ only by table.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 1);
		cv.put("sort", sort);
		return writableDatabase.insert("SideAppShortcut", null, cv);
	}
	
	//添加Floating Menu Shortcut
	public final long insertFloatingMenuIntentShortcut(String title,String intent,String uri,int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 1);
		cv.put("sort", sort);
		return writableDatabase.insert("FloatingMenuAppShortcut", null, cv);
	}
	
	//添加Side Shortcut
	public final long insertSideUriShortcut(String uri, int sort)
	{	
		// Uri-only Side row, type 6. findSideIdByUri relies on this type value to find the row
		// again.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("type", 6);
		cv.put("sort", sort);
		return writableDatabase.insert("SideAppShortcut", null, cv);
	}
	
	//添加FloatingMenu Shortcut
	public final long insertFloatingMenuUriShortcut(String uri,int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("type", 6);
		cv.put("sort", sort);
		return writableDatabase.insert("FloatingMenuAppShortcut", null, cv);
	}
	
	//添加Notifier Shortcut
	public final long insertNotifierIntentShortcut(String title,String intent,String uri, int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 1);
		cv.put("sort", sort);
		return writableDatabase.insert("NotifierAppShortcut", null, cv);
	}
	
	//添加Notifier Shortcut
	public final long insertNotifierUriShortcut(String uri, int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("type", 6);
		cv.put("sort", sort);
		return writableDatabase.insert("NotifierAppShortcut", null, cv);
	}
	
	/**
	 * Widget rows carry only widgettype, type 3 and sort. title, intent, uri and icon are not set,
	 * so findSideIdByIntent and findSideIdByUri will not match them unless those defaults happen
	 * to match.
	 */
	public final long insertSideWidget(int widgetType, int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("type", 3);
		cv.put("sort", sort);
		return writableDatabase.insert("SideAppShortcut", null, cv);
	}
	
	public final long insertFloatingMenuWidget(int widgetType, int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("type", 3);
		cv.put("sort", sort);
		return writableDatabase.insert("FloatingMenuAppShortcut", null, cv);
	}
	
	public final long insertNotifierWidget(int widgetType, int sort)
	{	
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("type", 3);
		cv.put("sort", sort);
		return writableDatabase.insert("NotifierAppShortcut", null, cv);
	}
	
	public final long insertBubbleWidget(int widgetType,int xposition, int yposition)
	{
		// Widget Bubble rows also get sort 0 and store the given screen position.
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("type", 3);
		cv.put("sort", 0);
		cv.put("xposition", xposition);
	    cv.put("yposition", yposition);
		return writableDatabase.insert("BubbleAppShortcut", null, cv);
	}
	
	public final long insertTouchWidget(int widgetType, int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("sort", sort);
		cv.put("type", 3);
		return writableDatabase.insert("TouchAppShortcut", null, cv);
	}
	
	public final long insertQuickWidget(int widgetType, int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("sort", sort);
		cv.put("type", 3);
		return writableDatabase.insert("QuickAppShortcut", null, cv);
	}

	/**
	 * Turns the row into a plain intent row: type becomes 1 and icon is set to NULL. For example,
	 * a type 2 row with image bytes ends as type 1 with no image, and getQuickIcon then returns
	 * null for it.
	 */
	public final long updateQuickShortcutSort(long id,String title,String intent,String uri, int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("sort", sort);
		cv.putNull("icon");
		cv.put("type", 1);
		return writableDatabase.update("QuickAppShortcut", cv, "_id = " + id , null);
	}
	
	/**
	 * Switches the row to type 6 and clears icon, but leaves title and intent as they were.
	 * Readers must use type, not non-null title, to tell the kind.
	 */
	public final long updateQuickUriSort(long id,String uri, int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("sort", sort);
		cv.putNull("icon");
		cv.put("type", 6);
		return writableDatabase.update("QuickAppShortcut", cv, "_id = " + id , null);
	}
	
	/**
	 * Touch counterpart of updateQuickShortcutSort, with the same icon clearing and type 1.
	 */
	public final long updateTouchShortcutSort(long id,String title,String intent,String uri, int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("sort", sort);
		cv.putNull("icon");
		cv.put("type", 1);
		return writableDatabase.update("TouchAppShortcut", cv, "_id = " + id , null);
	}
	
	public final long updateTouchUriSort(long id,String uri, int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("sort", sort);
		cv.putNull("icon");
		cv.put("type", 6);
		return writableDatabase.update("TouchAppShortcut", cv, "_id = " + id , null);
	}
	
	/**
	 * Sets type 1 but writes neither icon nor sort. A row that was type 2 keeps its icon bytes and
	 * its position.
	 */
	public final long updateSideIntentShortcut(long id,String title,String intent,String uri)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 1);
		return writableDatabase.update("SideAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateFloatingMenuIntentShortcut(long id,String title,String intent,String uri)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 1);
		return writableDatabase.update("FloatingMenuAppShortcut", cv, "_id = " + id, null);
	}
	
	/**
	 * Changes only uri and type, leaving title, intent, icon and sort in place.
	 */
	public final long updateSideUriShortcut(long id,String uri)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("type", 6);
		return writableDatabase.update("SideAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateFloatingMenuUriShortcut(long id,String uri)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("type", 6);
		return writableDatabase.update("FloatingMenuAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateNotifierIntentShortcut(long id,String title,String intent,String uri)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 1);
		return writableDatabase.update("NotifierAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateNotifierUriShortcut(long id,String uri)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("type", 6);
		return writableDatabase.update("NotifierAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateBubbleIntentShortcut(long id,String title,String intent,String uri)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("intent", intent);
		cv.put("uri", uri);
		cv.put("type", 1);
		return writableDatabase.update("BubbleAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateBubbleUriShortcut(long id,String uri)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("uri", uri);
		cv.put("type", 6);
		return writableDatabase.update("BubbleAppShortcut", cv, "_id = " + id, null);
	}
	
	/**
	 * Writes only widgettype and type 3, so any earlier title, intent, uri or icon stay in the
	 * row. The Touch and Quick widget updates instead null those columns.
	 */
	public final long updateSideWidget(long id,int widgetType)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("type", 3);
		return writableDatabase.update("SideAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateFloatingMenuWidget(long id,int widgetType)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("type", 3);
		return writableDatabase.update("FloatingMenuAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateNotifierWidget(long id,int widgetType)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("type", 3);
		return writableDatabase.update("NotifierAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateBubbleWidget(long id,int widgetType)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("type", 3);
		return writableDatabase.update("BubbleAppShortcut", cv, "_id = " + id, null);
	}
	
	/**
	 * Clears icon, intent, title and uri so the converted row keeps no shortcut data. It also
	 * rewrites sort, which findTouchIdBySort matches on.
	 */
	public final long updateTouchWidget(long id,int widgetType, int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("sort", sort);
		cv.putNull("icon");
		cv.putNull("intent");
		cv.putNull("title");
		cv.putNull("uri");
		cv.put("type", 3);
		return writableDatabase.update("TouchAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateQuickWidget(long id,int widgetType, int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("widgettype", widgetType);
		cv.put("sort", sort);
		cv.putNull("icon");
		cv.putNull("intent");
		cv.putNull("title");
		cv.putNull("uri");
		cv.put("type", 3);
		return writableDatabase.update("QuickAppShortcut", cv, "_id = " + id, null);
	}
	
	/**
	 * Changes only the sort column. A list read with "sort desc" shows the highest value first:
	 * sorts 0, 3 and 1 come back as 3, 1, 0.
	 */
	public final long updateSideSort(long id,int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("sort", sort);
		return writableDatabase.update("SideAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateFloatingMenuSort(long id,int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("sort", sort);
		return writableDatabase.update("FloatingMenuAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateNotifierSort(long id,int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("sort", sort);
		return writableDatabase.update("NotifierAppShortcut", cv, "_id = " + id, null);
	}
	
	public final long updateBubbleSort(long id,int sort)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("sort", sort);
		return writableDatabase.update("BubbleAppShortcut", cv, "_id = " + id, null);
	}
	
	/**
	 * Moves a Bubble row by rewriting both coordinates together; sort and the other columns are
	 * left as they are.
	 */
	public final long updateBubblePosition(long id,int xposition, int yposition)
	{
		if(writableDatabase == null) return -1;
		ContentValues cv = new ContentValues();
		cv.put("xposition", xposition);
	    cv.put("yposition", yposition);
		return writableDatabase.update("BubbleAppShortcut", cv, "_id = " + id, null);
	}
	
	//获取数据库中的QuickShortcut
	public final Cursor queryQuickShortcuts() {
		// The null projection returns every column. Rows come back highest sort first, and rows
		// with equal sort have no guaranteed order. The caller owns the returned Cursor and must
		// close it.
		return writableDatabase.query("QuickAppShortcut", null, null, null, null, null,"sort desc");
	}
	
	public final Cursor queryBubbleShortcuts() {
		return writableDatabase.query("BubbleAppShortcut", null, null, null, null, null,"sort desc");
	}
	
	/**
	 * SELECT MAX(_id) returns a single aggregate row, and getInt narrows the value to int. 0 is
	 * returned only when the cursor has no first row.
	 */
	public final int getSideMaxId() {
		Cursor cursor = writableDatabase.rawQuery("SELECT MAX(_id) from SideAppShortcut",null);
		int id = 0;
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				id = cursor.getInt(0);
				cursor.close();
			}
		}
		return id;
	}
	
	public final int getFloatingMenuMaxId() {
		Cursor cursor = writableDatabase.rawQuery("SELECT MAX(_id) from FloatingMenuAppShortcut",null);
		int id = 0;
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				id = cursor.getInt(0);
				cursor.close();
			}
		}
		return id;
	}
	
	public final int getNotifierMaxId() {
		Cursor cursor = writableDatabase.rawQuery("SELECT MAX(_id) from NotifierAppShortcut",null);
		int id = 0;
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				id = cursor.getInt(0);
				cursor.close();
			}
		}
		return id;
	}
	
	//获取数据库中的Touch Shortcut
	public final Cursor queryTouchShortcuts(){
		return writableDatabase.query("TouchAppShortcut", null,null, null, null, null,"sort desc");
	}
	
	//获取某一条Shortcut
	public final Cursor querySideShortcut(long id){
		// Returns every column of the row whose _id equals id, or an empty cursor when none
		// matches. The caller must close it.
		return writableDatabase.query("SideAppShortcut", null,"_id = " + id, null, null, null,null);
	}
	
	//获取某一条Shortcut
	public final Cursor queryFloatingMenuShortcut(long id){
		return writableDatabase.query("FloatingMenuAppShortcut", null,"_id = " + id, null, null, null,null);
	}
	
	//获取某一条Shortcut
	public final Cursor queryNotifierShortcut(long id){
		return writableDatabase.query("NotifierAppShortcut", null,"_id = " + id, null, null, null,null);
	}
	
	public final Cursor queryQuickShortcut(long id){
		return writableDatabase.query("QuickAppShortcut", null,"_id = " + id, null, null, null,null);
	}
	
	//获取某一条Shortcut
	public final Cursor queryBubbleShortcut(long id){
		return writableDatabase.query("BubbleAppShortcut", null,"_id = " + id, null, null, null,null);
	}
	
	//获取某一条Shortcut
	public final Cursor queryTouchShortcut(long id){
		return writableDatabase.query("TouchAppShortcut", null,"_id = " + id, null, null, null,null);
	}
	
	//获取快速启动菜单的快捷方式的图标
	public final Bitmap getQuickIcon(long id){
		// Reads the blob at column index 7 of the full row, since the null projection returns
		// columns in table order. The table's column order must keep the image bytes at that index
		// for every icon getter here.
		Bitmap bitmap = null;
		Cursor cursor = writableDatabase.query("QuickAppShortcut", null,"_id = " + id, null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				byte [] tmpIcon= cursor.getBlob(7);
				if(tmpIcon != null)
					bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(tmpIcon));
			}
			// The cursor is closed whether or not a row was found, before the bitmap is returned.
			cursor.close();
		}	
		
		return bitmap;
	}
	
	//获取快速启动触摸取消菜单的快捷方式的图标
	public final Bitmap getTouchIcon(long id){
		Bitmap bitmap = null;
		Cursor cursor = writableDatabase.query("TouchAppShortcut", null,"_id = " + id, null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				byte [] tmpIcon= cursor.getBlob(7);
				if(tmpIcon != null)
					bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(tmpIcon));
			}
			cursor.close();
		}	
		
		return bitmap;
	}
	
	//获取悬浮菜单的快捷方式的图标
	public final Bitmap getFloatingMenuIcon(long id){
		Bitmap bitmap = null;
		Cursor cursor = writableDatabase.query("FloatingMenuAppShortcut", null,"_id = " + id, null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				byte [] tmpIcon= cursor.getBlob(7);
				if(tmpIcon != null)
					bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(tmpIcon));
			}
			cursor.close();
		}	
		return bitmap;
	}
	
	//获取气泡的快捷方式的图标
	public final Bitmap getBubbleIcon(long id){
		Bitmap bitmap = null;
		Cursor cursor = writableDatabase.query("BubbleAppShortcut", null,"_id = " + id, null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				byte [] tmpIcon= cursor.getBlob(7);
				if(tmpIcon != null)
					bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(tmpIcon));
			}
			cursor.close();
		}	
		return bitmap;
	}
	
	//获取侧边栏的快捷方式的图标
	public final Bitmap getSideIcon(long id){
		Bitmap bitmap = null;
		Cursor cursor = writableDatabase.query("SideAppShortcut", null,"_id = " + id, null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				byte [] tmpIcon= cursor.getBlob(7);
				if(tmpIcon != null)
					bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(tmpIcon));
			}
			cursor.close();
		}
		return bitmap;
	}
	
	//获取某一个侧边栏的Shortcut
	public final long findSideIdByIntent(String intent){
		// String.valueOf turns a null intent into the text "null", so a null argument matches only
		// rows whose intent is that literal string, never SQL NULL. Only the first column of the
		// first match is returned, even if several rows share the intent.
		Cursor cursor = writableDatabase.query("SideAppShortcut", null,"intent=?", new String[] { String.valueOf(intent) }, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		}
	}
	
	//获取某一个悬浮菜单的Shortcut
	public final long findFloatingMenuIdByIntent(String intent){
		Cursor cursor = writableDatabase.query("FloatingMenuAppShortcut", null,"intent=?", new String[] { String.valueOf(intent) }, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	//获取某一个侧边栏的Shortcut
	public final long findSideIdByUri(String uri) {
		// The type = 6 filter limits the match to uri-only rows. An intent row with the same uri
		// text is skipped, so the result is -1 if only such rows exist.
		Cursor cursor = writableDatabase.query("SideAppShortcut", null,"uri=? and type = 6", new String[] { String.valueOf(uri) }, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	//获取某一个悬浮菜单的Shortcut
	public final long findFloatingMenuIdByUri(String uri) {
		Cursor cursor = writableDatabase.query("FloatingMenuAppShortcut", null,"uri=? and type = 6", new String[] { String.valueOf(uri) }, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	//获取某一个Notifier的Shortcut
	public final long findNotifierIdByUri(String uri) {
		Cursor cursor = writableDatabase.query("NotifierAppShortcut", null,"uri=? and type = 6", new String[] { String.valueOf(uri) }, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	//获取某一个Notifier的Shortcut
	public final long findNotifierIdByIntent(String intent){
		// No type filter is applied here, so a type 1 or type 2 row with the matching intent is
		// found alike.
		Cursor cursor = writableDatabase.query("NotifierAppShortcut", null,"intent=?", new String[] { String.valueOf(intent) }, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	public final long findBubbleIdByIntent(String intent){
		// Same rules as findSideIdByIntent, applied to the Bubble table.
		Cursor cursor = writableDatabase.query("BubbleAppShortcut", null,"intent=?", new String[] { String.valueOf(intent) }, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	public final long findBubbleIdByUri(String uri){
		// Same type 6 restriction as findSideIdByUri, applied to the Bubble table.
		Cursor cursor = writableDatabase.query("BubbleAppShortcut", null,"uri=? and type = 6", new String[] { String.valueOf(uri) }, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	public final long findSideIdByWidgetType(int widgetType){
		// widgettype is compared as a concatenated integer literal. Shortcut rows whose widgettype
		// holds the table default could match if that default equals the argument.
		Cursor cursor = writableDatabase.query("SideAppShortcut", null,"widgettype="+ widgetType , null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	public final long findFloatingMenuIdByWidgetType(int widgetType){
		Cursor cursor = writableDatabase.query("FloatingMenuAppShortcut", null,"widgettype="+ widgetType , null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	public final long findNotifierIdByWidgetType(int widgetType){
		Cursor cursor = writableDatabase.query("NotifierAppShortcut", null,"widgettype="+ widgetType , null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	public final long findBubbleIdByWidgetType(int widgetType){
		// Returns the first Bubble row holding this widgettype, or -1 when there is none.
		Cursor cursor = writableDatabase.query("BubbleAppShortcut", null,"widgettype="+ widgetType , null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else {
				cursor.close();
				return -1;
			}
		}
		else {
			return -1;
		} 
	}
	
	public final long findTouchIdBySort(int sort){
		// Matches rows by exact sort value and returns the first one's first column. If several
		// rows share a sort, which one comes first is not defined because no ordering is
		// requested.
		Cursor cursor = writableDatabase.query("TouchAppShortcut", null,"sort="+ sort  , null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else
			{
				cursor.close();
				return -1;
			}
		}
		else
		{
			return -1;
		} 
	}
	
	public final long findTouchIdBySortOrder(int sort){
		// Runs exactly the same query as findTouchIdBySort, so both return the same value for the
		// same sort.
		Cursor cursor = writableDatabase.query("TouchAppShortcut", null,"sort="+ sort  , null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else
			{
				cursor.close();
				return -1;
			}
		}
		else
		{
			return -1;
		} 
	}
	
	public final long findQuickIdBySort(int sort){
		// Quick counterpart of findTouchIdBySort. It also finds uri and widget rows, since it does
		// not filter on type.
		Cursor cursor = writableDatabase.query("QuickAppShortcut", null,"sort="+ sort  , null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else
			{
				cursor.close();
				return -1;
			}
		}
		else
		{
			return -1;
		} 
	}
	
	public final long findQuickIdBySortOrder(int sort){
		// Runs the same query as findQuickIdBySort and returns the same value or -1.
		Cursor cursor = writableDatabase.query("QuickAppShortcut", null,"sort="+ sort  , null, null, null,null);
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				long id = cursor.getLong(0);
				cursor.close();
				return id;
			}
			else
			{
				cursor.close();
				return -1;
			}
		}
		else
		{
			return -1;
		} 
	}
}
