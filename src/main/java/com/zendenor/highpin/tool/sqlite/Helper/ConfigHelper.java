package com.zendenor.highpin.tool.sqlite.Helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The dictionary database (config.db). It survives logout, which only deletes seeker.db.
 */
public class ConfigHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "config.db";
	public static final int DB_VERSION = 1;

	public ConfigHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The columns are in ConfigSqlite.DictionaryKeys order, because CustomQuery maps
	 * "SELECT *" results by position. The numeric columns have INTEGER affinity so that the
	 * range checks in ConfigSqlite (parentId < 901, dataLevel = 3...) compare numbers, while the
	 * text values updateCategory binds are converted on insert.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS `dictionary` ("
				+ "`dataId` INTEGER,"
				+ "`dataLevel` INTEGER,"
				+ "`categoryId` INTEGER,"
				+ "`parentId` INTEGER,"
				+ "`orderNumber` INTEGER,"
				+ "`dicItemValue` INTEGER,"
				+ "`dicItemENText` TEXT,"
				+ "`dicItemCNText` TEXT);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `dictionary_category` ON `dictionary` (`categoryId`);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
