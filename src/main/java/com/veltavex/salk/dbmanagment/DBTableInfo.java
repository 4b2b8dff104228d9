/*
 * Holds the SQLite schema for the app's local store as one block per table: column-name constants,
 * a CREATE TABLE statement built from them, and a pair of methods. Callers keep an instance and
 * pass an open SQLiteDatabase to each *Create method when the database is first built, and to each
 * *Upgrade method when its version changes. Every Upgrade drops its table with DROP TABLE IF
 * EXISTS and then calls the matching Create, without reading either version number, so any upgrade
 * erases that table's rows. Many column constants, such as dbDateTime, dbIsServerSync and
 * dbImageName, are declared once and reused by several tables, so renaming one renames that column
 * in all of them.
 */
package com.veltavex.salk.dbmanagment;

import android.database.sqlite.SQLiteDatabase;

/**
 * Every table and column name is an instance field, not a static one, so code that needs a name
 * must hold a DBTableInfo object. All fields are final and the class keeps no other state.
 */
public class DBTableInfo {


	/* cityList_table fields-names and & Query for creating table,upgrade table          */

	public final String cityList_tlb = "cityListTlb";
	/**
	 * These constants are the column keys callers use in queries. The create statement lists the
	 * columns in its own order (ID, code, name and so on), and that is the order a SELECT *
	 * returns.
	 */
	public final String dbCityID = "CityID";
	public final String dbCityName = "CityName";
	public final String dbCityCode = "CityCode";
	public final String dbCityPinCode = "CityPinCode";
	public final String dbCityService = "CityService";
	public final String dbCityAirport = "CityAirport";


	/**
	 * Every city column is text, so IDs and pin codes are stored and compared as strings. For
	 * example, a stored "010" stays "010" instead of becoming 10, and "10" sorts before "9".
	 */
	final String cityListTableCreate = "create table " + cityList_tlb + "("
	+ dbCityID + " text, "
	+ dbCityCode + " text, "
	+ dbCityName + " text, "
	+ dbCityPinCode + " text, "
	+ dbCityService + " text, "
	+ dbCityAirport + " text  );";

	/**
	 * Runs a plain create table without IF NOT EXISTS, so execSQL throws if cityListTlb already
	 * exists. Call it only on a database where the table is absent.
	 */
	public void cityListTableCreate(SQLiteDatabase db) {
		db.execSQL(cityListTableCreate);
	}

