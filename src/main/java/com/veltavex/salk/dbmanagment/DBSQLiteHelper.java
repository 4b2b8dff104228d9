/*
 * Opens the app's SQLite database and builds or migrates its tables through DBTableInfo.
 * SQLiteOpenHelper calls onCreate when the file does not exist yet, and onUpgrade when the stored
 * version is below the one given here. Each call runs inside a transaction, so a failing step
 * rolls back and the new version is not recorded. Both methods visit the same tables in the same
 * order, with one call on a fresh DBTableInfo per table.
 */
package com.veltavex.salk.dbmanagment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSQLiteHelper extends SQLiteOpenHelper{
	/**
	 * Raising the version above 12 makes existing installs run onUpgrade on their next open. A
	 * stored version above 12 reaches SQLiteOpenHelper's default onDowngrade, which throws.
	 */
	public DBSQLiteHelper(Context context) {
		
		super(context, "natures_five.db",null, 12);
		
	}
	
	
	/**
	 * Runs only for a new install, so users who already have the file get any table added later
	 * only through that table's Upgrade method.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Tables are created one after another on the same handle, and if any call throws, the
		// surrounding transaction discards every table created so far.
		new DBTableInfo().NotificationListTableCreate(db);
		
		new DBTableInfo().PurchasePlanListTableCreate(db);
		new DBTableInfo().PlanOffersListTableCreate(db);

		new DBTableInfo().DocWalletFileTableCreate(db);
		
		new DBTableInfo().cityListTableCreate(db);
		
	
		new DBTableInfo().categoryListTableCreate(db);
		
		new DBTableInfo().subCategoryListTableCreate(db);
		
		new DBTableInfo().AuthorListTableCreate(db);

		new DBTableInfo().ArticleListTableCreate(db);
		
		new DBTableInfo().ArticlePageListTableCreate(db);
		
		new DBTableInfo().AssessmentListTableCreate(db);
		
		new DBTableInfo().WaterTrackListTableCreate(db);
		
		new DBTableInfo().SleepTrackListTableCreate(db);

		new DBTableInfo().SportActivityListTableCreate(db);
	
		new DBTableInfo().SportActivityRecordListTableCreate(db);

		new DBTableInfo().FoodRecordListTableCreate(db);
		
		new DBTableInfo().FoodContainerListTableCreate(db);

		new DBTableInfo().FoodRecordLogListTableCreate(db);
		
	
		new DBTableInfo().PedometerRecordLogListTableCreate(db);

		new DBTableInfo().DistanceRecordLogListTableCreate(db);

		new DBTableInfo().CaloriesRecordLogListTableCreate(db);
		
		
		new DBTableInfo().ScheduleListTableCreate(db);
		new DBTableInfo().TimelineSingleListTableCreate(db);
		new DBTableInfo().TimelineSummeryListTableCreate(db);
		
		new DBTableInfo().ExpertCommMsgListTableCreate(db);
		new DBTableInfo().ExpertUserListTableCreate(db);
		new DBTableInfo().recDashboardListTableCreate(db);
		new DBTableInfo().recDashboardSubListTableCreate(db);
		new DBTableInfo().RoutingTrackListTableCreate(db);
		new DBTableInfo().XMPPPendingMsgTableCreate(db);
		new DBTableInfo().AppointmentListTableCreate(db);
		new DBTableInfo().MySubscriptionListTableCreate(db);
	}

	/**
	 * Each table's Upgrade method receives the stored and target versions, for example 11 and 12,
	 * and decides what to change; this method does no version check of its own.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Every table's Upgrade method is called on each version change, whether or not that
		// table's schema changed.
		new DBTableInfo().NotificationListTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().PurchasePlanListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().PlanOffersListTableUpgrade(db,oldVersion,newVersion);

		new DBTableInfo().DocWalletFileTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().cityListTableUpgrade(db,oldVersion,newVersion);
		
	
		new DBTableInfo().categoryListTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().subCategoryListTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().AuthorListTableUpgrade(db,oldVersion,newVersion);

		new DBTableInfo().ArticleListTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().ArticlePageListTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().AssessmentListTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().WaterTrackListTableUpgrade(db,oldVersion,newVersion);

		new DBTableInfo().SleepTrackListTableUpgrade(db,oldVersion,newVersion);

		new DBTableInfo().SportActivityListTableUpgrade(db,oldVersion,newVersion);
	
		new DBTableInfo().SportActivityRecordListTableUpgrade(db,oldVersion,newVersion);

		new DBTableInfo().FoodRecordListTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().FoodContainerListTableUpgrade(db,oldVersion,newVersion);

		new DBTableInfo().FoodRecordLogListTableUpgrade(db,oldVersion,newVersion);
		
	
		new DBTableInfo().PedometerRecordLogListTableUpgrade(db,oldVersion,newVersion);

		new DBTableInfo().DistanceRecordLogListTableUpgrade(db,oldVersion,newVersion);

		new DBTableInfo().CaloriesRecordLogListTableUpgrade(db,oldVersion,newVersion);
		
		
		new DBTableInfo().ScheduleListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().TimelineSingleListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().TimelineSummeryListTableUpgrade(db,oldVersion,newVersion);
		
		new DBTableInfo().ExpertCommMsgListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().ExpertUserListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().recDashboardListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().recDashboardSubListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().RoutingTrackListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().XMPPPendingMsgTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().AppointmentListTableUpgrade(db,oldVersion,newVersion);
		new DBTableInfo().MySubscriptionListTableUpgrade(db,oldVersion,newVersion);
	}
	
}
