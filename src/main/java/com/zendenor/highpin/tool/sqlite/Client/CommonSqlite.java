package com.zendenor.highpin.tool.sqlite.Client;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the SQLite clients. Each subclass sets helper to the database it works on; every
 * method opens the database and closes it again when done.
 */
public class CommonSqlite {
	protected SQLiteOpenHelper helper;

	/**
	 * Deletes the rows of table whose column equals value. table and column are names written in
	 * code; the value is bound as a parameter.
	 */
	public synchronized void drop(String table, String column, Object value) {
		SQLiteDatabase dbWrite = helper.getWritableDatabase();
		dbWrite.delete(table, column + " = ?", new String[] { String.valueOf(value) });
		dbWrite.close();
	}
}
