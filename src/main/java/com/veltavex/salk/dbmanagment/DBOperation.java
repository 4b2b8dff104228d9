/*
 * Wraps one SQLite connection behind named write helpers for the app's local tables: tracking
 * logs, food records, expert messages, dashboard lists, documents, schedules, appointments and
 * subscriptions. A caller builds it with a Context, calls openDatabase, uses any number of helpers
 * against the shared database field, then calls closeDatabase; all table helpers go through that
 * field, so none works before opening. Many helpers update rows that match a key and insert only
 * when no row matched, so repeated calls with the same key overwrite rather than duplicate. The
 * IsServerSync column holds a "0"/"1" flag that edit helpers reset to "0" and the Sync helpers set
 * to "1". getReadData and getExcecuteSQL pass raw SQL through for reads and for statements the
 * helpers do not cover.
 */
package com.veltavex.salk.dbmanagment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltavex.salk.preferences.MySharedPreferences;

/**
 * Each instance creates its own helper and connection, so two instances hold separate handles that
 * must each be opened and closed.
 */
public class DBOperation extends DBTableInfo {
	/**
	 * Read only in openDatabase, to check whether a database update is pending.
	 */
	MySharedPreferences appPrefs = null;
	/**
	 * Null until openDatabase runs and replaced on each open; every table method dereferences it,
	 * so calling one before opening throws NullPointerException.
	 */
	private SQLiteDatabase database;
	/**
	 * Created once per instance; its getWritableDatabase and getReadableDatabase supply the
	 * handle, and closeDatabase closes it as well.
	 */
	private DBSQLiteHelper dbHelper;

	/**
	 * Opens nothing; it only builds the helper and the preferences from the given Context.
	 */
	public DBOperation(Context mContext) {
		this.dbHelper = new DBSQLiteHelper(mContext);
		this.appPrefs = new MySharedPreferences(mContext);
	}

