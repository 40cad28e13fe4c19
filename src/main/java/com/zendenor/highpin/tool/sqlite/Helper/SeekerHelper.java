/*
 * Creates the seeker's local SQLite tables on first open: chat messages, skills, work history,
 * education, projects and self introductions, which SeekerSqlite reads and writes.
 */
package com.zendenor.highpin.tool.sqlite.Helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The signed-in seeker's local data (seeker.db): chat messages and resume parts. Logout deletes
 * the whole file with deleteDatabase("seeker.db").
 */
public class SeekerHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "seeker.db";
	/**
	 * Version 1 with an empty onUpgrade: a schema change in onCreate reaches only new installs
	 * unless this is raised and onUpgrade migrates.
	 */
	public static final int DB_VERSION = 1;

	public SeekerHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * jobcareer, education and project carry id_resume so rows of several resumes share a table;
	 * selfintro keys on it directly, so SeekerSqlite's replace keeps one introduction per resume.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 聊天消息：id 为服务端 chatId，发送中的占位消息用发送时间作 id
		db.execSQL("CREATE TABLE IF NOT EXISTS `talkmsg` ("
				+ "`id` TEXT PRIMARY KEY,"
				+ "`id_hunter` TEXT,"
				+ "`direction` INTEGER,"
				+ "`messageType` INTEGER,"
				+ "`status` INTEGER,"
				+ "`date` TEXT,"
				+ "`data` TEXT,"
				+ "`ackStatus` INTEGER);");
		// 计算机技能
		db.execSQL("CREATE TABLE IF NOT EXISTS `itskill` ("
				+ "`id` TEXT PRIMARY KEY,"
				+ "`name` TEXT,"
				+ "`level` TEXT,"
				+ "`month` TEXT);");
		// 工作经历
		db.execSQL("CREATE TABLE IF NOT EXISTS `jobcareer` ("
				+ "`id` TEXT PRIMARY KEY,"
				+ "`id_resume` INTEGER,"
				+ "`name` TEXT,"
				+ "`start` TEXT,"
				+ "`close` TEXT,"
				+ "`industry` INTEGER,"
				+ "`size` INTEGER,"
				+ "`position` INTEGER,"
				+ "`title` TEXT,"
				+ "`uptonow` INTEGER,"
				+ "`salary` INTEGER,"
				+ "`descript` TEXT);");
		// 教育经历
		db.execSQL("CREATE TABLE IF NOT EXISTS `education` ("
				+ "`id` TEXT PRIMARY KEY,"
				+ "`id_resume` INTEGER,"
				+ "`name` TEXT,"
				+ "`major` TEXT,"
				+ "`degree` INTEGER,"
				+ "`start` TEXT,"
				+ "`close` TEXT);");
		// 项目经验
		db.execSQL("CREATE TABLE IF NOT EXISTS `project` ("
				+ "`id` TEXT PRIMARY KEY,"
				+ "`id_resume` INTEGER,"
				+ "`name` TEXT,"
				+ "`start` TEXT,"
				+ "`close` TEXT,"
				+ "`duty` TEXT,"
				+ "`descript` TEXT);");
		// 自我评价
		db.execSQL("CREATE TABLE IF NOT EXISTS `selfintro` ("
				+ "`id_resume` INTEGER PRIMARY KEY,"
				+ "`content` TEXT);");
	}

	/**
	 * Runs when DB_VERSION rises above the stored version and currently changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
