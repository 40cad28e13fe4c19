package com.zendenor.highpin.tool.sqlite.Client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.Seeker.Talk.TalkMsg;
import com.zendenor.highpin.tool.sqlite.Helper.SeekerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The seeker's local data in seeker.db: chat messages with each headhunter and cached resume
 * parts.
 */
public class SeekerSqlite extends CommonSqlite {
	/** How many of the newest messages a chat shows before older ones are loaded. */
	static final int TALK_PAGE = 20;

	String[] TalkKeys = { "id", "id_hunter", "direction", "messageType", "status", "date", "data",
			"ackStatus" };
	String[] ITSkillKeys = { "id", "name", "level", "month" };
	String[] JobCareerKeys = { "id", "id_resume", "name", "start", "close", "industry", "size", "position",
			"title", "uptonow", "salary", "descript" };

	public SeekerSqlite(Context context) {
		helper = new SeekerHelper(context);
	}

	// ==================== 聊天消息 ====================

	/**
	 * Inserts the message, or replaces the stored one with the same id. Only the keys the message
	 * carries are written.
	 */
	public synchronized void saveTalkmsg(BaseJSONObject data) {
		saveRow("talkmsg", TalkKeys, data);
	}

	/**
	 * Messages with one headhunter, oldest first. Without an anchor these are the newest
	 * TALK_PAGE messages; with one (the first message of a page loaded from the server) every
	 * message from the anchor's date on, so the older page shows above the ones already there.
	 */
	public synchronized List<TalkMsg> getTalkMsgs(String hunterId, TalkMsg anchor) {
		List<TalkMsg> msgs = new ArrayList<TalkMsg>();
		SQLiteDatabase dbRead = helper.getReadableDatabase();

		Cursor cursor;
		if (anchor == null) {
			String sql = "SELECT * FROM `talkmsg` WHERE `id_hunter` = ?"
					+ " ORDER BY `date` DESC, `id` DESC LIMIT " + TALK_PAGE + ";";
			cursor = dbRead.rawQuery(sql, new String[] { hunterId });
		} else {
			String sql = "SELECT * FROM `talkmsg` WHERE `id_hunter` = ? AND `date` >= ?"
					+ " ORDER BY `date` DESC, `id` DESC;";
			cursor = dbRead.rawQuery(sql, new String[] { hunterId, anchor.getString("date") });
		}
		while (cursor.moveToNext()) {
			TalkMsg msg = new TalkMsg();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				msg.put(cursor.getColumnName(i), cursor.getString(i));
			}
			msgs.add(msg);
		}
		cursor.close();
		dbRead.close();

		Collections.reverse(msgs);
		return msgs;
	}

	/**
	 * Removes one message by its id: a server chatId, or the send time of a placeholder.
	 */
	public synchronized void dropTalkMsg(Object id) {
		drop("talkmsg", "id", id);
	}

	/**
	 * Records how a position invitation in a stored message was answered (1 accepted, 2
	 * refused), the jobRecConfirmType that the chat reads from the message content.
	 */
	public synchronized void updateTalkMsg(String chatId, int apply) {
		SQLiteDatabase dbWrite = helper.getWritableDatabase();
		Cursor cursor = dbWrite.rawQuery("SELECT `data` FROM `talkmsg` WHERE `id` = ?;",
				new String[] { chatId });
		if (cursor.moveToNext()) {
			BaseJSONObject content = BaseJSONObject.from(cursor.getString(0));
			content.put("jobRecConfirmType", apply);
			ContentValues cv = new ContentValues();
			cv.put("data", content.toString());
			dbWrite.update("talkmsg", cv, "id = ?", new String[] { chatId });
		}
		cursor.close();
		dbWrite.close();
	}

	// ==================== 简历 ====================

	public synchronized void clearUserITSkills() {
		SQLiteDatabase dbWrite = helper.getWritableDatabase();
		dbWrite.delete("itskill", null, null);
		dbWrite.close();
	}

	public synchronized void saveUserITSkill(BaseJSONObject skill) {
		saveRow("itskill", ITSkillKeys, skill);
	}

	public synchronized void saveUserJobCareer(BaseJSONObject jobCareer) {
		saveRow("jobcareer", JobCareerKeys, jobCareer);
	}

	/**
	 * Projects of one resume, newest start first; each row keyed by column name.
	 */
	public synchronized BaseJSONVector loadUserJobProjects(int resumeId) {
		BaseJSONVector data = new BaseJSONVector();
		SQLiteDatabase dbRead = helper.getReadableDatabase();
		Cursor cursor = dbRead.rawQuery("SELECT * FROM `project` WHERE `id_resume` = ? ORDER BY `start` DESC;",
				new String[] { String.valueOf(resumeId) });
		while (cursor.moveToNext()) {
			BaseJSONObject row = new BaseJSONObject();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			data.put(row);
		}
		cursor.close();
		dbRead.close();
		return data;
	}

	/**
	 * The self introduction of one resume; its content is "" when none is stored.
	 */
	public synchronized Selfintro getUserSelfintro(int resumeId) {
		Selfintro selfintro = new Selfintro();
		SQLiteDatabase dbRead = helper.getReadableDatabase();
		Cursor cursor = dbRead.rawQuery("SELECT `content` FROM `selfintro` WHERE `id_resume` = ?;",
				new String[] { String.valueOf(resumeId) });
		if (cursor.moveToNext() && cursor.getString(0) != null) {
			selfintro.content = cursor.getString(0);
		}
		cursor.close();
		dbRead.close();
		return selfintro;
	}

	/**
	 * Keeps the self introduction of one resume (as last loaded from or saved to the server), for
	 * the screens that read it with getUserSelfintro.
	 */
	public synchronized void saveUserSelfintro(int resumeId, String content) {
		ContentValues cv = new ContentValues();
		cv.put("id_resume", resumeId);
		cv.put("content", content);
		SQLiteDatabase dbWrite = helper.getWritableDatabase();
		dbWrite.replace("selfintro", null, cv);
		dbWrite.close();
	}

	public static class Selfintro {
		String content = "";

		public String getContent() {
			return content;
		}
	}

	/**
	 * Inserts a row, replacing one with the same primary key, from the keys of data that belong
	 * to the table.
	 */
	private void saveRow(String table, String[] keys, BaseJSONObject data) {
		ContentValues cv = new ContentValues();
		for (String key : keys) {
			if (data.has(key)) {
				cv.put(key, data.getString(key));
			}
		}
		SQLiteDatabase dbWrite = helper.getWritableDatabase();
		dbWrite.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		dbWrite.close();
	}
}