	/**
	 * Returns the handle from the last openDatabase, or null if none was opened; after
	 * closeDatabase it is a closed handle.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		return database;
	}

	/**
	 * Must run before any table method. isWritable chooses between getWritableDatabase and
	 * getReadableDatabase, and any exception from either is rethrown as IllegalStateException with
	 * the cause kept, so callers see one unchecked type.
	 */
	public void openDatabase(boolean isWritable) {
		try {
			// A pending schema update always needs a writable database
			if (this.appPrefs.getNeedUpdateDatabase()) {
				this.database = this.dbHelper.getWritableDatabase();
			} else {
				if (isWritable)
					this.database = this.dbHelper.getWritableDatabase();
				else
					this.database = this.dbHelper.getReadableDatabase();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Unable to open database", e);
		}
	}

	/**
	 * Each close sits in its own try, so a failure in the first, including a null database when
	 * openDatabase never ran, does not stop the helper from closing; errors are discarded. The
	 * closed handle stays in the field and must be replaced by openDatabase before further use.
	 */
	public void closeDatabase() {
		try {
			this.database.close();
		} catch (Exception e) {
		}
		try {
			this.dbHelper.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Upsert keyed on DateTime: the update rewrites every row with that DateTime, and the insert
	 * runs only when the update reports zero rows. Example: two calls with the same dateTime T,
	 * first with 3 glasses and then with 5, leave one row with WaterGlass 5, not two rows.
	 */
	public void InsertWaterTrackList(int waterGlass, String dateTime,
			String isServerSync, String isDeleteFlag) {
		ContentValues values = new ContentValues();

		values.put("WaterGlass", Integer.valueOf(waterGlass));
		values.put("DateTime", dateTime);
		values.put("IsServerSync", isServerSync);
		values.put("IsDeleteFlag", isDeleteFlag);
		// DateTime is in values as well as in the where clause, so a match rewrites it to the same
		// value and an inserted row carries it.
		int rows = this.database.update("WaterTrackListTlb", values,
				"DateTime = ?", new String[] { dateTime });
		if (rows <= 0)
			this.database.insert("WaterTrackListTlb", null, values);
	}

	/**
	 * Sets IsServerSync to "1" on every row, whatever its current flag, including rows written
	 * after the caller last read the table.
	 */
	public void UpdateWaterTrackListSyncLog() {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");
		this.database.update("WaterTrackListTlb", values, null, null);
	}

	/**
	 * Deletes every row; the table itself remains.
	 */
	public void TruncateWaterTrackList() {
		this.database.delete("WaterTrackListTlb", null, null);
	}

	/**
	 * Same DateTime-keyed upsert as the water log; on a match SleepQuality and the other columns
	 * are overwritten.
	 */
	public void InsertSleepTrackList(int sleepMinutes, String sleepValue,
			String dateTime, String sleepQuality, String isServerSync) {
		ContentValues values = new ContentValues();

		values.put("SleepMinutes", Integer.valueOf(sleepMinutes));
		values.put("SleepValue", sleepValue);
		values.put("DateTime", dateTime);
		values.put("IsServerSync", isServerSync);
		values.put("SleepQuality", sleepQuality);
		int rows = this.database.update("SleepTrackListTlb", values, "DateTime = ?",
				new String[] { dateTime });
		if (rows <= 0)
			this.database.insert("SleepTrackListTlb", null, values);
	}

	/**
	 * Flags every sleep row as synced, with no filter.
	 */
	public void UpdateSleepTrackListSyncLog() {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");
		this.database.update("SleepTrackListTlb", values, null, null);
	}

	public void TruncateSleepTrackList() {
		this.database.delete("SleepTrackListTlb", null, null);
	}

	/**
	 * Plain insert with no key check, so reloading this list without TruncateSportActivityList
	 * first leaves repeated rows.
	 */
	public void InsertSportActivityList(String actID,
			String actName, String calories) {
		ContentValues values = new ContentValues();

		values.put("ActID", actID);
		values.put("ActName", actName);
		values.put("Calories", calories);
		this.database.insert("SportActivityListTlb", null, values);
	}

	public void TruncateSportActivityList() {
		this.database.delete("SportActivityListTlb", null, null);
	}

	/**
	 * Plain insert that always starts the record at IsServerSync "0"; two calls with the same
	 * arguments store two rows.
	 */
	public void InsertSportActivityRecordList(String actID,
			String duration, String dateTime, String actDoType) {
		ContentValues values = new ContentValues();

		values.put("ActID", actID);
		values.put("Duration", duration);
		values.put("DateTime", dateTime);
		values.put("IsServerSync", "0");
		values.put("ActDoType", actDoType);
		this.database.insert("SportActivityRecordListTlb", null, values);
	}

	/**
	 * Rewrites the row with the given RecID and resets IsServerSync to "0", so the edited row is
	 * flagged as unsynced again; nothing is created if recID matches no row.
	 */
	public void UpdateSportActivityRecordList(String recID,
			String actID, String duration, String dateTime,
			String actDoType) {
		ContentValues values = new ContentValues();

		values.put("ActID", actID);
		values.put("Duration", duration);
		values.put("DateTime", dateTime);
		values.put("IsServerSync", "0");
		values.put("ActDoType", actDoType);
		SQLiteDatabase db = this.database;

		db.update("SportActivityRecordListTlb", values,
				"RecID = ?", new String[] { recID });
	}

	/**
	 * Marks every sport activity record as synced in one statement.
	 */
	public void UpdateActivityRecordLogSyncList() {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");
		this.database.update("SportActivityRecordListTlb", values, null, null);
	}

	/**
	 * Deletes by ActID and DateTime together, removing every row that matches both, not just one.
	 */
	public void DeleteActivityRecordLogSyncList(String actID,
			String dateTime) {
		this.database.delete("SportActivityRecordListTlb",
				"ActID = ? AND DateTime = ?",
				new String[] { actID, dateTime });
	}

	/**
	 * Despite the name, removes only the row whose RecID equals recID.
	 */
	public void TruncateSportActivityRecordList(String recID) {
		SQLiteDatabase db = this.database;

		db.delete("SportActivityRecordListTlb", "RecID = ?",
				new String[] { recID });
	}

	/**
	 * Plain insert with no key check; the ContainerName stored here is what
	 * InsertFoodRecordLogRoutineList later matches to find ContainID.
	 */
	public void InsertFoodContainerList(String containID,
			String containerName, String containValue, String containUnit) {
		ContentValues values = new ContentValues();

		values.put("ContainID", containID);
		values.put("ContainerName", containerName);
		values.put("ContainUnit", containUnit);
		values.put("ContainValue", containValue);
		this.database.insert("FoodContainerListTlb", null, values);
	}

	/**
	 * Clears the containers; until the table is refilled, name lookups in
	 * InsertFoodRecordLogRoutineList find nothing.
	 */
	public void TruncateFoodContainerList() {
		this.database.delete("FoodContainerListTlb", null, null);
	}

	/**
	 * Clears FoodRecordListTlb, the table InsertFoodRecordLogRoutineList queries for FoodID by
	 * name.
	 */
	public void TruncateFoodRecordList() {
		this.database.delete("FoodRecordListTlb", null, null);
	}

	/**
	 * Upsert keyed on the triple DateTime, FoodID and RouteName. ServerID is added only on the
	 * insert branch, so a matching row keeps its stored ServerID while its other columns,
	 * IsServerSync included, are overwritten. Example: a second call for the same food, time and
	 * route with a new quantity updates that row in place.
	 */
	public void InsertFoodRecordLogList(String foodID,
			String quantity, String dateTime, String containID,
			String isRoutineRec, String routeName, String isServerSync,
			String serverID) {
		ContentValues values = new ContentValues();

		values.put("FoodID", foodID);
		values.put("Quantity", quantity);
		values.put("DateTime", dateTime);
		values.put("IsServerSync", isServerSync);
		values.put("ContainID", containID);
		values.put("ISRoutineRec", isRoutineRec);
		values.put("RouteName", routeName);

		int rows = this.database.update("FoodRecordLogListTlb", values,
				"DateTime = ? AND FoodID = ? AND RouteName = ?",
				new String[] { dateTime, foodID, routeName });
		if (rows <= 0) {
			values.put("ServerID", serverID);
			this.database.insert("FoodRecordLogListTlb", null, values);
		}
	}

	/**
	 * Edits one row by RecID and resets IsServerSync to "0"; DateTime, RouteName and ServerID are
	 * left untouched.
	 */
	public void UpdateFoodRecordLogList(String recID,
			String foodID, String quantity, String containID) {
		ContentValues values = new ContentValues();

		values.put("FoodID", foodID);
		values.put("Quantity", quantity);
		values.put("IsServerSync", "0");
		values.put("ContainID", containID);

		SQLiteDatabase db = this.database;

		db.update("FoodRecordLogListTlb", values,
				"RecID = ?", new String[] { recID });
	}

	/**
	 * Resolves names to IDs before logging. Both lookups compare upper-cased text, so "Rice"
	 * matches "RICE", and only the first matching row is used.
	 */
	public void InsertFoodRecordLogRoutineList(String foodName,
			String quantity, String dateTime, String containerName,
			String routeName) {
		String foodID = "";
		Cursor foodCursor = this.database.rawQuery("SELECT FoodID FROM FoodRecordListTlb WHERE UPPER(FoodName) = ?",
				new String[] { foodName.toUpperCase() });
		// On a fresh cursor moveToNext moves to the first row, and returns false when the query
		// found none, leaving foodID empty.
		if (foodCursor.moveToNext())
			foodID = foodCursor.getString(0);
		// Closed right after reading so the cursor is released before the next query.
		foodCursor.close();

		String containID = "";
		Cursor containerCursor = this.database.rawQuery("SELECT ContainID FROM FoodContainerListTlb WHERE UPPER(ContainerName) = ?",
						new String[] { containerName.toUpperCase() });
		if (containerCursor.moveToNext())
			containID = containerCursor.getString(0);
		containerCursor.close();

		// An empty ID marks a name that was not found; if either lookup failed nothing is written.
		// Otherwise the row is logged with ISRoutineRec "0", IsServerSync "0" and ServerID "0".
		if ((!foodID.isEmpty()) && (!containID.isEmpty()))
			InsertFoodRecordLogList(foodID, quantity, dateTime, containID,
					"0", routeName, "0", "0");
	}

	/**
	 * Confirms one row by RecID: sets the synced flag and stores the given ServerID, which
	 * UpdateEditFoodRecordLogSyncList later filters on.
	 */
	public void UpdateFoodRecordLogSyncList(String recID, String serverID) {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");
		values.put("ServerID", serverID);
		this.database.update("FoodRecordLogListTlb", values, "RecID = ?", new String[] { recID });
	}

	/**
	 * Marks as synced only the rows whose ServerID is not '0'; rows still holding "0", such as
	 * those written by InsertFoodRecordLogRoutineList, keep their current flag.
	 */
	public void UpdateEditFoodRecordLogSyncList() {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");
		this.database.update("FoodRecordLogListTlb", values,
				"ServerID != '0' ", null);
	}
	
	/**
	 * Removes every row for that FoodID and DateTime, across all RouteName values.
	 */
	public void DeleteFoodRecordLogList(String foodID, String dateTime) {
		this.database.delete("FoodRecordLogListTlb",
				"FoodID = ? AND DateTime = ?",
				new String[] { foodID, dateTime });
	}

	/**
	 * Removes the single row with this RecID.
	 */
	public void TruncateFoodRecordLogList(String recID) {
		SQLiteDatabase db = this.database;
		db.delete("FoodRecordLogListTlb", "RecID = ?", new String[] { recID });
	}
	
	/**
	 * Removes rows by ServerID; passing "0" matches every row that still holds the "0" ServerID
	 * given at routine insert.
	 */
	public void TruncateFoodRecordLogServerIDList(String serverID) {
		this.database.delete("FoodRecordLogListTlb", "ServerID = ?",
				new String[] { serverID });
	}

	/**
	 * Flags every pedometer row as synced.
	 */
	public void UpdatePedometerRecordLogSyncList() {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");

		this.database.update("PedometerRecordLogListTlb", values, null, null);
	}

	/**
	 * DateTime-keyed upsert that keeps the key out of values for the update and adds it only
	 * before the insert, so a match changes just Steps and IsServerSync. Example: steps "100" and
	 * then "250" for the same dateTime leave one row with Steps "250".
	 */
	public void UpdatePedometerRecordLogList(String steps,
			String dateTime, String isServerSync) {
		ContentValues values = new ContentValues();

		values.put("Steps", steps);
		values.put("IsServerSync", isServerSync);
		int rows = this.database.update("PedometerRecordLogListTlb", values,
				"DateTime = ?", new String[] { dateTime });
		if (rows <= 0) {
			values.put("DateTime", dateTime);
			this.database.insert("PedometerRecordLogListTlb", null, values);
		}
	}

	/**
	 * Clears all pedometer rows.
	 */
	public void TruncatePedometerRecordLogList() {
		this.database.delete("PedometerRecordLogListTlb", null, null);
	}

	/**
	 * Flags every distance row as synced.
	 */
	public void UpdateDistanceRecordLogSyncList() {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");

		this.database.update("DistanceRecordLogListTlb", values, null, null);
	}

	/**
	 * Same DateTime-keyed upsert as the pedometer log, storing Distance.
	 */
	public void UpdateDistanceRecordLogList(String distance,
			String dateTime, String isServerSync) {
		ContentValues values = new ContentValues();

		values.put("Distance", distance);
		values.put("IsServerSync", isServerSync);
		int rows = this.database.update("DistanceRecordLogListTlb", values,
				"DateTime = ?", new String[] { dateTime });
		if (rows <= 0) {
			values.put("DateTime", dateTime);
			this.database.insert("DistanceRecordLogListTlb", null, values);
		}
	}

	/**
	 * Clears all distance rows.
	 */
	public void TruncateDistanceRecordLogList() {
		this.database.delete("DistanceRecordLogListTlb", null, null);
	}

	/**
	 * Flags every calories row as synced.
	 */
	public void UpdateCaloriesRecordLogSyncList() {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");

		this.database.update("CaloriesRecordLogListTlb", values, null, null);
	}

	/**
	 * Same DateTime-keyed upsert as the pedometer log, storing Calories.
	 */
	public void UpdateCaloriesRecordLogList(String calories,
			String dateTime, String isServerSync) {
		ContentValues values = new ContentValues();

		values.put("Calories", calories);
		values.put("IsServerSync", isServerSync);
		int rows = this.database.update("CaloriesRecordLogListTlb", values,
						"DateTime = ?", new String[] { dateTime });
		if (rows <= 0) {
			values.put("DateTime", dateTime);
			this.database.insert("CaloriesRecordLogListTlb", null, values);
		}
	}

	/**
	 * Clears all calories rows.
	 */
	public void TruncateCaloriesRecordLogList() {
		this.database.delete("CaloriesRecordLogListTlb", null, null);
	}

	/**
	 * Upsert keyed on ExpertID; ExpertID is in values, so an inserted row carries it and an update
	 * rewrites it unchanged.
	 */
	public void InsertExpertUserList(String expertID, String expertName,
			String expertEdu, String expertAbout, String expertSpecility,
			String allotedGrpID, String mobileNo) {
		ContentValues values = new ContentValues();

		values.put("ExpertID", expertID);
		values.put("ExpertName", expertName);
		values.put("ExpertEdu", expertEdu);
		values.put("ExpertSpecility", expertSpecility);
		values.put("ExpertAbout", expertAbout);
		values.put("MobileNo", mobileNo);
		values.put("AllotedGrpID", allotedGrpID);
		int rows = this.database.update("ExpertUserListTlb", values,
				"ExpertID = ?", new String[] { expertID });
		if (rows <= 0)
			this.database.insert("ExpertUserListTlb", null, values);
	}

	public void TruncateExpertUserList() {
		this.database.delete("ExpertUserListTlb", null, null);
	}

	/**
	 * Upsert keyed on MsgID; MsgID goes into values only on the insert branch, so an update never
	 * changes it. Once UpdateExpertCommunicationListIDStatus has set a row's MsgID, later calls
	 * with that ID update the row instead of inserting.
	 */
	public void InsertExpertCommunicationList(String msgID,
			String message, String expertID, String expertName,
			String dateTime, String isInbox, String isRead,
			String fileName, String msgType, String isServerSync) {
		ContentValues values = new ContentValues();

		values.put("Message", message);
		values.put("ExpertID", expertID);
		values.put("ExpertName", expertName);
		values.put("DateTime", dateTime);
		values.put("IsRead", isRead);
		values.put("IsInbox", isInbox);
		values.put("FileName", fileName);
		values.put("MsgType", msgType);
		values.put("IsServerSync", isServerSync);
		int rows = this.database.update("ExpertCommMsgListTlb", values,
				"MsgID = ?", new String[] { msgID });
		if (rows <= 0) {
			values.put("MsgID", msgID);
			this.database.insert("ExpertCommMsgListTlb", null, values);
		}
	}

	/**
	 * Flags every message row as synced.
	 */
	public void UpdateExpertCommunicationListServerSync() {
		ContentValues values = new ContentValues();
		values.put("IsServerSync", "1");

		this.database.update("ExpertCommMsgListTlb", values, null, null);
	}

	/**
	 * Sets MsgID on every row whose DateTime equals dateTime, tying a stored message to an ID by
	 * its timestamp; rows that share that DateTime all receive the same MsgID.
	 */
	public void UpdateExpertCommunicationListIDStatus(String msgID,
			String dateTime) {
		ContentValues values = new ContentValues();
		values.put("MsgID", msgID);

		this.database.update("ExpertCommMsgListTlb", values,
				"DateTime = ?", new String[] { dateTime });
	}

	/**
	 * Marks every message from one expert as read.
	 */
	public void UpdateExpertCommunicationListReadStatus(String expertID) {
		ContentValues values = new ContentValues();
		values.put("IsRead", "1");

		this.database.update("ExpertCommMsgListTlb", values, "ExpertID = ?",
				new String[] { expertID });
	}

	/**
	 * msgIDs is placed directly inside IN ( ) with no bind arguments, so it must already be a
	 * comma-separated list in SQL form, for example 12,15.
	 */
	public void DeleteExpertCommunicationList(String msgIDs) {
		this.database.delete("ExpertCommMsgListTlb", "MsgID IN ("
				+ msgIDs + ") ", null);
	}

	/**
	 * Deletes one expert's messages; the overload without arguments clears the whole table.
	 */
	public void TruncateExpertCommunicationList(String expertID) {
		this.database.delete("ExpertCommMsgListTlb", "ExpertID = ?",
				new String[] { expertID });
	}

	public void TruncateExpertCommunicationList() {
		this.database.delete("ExpertCommMsgListTlb", null, null);
	}

	/**
	 * Upsert keyed on RecType, followed by a query that reads back RecID for that RecType, so the
	 * result covers both branches. Returns the first matching RecID as a string, or "0" when no
	 * row is found, for example when the insert failed, since insert reports failure by returning
	 * -1 rather than throwing.
	 */
	public String InsertRecentDashboardList(String recName,
			String recDesc, String recType, String dateTime) {
		ContentValues values = new ContentValues();

		values.put("RecName", recName);
		values.put("RecDesc", recDesc);
		values.put("RecType", recType);
		values.put("DateTime", dateTime);
		int rows = this.database.update("recDashboardListTlb", values,
				"RecType = ?", new String[] { recType });
		if (rows <= 0)
			this.database.insert("recDashboardListTlb", null, values);
		String recID = "0";
		Cursor cursor = this.database.rawQuery("SELECT RecID FROM recDashboardListTlb WHERE RecType = ?",
						new String[] { recType });
		if (cursor.moveToNext())
			recID = cursor.getString(0);
		cursor.close();

		return recID;
	}

	/**
	 * Clears all recent dashboard rows.
	 */
	public void TruncateRecentDashboardList() {
		this.database.delete("recDashboardListTlb", null, null);
	}

	/**
	 * Upsert keyed on ActID, RecID and OptionID; IsChecked is written as "0" on both branches, so
	 * sending an option again clears its check mark.
	 */
	public void InsertRecentDashboardSubList(String actID,
			String recID, String quantity, String containID,
			String recDesc, String optionID, String optionName,
			String videoLink, String message, String days) {
		ContentValues values = new ContentValues();
		values.put("ActID", actID);
		values.put("Quantity", quantity);
		values.put("ContainID", containID);
		values.put("RecDesc", recDesc);
		values.put("OptionID", optionID);
		values.put("OptionName", optionName);
		values.put("RecID", recID);
		values.put("IsChecked", "0");
		values.put("VideoLink", videoLink);
		values.put("Message", message);
		values.put("Days", days);

		int rows = this.database.update("recDashboardSubListTlb", values,
				"ActID = ? AND RecID = ? AND OptionID = ?",
				new String[] { actID, recID, optionID });

		if (rows <= 0)
			this.database.insert("recDashboardSubListTlb", null, values);
	}

	/**
	 * Sets the check state of one option within recID and returns the row count of the final
	 * update; 0 means no row has that OptionID and RecID.
	 */
	public int UpdateRecentDashboardSubList(String ischeched, String recID, String optionID, boolean clear) {
		ContentValues values = new ContentValues();
		// With clear true, every option of recID is reset first, so after the second update only
		// optionID holds ischeched, giving a single selection; the same values object is reused,
		// and the next put replaces its IsChecked entry.
		if(clear){
			values.put("IsChecked", false);
			this.database.update("recDashboardSubListTlb", values, "RecID = ?", new String[] { recID });
		}
		
		values.put("IsChecked", ischeched);
		return this.database.update("recDashboardSubListTlb", values, "OptionID = ? AND RecID = ?", new String[] { optionID, recID });
	}
	
	/**
	 * Overload without a filter: writes isChecked to every row in the table, across all RecID
	 * values.
	 */
	public void UpdateRecentDashboardSubList(String isChecked) {
		ContentValues values = new ContentValues();
		values.put("IsChecked", isChecked);
		this.database.update("recDashboardSubListTlb", values, null, null);
	}

	/**
	 * optionIDs is spliced into the SQL as an IN list, so it must be comma-separated and ready to
	 * embed, for example 3,4,7; recID is still bound as an argument.
	 */
	public void UpdateRecentDashboardSubMultipleList(String isChecked,
			String optionIDs, String recID) {
		ContentValues values = new ContentValues();
		values.put("IsChecked", isChecked);
		this.database.update("recDashboardSubListTlb", values,
				"OptionID IN (" + optionIDs + ") AND RecID = ?", new String[] { recID });
	}

	/**
	 * Deletes every sub-list row under one RecID.
	 */
	public void TruncateRecentDashboardSubList(String recID) {
		this.database.delete("recDashboardSubListTlb", "RecID = ?", new String[] { recID });
	}

	/**
	 * Plain insert; each call adds a new row even when the values repeat.
	 */
	public void InsertRoutingList(String optionID, String dateTime,
			String routeName) {
		ContentValues values = new ContentValues();

		values.put("OptionID", optionID);
		values.put("DateTime", dateTime);
		values.put("RouteName", routeName);

		this.database.insert("RoutingTrackListTlb", null, values);
	}

	public void TruncateRoutingList() {
		this.database.delete("RoutingTrackListTlb", null, null);
	}

	/**
	 * Upsert keyed on MsgID; IsRead is reset to "0" on both branches, so receiving a notification
	 * again marks it unread.
	 */
	public void InsertNotificationList(String msgID,
			String message, String msgTitle, String dateTime,
			String imageName) {
		ContentValues values = new ContentValues();

		values.put("MsgID", msgID);
		values.put("Message", message);
		values.put("MsgTitle", msgTitle);
		values.put("DateTime", dateTime);
		values.put("ImageName", imageName);
		values.put("IsRead", "0");
		int rows = this.database.update("NotificationListTlb", values,
				"MsgID = ?", new String[] { msgID });
		if (rows <= 0)
			this.database.insert("NotificationListTlb", null, values);
	}

	/**
	 * Marks one notification as read by MsgID.
	 */
	public void UpdateNotificationRead(String msgID) {
		ContentValues values = new ContentValues();
		values.put("IsRead", "1");

		this.database.update("NotificationListTlb", values, "MsgID = ?",
				new String[] { msgID });
	}

	public void TruncateNotificationList() {
		this.database.delete("NotificationListTlb", null, null);
	}

	/**
	 * Plain insert with no key check; reloading the plans needs TruncatePurchasePlanList first or
	 * rows repeat.
	 */
	public void InsertPurchasePlanList(String msgID,
			String msgTitle, String priceMonth, String comboPlan,
			String comboPrice, String msgDescri, String features,
			String longDesc, String imageName) {
		ContentValues values = new ContentValues();

		values.put("MsgID", msgID);
		values.put("MsgTitle", msgTitle);
		values.put("MsgDescri", msgDescri);
		values.put("PriceMonth", priceMonth);
		values.put("ComboPlan", comboPlan);
		values.put("ComboPrice", comboPrice);
		values.put("Features", features);
		values.put("LongDesc", longDesc);
		values.put("ImageName", imageName);

		this.database.insert("PurchasePlanListTlb", null, values);
	}

	public void TruncatePurchasePlanList() {
		this.database.delete("PurchasePlanListTlb", null, null);
	}

	/**
	 * Plain insert; OfferID and MsgID are stored as given, with no check against other tables.
	 */
	public void InsertPlanOffersList(String offerID, String msgID,
			String msgTitle, String msgDescri, String imageName,
			String offerCode, String onTime, String offTime,
			String percentage) {
		ContentValues values = new ContentValues();

		values.put("OfferID", offerID);
		values.put("MsgID", msgID);
		values.put("MsgTitle", msgTitle);
		values.put("MsgDescri", msgDescri);
		values.put("ImageName", imageName);
		values.put("OfferCode", offerCode);
		values.put("OnTime", onTime);
		values.put("OffTime", offTime);
		values.put("Percentage", percentage);

		this.database.insert("PlanOffersListTlb", null, values);
	}

	public void TruncatePlanOffersList() {
		this.database.delete("PlanOffersListTlb", null, null);
	}

	/**
	 * Upsert keyed on ServerID, followed by an update across the whole group.
	 */
	public void InsertDocWalletFile(String fileName, String fileSize,
			String modifiDate, String onTime, String recType,
			String groupName, String serverID, String position) {
		ContentValues values = new ContentValues();

		values.put("FileName", fileName);
		values.put("FileSize", fileSize);
		values.put("ModifiDate", modifiDate);
		values.put("OnTime", onTime);
		values.put("RecType", recType);
		values.put("GroupName", groupName);
		values.put("ServerID", serverID);
		values.put("Position", position);

		int rows = this.database.update("DocWalletFileTable", values,
				"ServerID = ?", new String[] { serverID });
		if (rows <= 0)
			this.database.insert("DocWalletFileTable", null, values);

		// Keep time and type in sync across all files of the same group
		ContentValues groupValues = new ContentValues();

		groupValues.put("OnTime", onTime);
		groupValues.put("RecType", recType);

		// Runs after the upsert and matches the row just written as well; every row of groupName
		// ends up with this onTime and recType.
		this.database.update("DocWalletFileTable", groupValues, "GroupName = ?",
				new String[] { groupName });
	}

	/**
	 * Removes every file row with this ServerID.
	 */
	public void DeleteDocFile(String serverID) {
		this.database.delete("DocWalletFileTable", "ServerID = ?",
				new String[] { serverID });
	}

	/**
	 * Sets ServerID on the rows whose docID column equals docID.
	 */
	public void UpdateDocWalletSeverIDTable(String docID,
			String serverID) {
		ContentValues values = new ContentValues();

		values.put("ServerID", serverID);

		SQLiteDatabase db = this.database;

		db.update("DocWalletFileTable", values, "docID = ?",
				new String[] { docID });
	}

	public void TruncateDocWalletFile() {
		this.database.delete("DocWalletFileTable", null, null);
	}

	/**
	 * Plain insert, so an entry logged twice appears twice; the Truncate overloads clear entries
	 * by DateStr.
	 */
	public void InsertTimelineSingleList(String recType,
			String msgTitle, String dateTime, String dateStr,
			String message) {
		ContentValues values = new ContentValues();

		values.put("RecType", recType);
		values.put("Message", message);
		values.put("DateTime", dateTime);
		values.put("DateStr", dateStr);
		values.put("MsgTitle", msgTitle);

		this.database.insert("TimelineSingleListTlb", null, values);
	}

	/**
	 * Removes one record type for a given DateStr; the overload below removes every type for it.
	 */
	public void TruncateTimelineSingleList(String dateStr,
			String recType) {
		this.database.delete("TimelineSingleListTlb", "DateStr = ? AND RecType = ?",
				new String[] { dateStr, recType });
	}
	
	public void TruncateTimelineSingleList(String dateStr) {
		this.database.delete("TimelineSingleListTlb", "DateStr = ?",
				new String[] { dateStr });
	}

	/**
	 * Plain insert with no key check; TruncateTimelineSummeryList clears the rows of one DateStr.
	 */
	public void InsertTimelineSummeryList(String recType,
			String dateTime, String dateStr, String counter,
			String message) {
		ContentValues values = new ContentValues();

		values.put("RecType", recType);
		values.put("Message", message);
		values.put("Counter", counter);
		values.put("DateTime", dateTime);
		values.put("DateStr", dateStr);
		
		this.database.insert("TimelineSummeryListTlb", null, values);
	}

	public void TruncateTimelineSummeryList(String dateStr) {
		this.database.delete("TimelineSummeryListTlb", "DateStr = ?",
				new String[] { dateStr });
	}

	/**
	 * Plain insert of one schedule entry, with no check for an existing ServerID.
	 */
	public void InsertScheduleList(String recType, String dbTime,
			String groupName, String routeName, String imageName,
			String serverID, String selectType) {
		ContentValues values = new ContentValues();

		values.put("RecType", recType);
		values.put("DBTime", dbTime);
		values.put("GroupName", groupName);
		values.put("RouteName", routeName);
		values.put("ImageName", imageName);
		values.put("ServerID", serverID);
		values.put("SelectType", selectType);

		this.database.insert("ScheduleListTlb", null, values);
	}

	/**
	 * Changes DBTime for every entry in groupName at once.
	 */
	public void UpdateScheduleTimeList(String dbTime, String groupName) {
		ContentValues values = new ContentValues();
		values.put("DBTime", dbTime);

		this.database.update("ScheduleListTlb", values, "GroupName = ?",
				new String[] { groupName });
	}

	public void TruncateScheduleList() {
		this.database.delete("ScheduleListTlb", null, null);
	}

	/**
	 * Queues one message row, which deleteXMPPPendingMsgRecord removes by PacketID; the recipient
	 * goes into the column spelled RecipintNum.
	 */
	public void InsertXMPPPendingMsgTable(String recipientNum,
			String msgDescri, String isGroupMsg, String msgType,
			String packetID) {
		ContentValues values = new ContentValues();

		values.put("RecipintNum", recipientNum);
		values.put("MsgDescri", msgDescri);
		values.put("IsGroupMsg", isGroupMsg);
		values.put("MsgType", msgType);
		values.put("PacketID", packetID);

		this.database.insert("XMPPPendingMsgTable", null, values);
	}

	public void deleteXMPPPendingMsgRecord(String packetID) {
		this.database.delete("XMPPPendingMsgTable", "PacketID = ?",
				new String[] { packetID });
	}

	/**
	 * Private; reached only from UpdateAssessmentItemTable when no row matches, and writes the key
	 * columns that the update leaves out.
	 */
	private void InsertAssessmentItemTable(String paramName, String paramValue, String groupType) {
		ContentValues values = new ContentValues();

		values.put("ParamName", paramName);
		values.put("ParamValue", paramValue);
		values.put("GroupType", groupType);

		this.database.insert("AssessmentListTlb", null, values);
	}

	/**
	 * Upsert keyed on ParamName and GroupType; on a match only ParamValue changes.
	 */
	public void UpdateAssessmentItemTable(String paramName, String paramValue, String groupType) {
		ContentValues values = new ContentValues();

		values.put("ParamValue", paramValue);
		int rows = this.database.update("AssessmentListTlb", values,
				"ParamName = ? AND GroupType = ?", new String[] { paramName, groupType });
		if (rows <= 0)
			InsertAssessmentItemTable(paramName, paramValue, groupType);
	}

	/**
	 * Plain insert with no check for an existing AptID, so the same appointment inserted twice
	 * gives two rows; speID is stored under SpecialID and alertTime under RemindBy.
	 */
	public void InsertAppointmentListTable(String aptID, String companyID,
			String speID, String docID, String docName, String dateStr,
			String fTime, String tTime, String aptFor, String alertTime,
			String detais, String aptType, String grpName, String email,
			String mobile, String spe) {
		ContentValues values = new ContentValues();

		values.put("AptID", aptID);
		values.put("CompanyID", companyID);
		values.put("SpecialID", speID);
		values.put("DoctorID", docID);
		values.put("DoctorName", docName);
		values.put("DateStr", dateStr);
		values.put("FromTime", fTime);
		values.put("ToTime", tTime);
		values.put("AptFor", aptFor);
		values.put("RemindBy", alertTime);
		values.put("Details", detais);
		values.put("AptType", aptType);
		values.put("GroupName", grpName);
		values.put("Email", email);
		values.put("MobileNo", mobile);
		values.put("Speciality", spe);

		this.database.insert("AppointmentListTlb", null, values);
	}

	/**
	 * Rewrites every column except AptID and Speciality for the row with aptID, so Speciality
	 * keeps its inserted value; no row is created when aptID is absent.
	 */
	public void UpdateAppointmentListTable(String aptID, String companyID,
			String speID, String docID, String docName, String dateStr,
			String fTime, String tTime, String aptFor, String alertTime,
			String detais, String aptType, String grpName, String email,
			String mobile) {

		ContentValues values = new ContentValues();

		values.put("CompanyID", companyID);
		values.put("SpecialID", speID);
		values.put("DoctorID", docID);
		values.put("DoctorName", docName);
		values.put("DateStr", dateStr);
		values.put("FromTime", fTime);
		values.put("ToTime", tTime);
		values.put("AptFor", aptFor);
		values.put("RemindBy", alertTime);
		values.put("Details", detais);
		values.put("AptType", aptType);
		values.put("GroupName", grpName);
		values.put("Email", email);
		values.put("MobileNo", mobile);

		this.database.update("AppointmentListTlb", values, "AptID = ?",
				new String[] { aptID });
	}

	/**
	 * Removes one appointment by AptID.
	 */
	public void deleteAppointmentListRecord(String aptID) {
		this.database.delete("AppointmentListTlb", "AptID = ?",
				new String[] { aptID });
	}

	public void TruncateAppointmentList() {
		this.database.delete("AppointmentListTlb", null, null);
	}

	/**
	 * Plain insert; planID goes to the PlanName column and planStatus to LicStatus.
	 */
	public void InsertMySubscriptionTable(String planID, String planDur,
			String key, String fDate, String tDate, String measure,
			String feature, String compID, String grpName, String planStatus) {

		ContentValues values = new ContentValues();

		values.put("PlanName", planID);
		values.put("PlanDura", planDur);
		values.put("Key", key);
		values.put("FromDate", fDate);
		values.put("ToDate", tDate);
		values.put("Measure", measure);
		values.put("Features", feature);
		values.put("CompanyID", compID);
		values.put("GroupName", grpName);
		values.put("LicStatus", planStatus);

		this.database.insert("MySubscriptionListTlb", null, values);
	}

	public void TruncateMySubscriptionList() {
		this.database.delete("MySubscriptionListTlb", null, null);
	}
	
	/**
	 * Runs query with no bind arguments; the caller receives the open Cursor and must close it.
	 */
	public Cursor getReadData(String query) {
		return this.database.rawQuery(query, null);
	}

	/**
	 * Executes one SQL statement that returns no rows; SQLiteDatabase.execSQL throws SQLException
	 * when the statement fails.
	 */
	public void getExcecuteSQL(String sql) {
		this.database.execSQL(sql);
	}
}