	/**
	 * The version arguments are never read, so every upgrade drops the table and rebuilds it
	 * empty, whatever the old and new versions are. IF EXISTS keeps the drop from failing when the
	 * table was never created. The drop must come first because the create that follows has no IF
	 * NOT EXISTS.
	 */
	public void cityListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + cityList_tlb);
		cityListTableCreate(db);

	}
	/* category_table fields-names and & Query for creating table,upgrade table          */

	public final String categoryList_tlb = "categoryListTlb";
	/**
	 * dbCatID is reused by the sub-category and article tables, and dbImageName by about ten later
	 * tables. These constants therefore fix the column name in all of them.
	 */
	public final String dbCatID = "CatID";
	public final String dbCatName = "CatName";
	public final String dbImageName = "ImageName";


	/**
	 * Three text columns with no key and no uniqueness constraint, so inserting the same category
	 * twice stores two rows.
	 */
	final String categoryListTableCreate = "create table " + categoryList_tlb + "("
	+ dbCatID + " text, "
	+ dbCatName + " text, "
	+ dbImageName + " text  );";

	public void categoryListTableCreate(SQLiteDatabase db) {
		db.execSQL(categoryListTableCreate);
	}

	/**
	 * Same drop-then-create as the city table: existing categories are lost and must be inserted
	 * again after any version change.
	 */
	public void categoryListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + categoryList_tlb);
		categoryListTableCreate(db);

	}
	/* subCategory_table fields-names and & Query for creating table,upgrade table          */

	public final String subCategoryList_tlb = "subCategoryListTlb";
	public final String dbSubCatID = "SubCatID";

	public final String dbSubCatName = "SubCatName";



	/**
	 * Reuses dbCatID and dbImageName from the category block. A sub-category row holds its
	 * parent's CatID only as a text value, with no foreign key, so deleting a category row leaves
	 * its sub-category rows in place.
	 */
	final String subCategoryListTableCreate = "create table " + subCategoryList_tlb + "("
	+ dbSubCatID + " text, "
	+ dbCatID + " text, "
	+ dbSubCatName + " text, "
	+ dbImageName + " text  );";

	public void subCategoryListTableCreate(SQLiteDatabase db) {
		db.execSQL(subCategoryListTableCreate);
	}

	/**
	 * Rebuilds only this table, so after an upgrade sub-category rows are gone even if the
	 * category table keeps its rows.
	 */
	public void subCategoryListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + subCategoryList_tlb);
		subCategoryListTableCreate(db);

	}

	/* Author_table fields-names and & Query for creating table,upgrade table          */

	public final String AuthorList_tlb = "AuthorListTlb";
	/**
	 * dbAuthID is also a column of the article table, dbEmail of the appointment table, and
	 * dbMobileNo of the expert-user and appointment tables.
	 */
	public final String dbAuthID = "AuthID";
	public final String dbAuthName = "AuthName";
	public final String dbEmail = "Email";
	public final String dbMobileNo = "MobileNo";
	public final String dbGender = "Gender";
	/**
	 * Latitude and longitude are stored as text. Comparisons on them are therefore string
	 * comparisons, where "10.5" sorts before "9.1", unless the SQL casts them to a number.
	 */
	public final String dbLat = "Latitude";
	public final String dbLng = "Longitude";
	public final String dbUserAddr = "UserAddr";
	public final String dbSpecialist = "Specialist";
	public final String dbFacebookLink = "FacebookLink";
	public final String dbTwitterLink = "TwitterLink";
	public final String dbYoutubeLink = "YoutubeLink";
	public final String dbGoogleLink = "GoogleLink";
	public final String dbBioAuthor = "BioAuthor";

	/**
	 * The column order here differs from the declaration order above: ImageName is third, and
	 * GoogleLink comes before YoutubeLink. This matters only to code that reads columns by
	 * position.
	 */
	final String AuthorListTableCreate = "create table " + AuthorList_tlb + "("
	+ dbAuthID + " text, "
	+ dbAuthName + " text, "
	+ dbImageName + " text, "
	+ dbEmail + " text, "
	+ dbMobileNo + " text, "
	+ dbGender + " text, "
	+ dbLat + " text, "
	+ dbLng + " text, "
	+ dbUserAddr + " text, "
	+ dbSpecialist + " text, "
	+ dbFacebookLink + " text, "
	+ dbTwitterLink + " text, "
	+ dbGoogleLink + " text, "
	+ dbYoutubeLink + " text, "
	+ dbBioAuthor + " text  );";

	public void AuthorListTableCreate(SQLiteDatabase db) {
		db.execSQL(AuthorListTableCreate);
	}

	public void AuthorListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + AuthorList_tlb);
		// Author rows are dropped whether or not the article table is upgraded too, so articles
		// can keep AuthID values with no matching author.
		AuthorListTableCreate(db);
	}


	/* Article_table fields-names and & Query for creating table,upgrade table          */

	public final String ArticleList_tlb = "ArticleListTlb";
	/**
	 * dbDateTime is reused by most of the later tables, and dbImageKey and dbPosition by the page
	 * and doc-wallet tables. Changing one of these values renames the column everywhere it is
	 * used.
	 */
	public final String dbArticleID = "ArticleID";
	public final String dbMsgDescri = "MsgDescri";
	public final String dbMsgTitle = "MsgTitle";
	public final String dbDateTime = "DateTime";
	public final String dbIsSaveArti = "IsSaveArti";
	public final String dbImageKey = "ImageKey";
	public final String dbPosition = "Position";




	/**
	 * An article refers to a category and an author only through the CatID and AuthID text
	 * columns. IsSaveArti and Position are text too, so a Position of "10" sorts before "9" unless
	 * cast.
	 */
	final String ArticleListTableCreate = "create table " + ArticleList_tlb + "("
	+ dbArticleID + " text, "
	+ dbMsgTitle + " text, "
	+ dbMsgDescri + " text, "
	+ dbDateTime + " text, "
	+ dbImageName + " text, "
	+ dbCatID + " text, "
	+ dbAuthID + " text, "
	+ dbIsSaveArti + " text, "
	+ dbImageKey + " text, "
	+ dbPosition + " text  );";

	public void ArticleListTableCreate(SQLiteDatabase db) {
		db.execSQL(ArticleListTableCreate);
	}

	public void ArticleListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ArticleList_tlb);
		// Dropping the table also discards every IsSaveArti value, so articles marked as saved
		// lose that mark on any version change.
		ArticleListTableCreate(db);

	}

	/* ArticlePage_table fields-names and & Query for creating table,upgrade table          */

	public final String ArticlePageList_tlb = "ArticlePageListTlb";

	/**
	 * ArtiPageIndex is declared integer, the only numeric column in the page table, so ORDER BY on
	 * it sorts 2 before 10.
	 */
	public final String dbArtiPageIndex = "ArtiPageIndex";



	/**
	 * Page rows repeat the article's ArticleID, title, description and image columns. Nothing is
	 * unique, so several pages can share one ArticleID, and rows with the same index can repeat.
	 */
	final String ArticlePageListTableCreate = "create table " + ArticlePageList_tlb + "("
	+ dbArticleID + " text, "
	+ dbMsgTitle + " text, "
	+ dbMsgDescri + " text, "
	+ dbImageName + " text, "
	+ dbArtiPageIndex + " integer, "
	+ dbImageKey + " text  );";

	public void ArticlePageListTableCreate(SQLiteDatabase db) {
		db.execSQL(ArticlePageListTableCreate);
	}

	public void ArticlePageListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ArticlePageList_tlb);
		ArticlePageListTableCreate(db);

	}

	/* WaterTrack_table fields-names and & Query for creating table,upgrade table          */

	public final String WaterTrackList_tlb = "WaterTrackListTlb";
	/**
	 * IsServerSync and IsDeleteFlag are reused by several logging tables below. They are text
	 * columns, so a WHERE clause must match the exact string callers wrote for each flag value.
	 */
	public final String dbWaterGlass = "WaterGlass";
	public final String dbIsServerSync = "IsServerSync";
	public final String dbIsDeleteFlag = "IsDeleteFlag";




	/**
	 * WaterGlass is INTEGER, so SUM over it adds glass counts numerically, while DateTime stays
	 * text and is filtered as a string.
	 */
	final String WaterTrackListTableCreate = "create table " + WaterTrackList_tlb + "("
	+ dbWaterGlass + " INTEGER, "
	+ dbDateTime + " text, "
	+ dbIsServerSync + " text, "
	+ dbIsDeleteFlag + " text  );";

	public void WaterTrackListTableCreate(SQLiteDatabase db) {
		db.execSQL(WaterTrackListTableCreate);
	}

	public void WaterTrackListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + WaterTrackList_tlb);
		// The drop does not look at IsServerSync, so rows still waiting to be synced are lost
		// together with synced ones.
		WaterTrackListTableCreate(db);

	}

	/* SleepTrack_table fields-names and & Query for creating table,upgrade table          */

	public final String SleepTrackList_tlb = "SleepTrackListTlb";
	/**
	 * SleepMinutes is stored as an integer, while SleepValue and SleepQuality are text, so only
	 * minutes can be summed without a cast.
	 */
	public final String dbSleepMinutes = "SleepMinutes";
	public final String dbSleepValue = "SleepValue";
	public final String dbSleepQuality = "SleepQuality";




	/**
	 * Follows the tracking-table shape used elsewhere: one numeric measure, plus DateTime and
	 * IsServerSync as text.
	 */
	final String SleepTrackListTableCreate = "create table " + SleepTrackList_tlb + "("
	+ dbSleepMinutes + " INTEGER, "
	+ dbSleepValue + " text, "
	+ dbDateTime + " text, "
	+ dbIsServerSync + " text, "
	+ dbSleepQuality + " text  );";

	public void SleepTrackListTableCreate(SQLiteDatabase db) {
		db.execSQL(SleepTrackListTableCreate);
	}

	public void SleepTrackListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SleepTrackList_tlb);
		SleepTrackListTableCreate(db);

	}

	/* SportActivity_table fields-names and & Query for creating table,upgrade table          */

	public final String SportActivityList_tlb = "SportActivityListTlb";
	/**
	 * dbActID is reused as the activity link in the activity-record and dashboard sub tables.
	 * dbCalories is reused by the food-record and calories-log tables.
	 */
	public final String dbActName = "ActName";
	public final String dbActID = "ActID";
	public final String dbCalories = "Calories";


	/**
	 * Calories is text, so totals computed in SQL need a cast to REAL or INTEGER. Otherwise "100"
	 * sorts before "90".
	 */
	final String SportActivityListTableCreate = "create table " + SportActivityList_tlb + "("
	+ dbActID + " text, "
	+ dbActName + " text, "
	+ dbCalories + " text  );";

	public void SportActivityListTableCreate(SQLiteDatabase db) {
		db.execSQL(SportActivityListTableCreate);
	}

	public void SportActivityListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SportActivityList_tlb);
		SportActivityListTableCreate(db);

	}

	/* SportActivityRecord_table fields-names and & Query for creating table,upgrade table          */

	public final String SportActivityRecordList_tlb = "SportActivityRecordListTlb";
	/**
	 * recID has no db prefix but names the RecID column. It is an autoincrement key in the
	 * activity-record, food-log and dashboard tables, and a plain integer in the dashboard sub
	 * table.
	 */
	public final String recID = "RecID";
	public final String dbDuration = "Duration";
	public final String dbActDoType = "ActDoType";




	/**
	 * With integer primary key autoincrement, SQLite fills RecID when the insert omits it and
	 * never reuses ids. After rows 1, 2 and 3 with row 3 deleted, the next insert gets 4.
	 */
	final String SportActivityRecordListTableCreate = "create table " + SportActivityRecordList_tlb + "("
	+ dbActID + " text, "
	+ dbDuration + " text, "
	+ dbDateTime + " text, "
	+ dbIsServerSync + " text, "
	+ dbActDoType + " text, "
	+ recID + " integer primary key autoincrement  );";

	public void SportActivityRecordListTableCreate(SQLiteDatabase db) {
		db.execSQL(SportActivityRecordListTableCreate);
	}

	public void SportActivityRecordListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SportActivityRecordList_tlb);
		// Dropping an AUTOINCREMENT table also removes its sqlite_sequence entry, so after an
		// upgrade RecID numbering starts again at 1.
		SportActivityRecordListTableCreate(db);

	}

	/* FoodContainer_table fields-names and & Query for creating table,upgrade table          */

	public final String FoodContainerList_tlb = "FoodContainerListTlb";
	/**
	 * dbContainID is the container link reused by the food-record, food-log and dashboard sub
	 * tables.
	 */
	public final String dbContainerName = "ContainerName";
	public final String dbContainID = "ContainID";
	public final String dbContainValue = "ContainValue";
	public final String dbContainUnit = "ContainUnit";



	/**
	 * ContainValue and ContainUnit are separate text columns, so an amount and its unit are read
	 * as two strings and combined by the caller.
	 */
	final String FoodContainerListTableCreate = "create table " + FoodContainerList_tlb + "("
	+ dbContainID + " text, "
	+ dbContainerName + " text, "
	+ dbContainValue + " text, "
	+ dbContainUnit + " text  );";

	public void FoodContainerListTableCreate(SQLiteDatabase db) {
		db.execSQL(FoodContainerListTableCreate);
	}

	public void FoodContainerListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + FoodContainerList_tlb);
		FoodContainerListTableCreate(db);

	}

	/* FoodRecord_table fields-names and & Query for creating table,upgrade table          */

	public final String FoodRecordList_tlb = "FoodRecordListTlb";
	/**
	 * Nutrient columns hold text. Combined with dbCalories they describe one food item per row,
	 * tied to a container by ContainID.
	 */
	public final String dbFoodName = "FoodName";
	public final String dbFoodID = "FoodID";
	public final String dbProtein = "Protein";
	public final String dbFat = "Fat";
	public final String dbCarbs = "Carbs";
	public final String dbFiber = "Fiber";



	/**
	 * No key on FoodID, so the same food can be inserted more than once and lookups by FoodID may
	 * return several rows.
	 */
	final String FoodRecordListTableCreate = "create table " + FoodRecordList_tlb + "("
	+ dbFoodID + " text, "
	+ dbFoodName + " text, "
	+ dbCalories + " text, "
	+ dbProtein + " text, "
	+ dbFat + " text, "
	+ dbCarbs + " text, "
	+ dbFiber + " text, "
	+ dbContainID + " text  );";

	public void FoodRecordListTableCreate(SQLiteDatabase db) {
		db.execSQL(FoodRecordListTableCreate);
	}

	public void FoodRecordListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + FoodRecordList_tlb);
		FoodRecordListTableCreate(db);

	}

	/* FoodRecordLog_table fields-names and & Query for creating table,upgrade table          */

	public final String FoodRecordLogList_tlb = "FoodRecordLogListTlb";
	/**
	 * dbQuantity also appears in the dashboard sub table, and dbRouteName in the routing-track and
	 * schedule tables. dbServerID is reused by the doc-wallet and schedule tables.
	 */
	public final String dbQuantity = "Quantity";

	public final String dbISRoutineRec = "ISRoutineRec";
	public final String dbRouteName = "RouteName";
	public final String dbServerID = "ServerID";



	/**
	 * RecID is the autoincrement key even though it sits in the middle of the column list; where a
	 * column appears does not affect key behaviour. FoodID and ContainID link to the other food
	 * tables only by value.
	 */
	final String FoodRecordLogListTableCreate = "create table " + FoodRecordLogList_tlb + "("
	+ dbFoodID + " text, "
	+ dbQuantity + " text, "
	+ dbDateTime + " text, "
	+ dbIsServerSync + " text, "
	+ dbContainID + " text, "
	+ recID + " integer primary key autoincrement, "
	+ dbISRoutineRec + " text, "
	+ dbRouteName + " text, "
	+ dbServerID + " text  );";

	public void FoodRecordLogListTableCreate(SQLiteDatabase db) {
		db.execSQL(FoodRecordLogListTableCreate);
	}

	public void FoodRecordLogListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + FoodRecordLogList_tlb);
		// Dropping this log resets RecID numbering and removes unsynced entries, just as the
		// activity-record upgrade does.
		FoodRecordLogListTableCreate(db);

	}

	/* PedometerRecordLog_table fields-names and & Query for creating table,upgrade table          */

	public final String PedometerRecordLogList_tlb = "PedometerRecordLogListTlb";
	public final String dbSteps = "Steps";




	/**
	 * The pedometer, calories and distance logs all share one three-column shape: a text value,
	 * DateTime and IsServerSync. Nothing makes a date unique, so one day can have several rows.
	 */
	final String PedometerRecordLogListTableCreate = "create table " + PedometerRecordLogList_tlb + "("
	+ dbSteps + " text, "
	+ dbDateTime + " text, "
	+ dbIsServerSync + " text  );";

	public void PedometerRecordLogListTableCreate(SQLiteDatabase db) {
		db.execSQL(PedometerRecordLogListTableCreate);
	}

	public void PedometerRecordLogListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + PedometerRecordLogList_tlb);
		PedometerRecordLogListTableCreate(db);

	}

	/* CaloriesRecordLog_table fields-names and & Query for creating table,upgrade table          */

	public final String CaloriesRecordLogList_tlb = "CaloriesRecordLogListTlb";




	/**
	 * Declares no constants of its own; the calories value column reuses dbCalories from the
	 * sport-activity block.
	 */
	final String CaloriesRecordLogListTableCreate = "create table " + CaloriesRecordLogList_tlb + "("
	+ dbCalories + " text, "
	+ dbDateTime + " text, "
	+ dbIsServerSync + " text  );";

	public void CaloriesRecordLogListTableCreate(SQLiteDatabase db) {
		db.execSQL(CaloriesRecordLogListTableCreate);
	}

	public void CaloriesRecordLogListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + CaloriesRecordLogList_tlb);
		CaloriesRecordLogListTableCreate(db);

	}

	/* DistanceRecordLog_table fields-names and & Query for creating table,upgrade table          */

	public final String DistanceRecordLogList_tlb = "DistanceRecordLogListTlb";
	public final String dbDistance = "Distance";




	/**
	 * Distance is text, so a sum or average over it in SQL needs an explicit cast.
	 */
	final String DistanceRecordLogListTableCreate = "create table " + DistanceRecordLogList_tlb + "("
	+ dbDistance + " text, "
	+ dbDateTime + " text, "
	+ dbIsServerSync + " text  );";

	public void DistanceRecordLogListTableCreate(SQLiteDatabase db) {
		db.execSQL(DistanceRecordLogListTableCreate);
	}

	public void DistanceRecordLogListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DistanceRecordLogList_tlb);
		DistanceRecordLogListTableCreate(db);

	}

	/* ExpertCommMsg_table fields-names and & Query for creating table,upgrade table          */

	public final String ExpertCommMsgList_tlb = "ExpertCommMsgListTlb";
	/**
	 * dbAllotedGrpID is declared here but used only by the expert-user table; the message table
	 * below does not include it.
	 */
	public final String dbMessage = "Message";
	public final String dbExpertName = "ExpertName";
	public final String dbExpertID = "ExpertID";
	public final String dbMsgID = "MsgID";
	public final String dbIsRead = "IsRead";
	public final String dbIsInbox = "IsInbox";
	public final String dbAllotedGrpID = "AllotedGrpID";
	public final String dbMsgType = "MsgType";
	public final String dbFileName = "FileName";

	/**
	 * This is the only create string declared private; the others have package visibility. Only
	 * ExpertCommMsgListTableCreate(db) can run it. Its flags (IsRead, IsServerSync, IsInbox) are
	 * text.
	 */
	private final String ExpertCommMsgListTableCreate = "create table " + ExpertCommMsgList_tlb + "("
	+ dbMsgID + " text, "
	+ dbMessage + " text, "
	+ dbExpertID + " text, "
	+ dbExpertName + " text, "
	+ dbIsRead + " text, "
	+ dbIsServerSync + " text, "
	+ dbDateTime + " text, "
	+ dbIsInbox + " text, "
	+ dbMsgType + " text, "
	+ dbFileName + " text  );";

	public void ExpertCommMsgListTableCreate(SQLiteDatabase db) {
		db.execSQL(ExpertCommMsgListTableCreate);
	}

	public void ExpertCommMsgListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ExpertCommMsgList_tlb);
		ExpertCommMsgListTableCreate(db);

	}

	/* ExpertUser_table fields-names and & Query for creating table,upgrade table          */

	public final String ExpertUserList_tlb = "ExpertUserListTlb";
	/**
	 * Expert-user rows share ExpertID and ExpertName with the message table, which links messages
	 * to experts only by value.
	 */
	public final String dbExpertEdu = "ExpertEdu";
	public final String dbExpertAbout = "ExpertAbout";
	public final String dbExpertSpecility = "ExpertSpecility";




	/**
	 * Also stores AllotedGrpID and MobileNo. The MobileNo column name is shared with the author
	 * and appointment tables.
	 */
	final String ExpertUserListTableCreate = "create table " + ExpertUserList_tlb + "("
	+ dbExpertID + " text, "
	+ dbExpertName + " text, "
	+ dbExpertEdu + " text, "
	+ dbExpertAbout + " text, "
	+ dbExpertSpecility + " text, "
	+ dbAllotedGrpID + " text, "
	+ dbMobileNo + " text  );";

	public void ExpertUserListTableCreate(SQLiteDatabase db) {
		db.execSQL(ExpertUserListTableCreate);
	}

	public void ExpertUserListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ExpertUserList_tlb);
		ExpertUserListTableCreate(db);

	}

	/* recDashboard_table fields-names and & Query for creating table,upgrade table          */

	public final String recDashboardList_tlb = "recDashboardListTlb";
	public final String dbRecName = "RecName";
	public final String dbRecDesc = "RecDesc";
	public final String dbRecType = "RecType";

	/**
	 * RecID is the autoincrement key here. Some separators lack a space before the next column
	 * name, which SQLite still parses the same way.
	 */
	final String recDashboardListTableCreate = "create table " + recDashboardList_tlb + "("
	+ recID + " integer primary key autoincrement, "
	+ dbRecName + " text,"
	+ dbRecDesc + " text, "
	+ dbRecType + " text,"
	+ dbDateTime + " text  );";

	public void recDashboardListTableCreate(SQLiteDatabase db) {
		db.execSQL(recDashboardListTableCreate);
	}

	public void recDashboardListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + recDashboardList_tlb);
		// Rebuilding this table restarts RecID at 1. Sub-table rows that still hold old RecID
		// values could then match new dashboard rows, unless the sub-table upgrade also runs.
		recDashboardListTableCreate(db);

	}

	/* recDashboardSub_table fields-names and & Query for creating table,upgrade table          */

	public final String recDashboardSubList_tlb = "recDashboardSubListTlb";
	public final String dbIsChecked = "IsChecked";
	public final String dbOptionID = "OptionID";
	public final String dbOptionName = "OptionName";
	public final String dbVideoLink = "VideoLink";
	/**
	 * dbOptionID is reused by the routing-track table, and dbVideoLink and dbDays are used only in
	 * the sub table below.
	 */
	public final String dbDays = "Days";







	/**
	 * RecID here is a plain integer, not a key, so many sub rows can carry the same dashboard
	 * RecID. Each row can also hold an activity, quantity, container, option and message.
	 */
	final String recDashboardSubListTableCreate = "create table " + recDashboardSubList_tlb + "("
	+ recID + " integer, "
	+ dbActID + " text,"
	+ dbIsChecked + " text, "
	+ dbQuantity + " text,"
	+ dbContainID + " text, "
	+ dbRecDesc + " text, "
	+ dbOptionID + " text, "
	+ dbOptionName + " text, "
	+ dbVideoLink + " text, "
	+ dbMessage + " text, "
	+ dbDays + " text  );";

	public void recDashboardSubListTableCreate(SQLiteDatabase db) {
		db.execSQL(recDashboardSubListTableCreate);
	}

	public void recDashboardSubListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + recDashboardSubList_tlb);
		recDashboardSubListTableCreate(db);

	}

	/* RoutingTrack_table fields-names and & Query for creating table,upgrade table          */

	public final String RoutingTrackList_tlb = "RoutingTrackListTlb";




	/**
	 * Three text columns with no key. The same OptionID and DateTime pair can be stored
	 * repeatedly.
	 */
	final String RoutingTrackListTableCreate = "create table " + RoutingTrackList_tlb + "("
	+ dbOptionID + " text, "
	+ dbDateTime + " text, "
	+ dbRouteName + " text  );";

	public void RoutingTrackListTableCreate(SQLiteDatabase db) {
		db.execSQL(RoutingTrackListTableCreate);
	}

	public void RoutingTrackListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + RoutingTrackList_tlb);
		RoutingTrackListTableCreate(db);

	}

	/* Notification_table fields-names and & Query for creating table,upgrade table          */

	public final String NotificationList_tlb = "NotificationListTlb";




	/**
	 * Reuses message columns (MsgID, Message, IsRead, MsgTitle) instead of declaring
	 * notification-specific ones, so a name change in the message block renames these columns too.
	 */
	final String NotificationListTableCreate = "create table " + NotificationList_tlb + "("
	+ dbMsgID + " text, "
	+ dbMessage + " text, "
	+ dbIsRead + " text, "
	+ dbMsgTitle + " text, "
	+ dbDateTime + " text, "
	+ dbImageName + " text  );";

	public void NotificationListTableCreate(SQLiteDatabase db) {
		db.execSQL(NotificationListTableCreate);
	}

	public void NotificationListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + NotificationList_tlb);
		NotificationListTableCreate(db);

	}

	/* PurchasePlan_table fields-names and & Query for creating table,upgrade table          */

	public final String PurchasePlanList_tlb = "PurchasePlanListTlb";
	/**
	 * Plan rows reuse the MsgID, MsgTitle and MsgDescri column names from the message and article
	 * blocks. Prices are kept as text, so "100" sorts before "99".
	 */
	public final String dbPriceMonth = "PriceMonth";
	public final String dbComboPlan = "ComboPlan";
	public final String dbComboPrice = "ComboPrice";
	public final String dbFeatures = "Features";
	public final String dbLongDesc = "LongDesc";



	final String PurchasePlanListTableCreate = "create table " + PurchasePlanList_tlb + "("
	+ dbMsgID + " text, "
	+ dbMsgTitle + " text, "
	+ dbPriceMonth + " text, "
	+ dbComboPlan + " text, "
	+ dbComboPrice + " text, "
	+ dbMsgDescri + " text, "
	+ dbFeatures + " text, "
	+ dbLongDesc + " text, "
	+ dbImageName + " text  );";

	public void PurchasePlanListTableCreate(SQLiteDatabase db) {
		db.execSQL(PurchasePlanListTableCreate);
	}

	public void PurchasePlanListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + PurchasePlanList_tlb);
		PurchasePlanListTableCreate(db);

	}

	/* PlanOffers_table fields-names and & Query for creating table,upgrade table          */

	public final String PlanOffersList_tlb = "PlanOffersListTlb";
	/**
	 * dbOnTime is also used by the doc-wallet table. OnTime, OffTime and Percentage are text, so
	 * date or number comparisons need string-safe formats or a cast.
	 */
	public final String dbOfferID = "OfferID";
	public final String dbOfferCode = "OfferCode";
	public final String dbPercentage = "Percentage";
	public final String dbOnTime = "OnTime";
	public final String dbOffTime = "OffTime";




	/**
	 * Links an offer to a plan only through the MsgID text value; nothing enforces that the plan
	 * row exists.
	 */
	final String PlanOffersListTableCreate = "create table " + PlanOffersList_tlb + "("
	+ dbOfferID + " text, "
	+ dbMsgID + " text, "
	+ dbMsgTitle + " text, "
	+ dbMsgDescri + " text, "
	+ dbImageName + " text, "
	+ dbOfferCode + " text, "
	+ dbOnTime + " text, "
	+ dbOffTime + " text, "
	+ dbPercentage + " text  );";

	public void PlanOffersListTableCreate(SQLiteDatabase db) {
		db.execSQL(PlanOffersListTableCreate);
	}

	public void PlanOffersListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + PlanOffersList_tlb);
		PlanOffersListTableCreate(db);

	}

	/* DocWalletFile_Table fields-names and & Query for creating table,upgrade table          */

	public final String DocWalletFile_Tlb = "DocWalletFileTable";
	/**
	 * docID names a lower-case "docID" column. dbName resolves to "GroupName", and the doc-wallet,
	 * schedule, appointment and subscription tables all use that name.
	 */
	public final String docID = "docID";
	public final String dbFileSize = "FileSize";
	public final String dbModifiDate = "ModifiDate";
	public final String dbName = "GroupName";



	/**
	 * docID is the autoincrement key, so file rows get increasing ids that restart at 1 only after
	 * the upgrade drops the table.
	 */
	final String DocWalletFileTableCreate = "create table " + DocWalletFile_Tlb + " ( "
	+ docID + " integer primary key autoincrement, "
	+ dbFileName + " text, "
	+ dbFileSize + " text, "
	+ dbModifiDate + " text, "
	+ dbOnTime + " text, "
	+ dbRecType + " text, "
	+ dbName + " text, "
	+ dbServerID + " text, "
	+ dbPosition + " text  ); ";

	public void DocWalletFileTableCreate(SQLiteDatabase db) {
		db.execSQL(DocWalletFileTableCreate);
	}

	/**
	 * Same drop-then-create as the other tables; the parameter name differs but the version
	 * arguments are likewise unused.
	 */
	public void DocWalletFileTableUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DocWalletFile_Tlb);
		DocWalletFileTableCreate(sqLiteDatabase);
	}

	/* TimelineSingle_table fields-names and & Query for creating table,upgrade table          */

	public final String TimelineSingleList_tlb = "TimelineSingleListTlb";
	/**
	 * dbDate resolves to "DateStr", a separate column from DateTime; both appear in the timeline
	 * tables. dbCounter is used only by the summary table.
	 */
	public final String dbDate = "DateStr";
	public final String dbCounter = "Counter";

	/**
	 * Single-timeline rows have no key, so duplicate entries for one RecType and date can exist.
	 */
	final String TimelineSingleListTableCreate = "create table " + TimelineSingleList_tlb + "("
	+ dbRecType + " text, "
	+ dbDateTime + " text, "
	+ dbMessage + " text, "
	+ dbDate + " text, "
	+ dbMsgTitle + " text  );";

	public void TimelineSingleListTableCreate(SQLiteDatabase db) {
		db.execSQL(TimelineSingleListTableCreate);
	}

	public void TimelineSingleListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TimelineSingleList_tlb);
		TimelineSingleListTableCreate(db);
	}

	/* TimelineSummery_table fields-names and & Query for creating table,upgrade table          */

	public final String TimelineSummeryList_tlb = "TimelineSummeryListTlb";


	/**
	 * Counter is text, so ORDER BY Counter puts "10" before "9" unless the query casts it.
	 */
	final String TimelineSummeryListTableCreate = "create table " + TimelineSummeryList_tlb + "("
	+ dbRecType + " text, "
	+ dbDateTime + " text, "
	+ dbMessage + " text, "
	+ dbCounter + " text , "
	+ dbDate + " text  );";

	public void TimelineSummeryListTableCreate(SQLiteDatabase db) {
		db.execSQL(TimelineSummeryListTableCreate);
	}

	public void TimelineSummeryListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TimelineSummeryList_tlb);
		TimelineSummeryListTableCreate(db);
	}

	/* Schedule_Table fields-names and & Query for creating table,upgrade table          */

	public final String ScheduleList_tlb = "ScheduleListTlb";
	/**
	 * dbTime resolves to "DBTime". dbSelectType appears only in the schedule table.
	 */
	public final String dbTime = "DBTime";
	public final String dbSelectType = "SelectType";


	/**
	 * Schedule rows combine the GroupName, ImageName, RouteName and ServerID columns declared by
	 * earlier blocks, with no key.
	 */
	final String ScheduleListTableCreate = "create table " + ScheduleList_tlb + "("
	+ dbRecType + " text, "
	+ dbTime + " text, "
	+ dbName + " text, "
	+ dbImageName + " text, "
	+ dbRouteName + " text, "
	+ dbServerID + " text, "
	+ dbSelectType + " text  );";

	public void ScheduleListTableCreate(SQLiteDatabase db) {
		db.execSQL(ScheduleListTableCreate);
	}

	public void ScheduleListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ScheduleList_tlb);
		ScheduleListTableCreate(db);
	}

	/* XMPPPendingMsg_Table fields-names and & Query for creating table,upgrade table          */

	public final String XMPPPendingMsg_Tlb = "XMPPPendingMsgTable";
	/**
	 * Columns of the pending-message table below. The message body is stored under MsgDescri and
	 * its type under MsgType, both declared earlier.
	 */
	public final String dbRecipintNum = "RecipintNum";
	public final String dbIsGroupMsg = "IsGroupMsg";
	public final String dbPacketID = "PacketID";


	/**
	 * PacketID is not unique, so the same packet can be stored more than once. Callers delete or
	 * check by PacketID themselves.
	 */
	final String XMPPPendingMsgTableCreate = "create table " + XMPPPendingMsg_Tlb + " ( "
	+ dbRecipintNum + " text, "
	+ dbMsgDescri + " text, "
	+ dbIsGroupMsg + " text, "
	+ dbMsgType + " text, "
	+ dbPacketID + " text  ); ";

	public void XMPPPendingMsgTableCreate(SQLiteDatabase db) {
		db.execSQL(XMPPPendingMsgTableCreate);
	}

	public void XMPPPendingMsgTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + XMPPPendingMsg_Tlb);
		XMPPPendingMsgTableCreate(db);
	}

	/* Assessment_table fields-names and & Query for creating table,upgrade table          */

	public final String AssessmentList_tlb = "AssessmentListTlb";
	/**
	 * Assessment rows are name/value pairs grouped by GroupType, all stored as text.
	 */
	public final String dbParamName = "ParamName";
	public final String dbParamValue = "ParamValue";
	public final String dbGroupType = "GroupType";


	/**
	 * With no key, writing the same ParamName twice leaves two rows rather than replacing the
	 * first.
	 */
	final String AssessmentListTableCreate = "create table " + AssessmentList_tlb + "("
	+ dbParamName + " text, "
	+ dbParamValue + " text, "
	+ dbGroupType + " text  );";

	public void AssessmentListTableCreate(SQLiteDatabase db) {
		db.execSQL(AssessmentListTableCreate);
	}

	public void AssessmentListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + AssessmentList_tlb);
		AssessmentListTableCreate(db);
	}

	/* Appointment_table fields-names and & Query for creating table,upgrade table          */

	public final String AppointmentList_tlb = "AppointmentListTlb";
	/**
	 * dbCompanyID is also used by the subscription table. The appointment date is held in the
	 * shared "DateStr" column (dbDate).
	 */
	public final String dbAptID = "AptID";
	public final String dbCompanyID = "CompanyID";
	public final String dbSpecialID = "SpecialID";
	public final String dbDoctorID = "DoctorID";
	public final String dbDoctorName = "DoctorName";
	public final String dbFromTime = "FromTime";
	public final String dbToTime = "ToTime";
	public final String dbAptFor = "AptFor";
	public final String dbRemindBy = "RemindBy";
	public final String dbDetails = "Details";
	public final String dbAptType = "AptType";
	public final String dbSpeciality = "Speciality";



	/**
	 * Sixteen text columns. FromTime and ToTime are strings, so ordering appointments by time
	 * depends on how callers format them.
	 */
	final String AppointmentListTableCreate = "create table " + AppointmentList_tlb + "("
	+ dbAptID + " text, "
	+ dbCompanyID + " text, "
	+ dbSpecialID + " text, "
	+ dbDoctorID + " text, "
	+ dbDate + " text, "
	+ dbFromTime + " text, "
	+ dbToTime + " text, "
	+ dbAptFor + " text, "
	+ dbRemindBy + " text, "
	+ dbDetails + " text, "
	+ dbAptType + " text, "
	+ dbName + " text, "
	+ dbEmail + " text, "
	+ dbMobileNo + " text, "
	+ dbDoctorName + " text, "
	+ dbSpeciality + " text  );";

	public void AppointmentListTableCreate(SQLiteDatabase db) {
		db.execSQL(AppointmentListTableCreate);
	}

	public void AppointmentListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + AppointmentList_tlb);
		AppointmentListTableCreate(db);
	}

	/* MySubscription_table fields-names and & Query for creating table,upgrade table          */

	public final String MySubscriptionList_tlb = "MySubscriptionListTlb";
	public final String dbPlanName = "PlanName";
	public final String dbPlanDura = "PlanDura";
	/**
	 * dbKey resolves to a column literally named "Key"; dbStatus resolves to "LicStatus".
	 */
	public final String dbKey = "Key";
	public final String dbFromDate = "FromDate";
	public final String dbToDate = "ToDate";
	public final String dbMeasure = "Measure";
	public final String dbStatus = "LicStatus";



	/**
	 * Reuses CompanyID, GroupName and Features from earlier blocks, as the trailing comments note.
	 * FromDate and ToDate are text.
	 */
	final String MySubscriptionListTableCreate = "create table " + MySubscriptionList_tlb + "("
	+ dbPlanName + " text, "
	+ dbPlanDura + " text, "
	+ dbKey + " text, "
	+ dbFromDate + " text, "       ///FromDate
	+ dbToDate + " text, "         ///ToDate
	+ dbMeasure + " text, "
	+ dbCompanyID + " text, "      ///CompanyID
	+ dbName + " text, "           ///GroupName
	+ dbFeatures + " text, "       ///Features
	+ dbStatus + " text  );";

	public void MySubscriptionListTableCreate(SQLiteDatabase db) {
		db.execSQL(MySubscriptionListTableCreate);
	}

	public void MySubscriptionListTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + MySubscriptionList_tlb);
		// After this call the subscription table exists but is empty, so any stored subscription
		// rows must be written again.
		MySubscriptionListTableCreate(db);
	}
}
