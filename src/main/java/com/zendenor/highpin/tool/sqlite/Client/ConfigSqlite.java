/*
 * Stores and reads a local SQLite table named dictionary, whose rows are grouped by categoryId and
 * linked into trees through parentId and dataLevel. Query results come back as BaseJSONVector rows
 * or as nested Choice lists for selectors. updateCategory replaces one category's rows from a JSON
 * array and records an update time through Config. Each method that queries opens a database from
 * the helper inherited from CommonSqlite, runs one or more rawQuery calls and closes the database
 * before returning. Tree builders query one level at a time and attach children to parents
 * collected by the previous query, so the level queries must run in that order; most then number
 * their top-level entries through position.
 */
package com.zendenor.highpin.tool.sqlite.Client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Helper.ConfigHelper;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigSqlite extends CommonSqlite {
	/**
	 * Used to build Config for the update time and the stored location; the no-argument
	 * constructor leaves it null.
	 */
	Context context;

	public ConfigSqlite() {
	}

	/**
	 * Creates the ConfigHelper that every database call in this class goes through.
	 */
	public ConfigSqlite(Context context) {
		helper = new ConfigHelper(context);
		this.context = context;
	}

	/**
	 * Runs as a single transaction: the category's old rows are deleted, then one row is inserted
	 * per element of values. If anything throws before setTransactionSuccessful, endTransaction
	 * rolls back the delete, so the old rows survive. The exception is only printed, and the Done
	 * log line still runs. With isDefault true, a fixed timestamp is stored as the update time
	 * instead of createDate.
	 */
	public synchronized void updateCategory(Object categoryId, BaseJSONVector values, boolean isDefault,
			long createDate) {
		SQLiteDatabase dbWrite = helper.getWritableDatabase();
		dbWrite.beginTransaction();

		try {
			dbWrite.delete("dictionary", "categoryId = ?",
					new String[] { categoryId.toString() });
			for (int i = 0; i < values.length(); i++) {
				BaseJSONObject value = values.getBaseJSONObject(i);

				ContentValues cv = new ContentValues();
				// Copies every column named in DictionaryKeys from the JSON object, so each
				// element must provide all eight keys.
				for (String c : DictionaryKeys) {
					cv.put(c, value.getString(c));
				}
				// Overwrites any categoryId taken from the JSON, so every inserted row belongs to
				// the category that was just cleared.
				cv.put("categoryId", categoryId.toString());

				dbWrite.insert("dictionary", null, cv);
			}
			// Marked successful before the Config write, so a failure in setDictUpdate still
			// commits the new rows.
			dbWrite.setTransactionSuccessful();
			if (isDefault)
				new Config(context).setDictUpdate(categoryId, 1583992800000L);
			else
				new Config(context).setDictUpdate(categoryId, createDate);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			dbWrite.endTransaction();
			dbWrite.close();
		}

		AppLoger.d("Done:" + categoryId + ", " + values.length());
	}

	/**
	 * Returns the number of rows stored for the category, for example 0 after an update with an
	 * empty vector.
	 */
	public int countCategory(Object categoryId) {
		int maxValue = 0;
		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT COUNT(1) `num` FROM `dictionary` WHERE `categoryId` = ?;";

		String[] selectionArgs = { categoryId.toString() };
		Cursor cursor = dbRead.rawQuery(sql, selectionArgs);
		// COUNT always yields one row, so the initial 0 is only a fallback.
		if (cursor.moveToNext()) {
			maxValue = cursor.getInt(0);
		}

		cursor.close();
		dbRead.close();

		return maxValue;
	}

	/**
	 * Maps result columns 0 to 7 positionally onto the names in DictionaryKeys. The caller's
	 * SELECT must return at least eight columns in that order, or getString fails for the missing
	 * index.
	 */
	public BaseJSONVector CustomQuery(String sql, String[] selectionArgs) {
		BaseJSONVector data = new BaseJSONVector();

		SQLiteDatabase dbRead = helper.getReadableDatabase();
		Cursor cursor = dbRead.rawQuery(sql, selectionArgs);

		while (cursor.moveToNext()) {
			BaseJSONObject row = new BaseJSONObject();
			row.put(DictionaryKeys[0], cursor.getString(0));
			row.put(DictionaryKeys[1], cursor.getString(1));
			row.put(DictionaryKeys[2], cursor.getString(2));
			row.put(DictionaryKeys[3], cursor.getString(3));
			row.put(DictionaryKeys[4], cursor.getString(4));
			row.put(DictionaryKeys[5], cursor.getString(5));
			row.put(DictionaryKeys[6], cursor.getString(6));
			row.put(DictionaryKeys[7], cursor.getString(7));

			data.put(row);
		}

		cursor.close();
		dbRead.close();

		return data;
	}

	/**
	 * Returns a flat list of objects with keys key, val and eval, sorted by orderNumber and then
	 * by dicItemValue for ties.
	 */
	public BaseJSONVector getCategory(Object categoryId) {
		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `key`, `dicItemCNText` as `val` ,`dicItemENText` as `eval`"
				+ " FROM `dictionary` WHERE `categoryId` = ?"
				+ " ORDER BY `orderNumber` ASC, `dicItemValue` ASC;";

		String[] selectionArgs = { categoryId.toString() };
		Cursor cursor = dbRead.rawQuery(sql, selectionArgs);
		BaseJSONVector data = new BaseJSONVector();
		while (cursor.moveToNext()) {
			BaseJSONObject row = new BaseJSONObject();
			row.put("key", cursor.getString(0));
			row.put("val", cursor.getString(1));
			row.put("eval", cursor.getString(2));
			data.put(row);
		}
		cursor.close();
		dbRead.close();

		return data;
	}


	/**
	 * Dispatches on the selector type string. An unknown type returns an empty list, and a null
	 * type throws, because switch on a String dereferences it. citylist and hukou share one
	 * builder and differ only in the specialSites flag.
	 */
	public List<Choice> getSelectorData(String selectorType) {

		List<Choice> choice = new ArrayList<Choice>();

		switch (selectorType) {
		case "location":
			choice = getSelectorLocation();
			break;
		case "industry":
			choice = getSelectorIndustry();
			break;
		case "industry1150":
			choice = getSelectorIndustry1150();
			break;
		case "position":
			choice = getSelectorPosition();
			break;
		case "edumajor":
			choice = getSelectorEduMajor();
			break;
		case "citylist":
			choice = getSelectorCityList(true);
			break;
		case "hukou":
			choice = getSelectorCityList(false);
			break;
		case "salary_list":
			choice = getSelectorSalaryList();
			break;
		default:
			break;
		}

		return choice;
	}

	/**
	 * Builds a tree up to three levels deep from dataLevel 0, 1 and 2 rows of one category. A
	 * level-1 row is attached under every root whose key equals its parentId, and a level-2 row
	 * under every matching level-1 child. Rows whose parent is not found are dropped.
	 */
	public List<Choice> getSelectorPositions(String categoryId) {
		List<Choice> choice = new ArrayList<Choice>();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`,`parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = ? AND `dataLevel` = 0"
				+ " ORDER BY `parentId` DESC, `orderNumber` ASC;";

		String[] selectionArgs = { categoryId };
		Cursor cursor = dbRead.rawQuery(sql, selectionArgs);

		while (cursor.moveToNext()) {
			cursor.getString(0);
			cursor.getString(1);
			cursor.getString(2);
			choice.add(new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}

		int i = 0, j = 0;

		cursor.close();
		// the only "0" in the query is the level, so this selects the second level
		cursor = dbRead.rawQuery(sql.replace("0", "1"), new String[] { categoryId });
		while (cursor.moveToNext()) {
			String parentId = cursor.getString(3);
			for (i = 0; i < choice.size(); i++) {
				if (choice.get(i).key.equals(parentId)) {
					String id = cursor.getString(0);
					String cn = cursor.getString(1);
					String en = cursor.getString(2);
					choice.get(i).childs.add(new Choice(id, cn, en));
				}
			}
		}

		cursor.close();
		// The same single-character replacement switches the filter to level 2.
		cursor = dbRead.rawQuery(sql.replace("0", "2"), new String[] { categoryId });
		while (cursor.moveToNext()) {
			String parentId = cursor.getString(3);
			String id = cursor.getString(0);
			String cn = cursor.getString(1);
			String en = cursor.getString(2);
			// Searches every root's children for each level-2 row, so the cost grows with roots
			// times children.
			for (i = 0; i < choice.size(); i++) {
				List<Choice> childs = choice.get(i).childs;
				for (j = 0; j < childs.size(); j++) {
					if (parentId.equals(childs.get(j).key)) {
						childs.get(j).childs.add(new Choice(id, cn, en));
					}
				}

			}

		}

		cursor.close();
		dbRead.close();

		// Only the top-level entries get a position, equal to their index in the returned list.
		for (i = 0; i < choice.size(); i++) {
			choice.get(i).position = i;
		}

		return choice;

	}

	/**
	 * Builds a two-level tree in which roots have parentId 0 and children have parentId above 0. A
	 * child is kept only when its parent is a root. For example, root 10 takes child 11 with
	 * parentId 10, but row 12 with parentId 11 is skipped, because 11 is not in the map.
	 */
	public List<Choice> getSelectorByParent(String categoryId) {
		List<Choice> choice = new ArrayList<Choice>();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`,`parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = ? AND `parentId` = 0"
				+ " ORDER BY `parentId` DESC, `orderNumber` ASC;";

		String[] selectionArgs = { categoryId };
		Cursor cursor = dbRead.rawQuery(sql, selectionArgs);

		Choice temp;
		// Keyed by each root's dicItemValue, so the second query can find a parent in constant
		// time.
		HashMap<String, Choice> childs = new HashMap<String, Choice>();
		while (cursor.moveToNext()) {
			temp = new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			childs.put(cursor.getString(0), temp);
			choice.add(temp);
		}

		sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`,`parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = ? AND `parentId` > 0"
				+ " ORDER BY `parentId` DESC, `orderNumber` ASC;";

		cursor.close();
		cursor = dbRead.rawQuery(sql, new String[] { categoryId });
		while (cursor.moveToNext()) {
			if (childs.containsKey(cursor.getString(3))) {
				temp = new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2));
				childs.get(cursor.getString(3)).addChild(temp);
			}
		}

		cursor.close();
		dbRead.close();

		for (int i = 0; i < choice.size(); i++) {
			choice.get(i).position = i;
		}

		return choice;
	}

	/**
	 * Key 489 is also the id that getCityListByProvinceId skips.
	 */
	public Choice getAllStateVal() {
		return new Choice("489", "全国", "全国");
	}

	/**
	 * Looks up the name stored in Config within category 1145 after removing every 市 character
	 * from it. The first matching row is returned, or an empty Choice when nothing matches.
	 */
	public Choice getLocatedCity() {
		Choice location = new Choice();

		String city = new Config(context).getLocation();
		city = city.replace("市", "");
		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dicItemCNText` = ?;";

		Cursor cursor = dbRead.rawQuery(sql, new String[] { city });
		while (cursor.moveToNext()) {
			location = new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			break;
		}

		cursor.close();
		dbRead.close();
		return location;
	}

	/**
	 * Passes name to LIKE unchanged, so any wildcards must come from the caller. Without them,
	 * SQLite compares the name exactly except for ASCII letter case. Only the first match is used.
	 */
	public Choice getCityInfoByName(String name) {
		Choice location = new Choice();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dicItemCNText` like ?;";

		Cursor cursor = dbRead.rawQuery(sql, new String[] { name });

		while (cursor.moveToNext()) {
			location = new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			break;
		}

		cursor.close();
		dbRead.close();
		return location;
	}

	/**
	 * Returns groups in this order: a group of the six cities named in the IN list, then one group
	 * per first letter of the English name, then a final group for rows with parentId above 900.
	 * The hot cities' parents and ids are excluded from the letter groups so they are not listed
	 * twice.
	 */
	public List<Choice> getSelectorLocation() {
		List<Choice> cities = new ArrayList<Choice>();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145"
				+ " AND LOWER(`dicItemENText`) IN ('shanghai', 'beijing', 'guangzhou', 'tianjin', 'shenzhen', 'chongqing')"
				+ " ORDER BY `dicItemENText` ASC;";

		Cursor cursor = dbRead.rawQuery(sql, null);

		// The group key "group" marks a header entry rather than a selectable dictionary id.
		Choice temp = new Choice("group", "热门城市", "热门城市");

		cities.add(temp);

		while (cursor.moveToNext()) {
			temp.addChild(new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2)));

		}

		cursor.close();
		// domestic cities without the hot ones, grouped by the first letter of the English name
		sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dataLevel` = 3 AND `parentId` < 901"
				+ " AND `parentId`!= 530 AND `parentId`!= 538 AND `parentId`!= 531 AND `parentId`!= 551"
				+ " AND `dicItemValue`!= 763 AND `dicItemValue`!= 765 ORDER BY `dicItemENText` ASC;";
		cursor = dbRead.rawQuery(sql, null);

		HashMap<String, Choice> first = new HashMap<String, Choice>();
		String key;
		while (cursor.moveToNext()) {
			// Each row needs a non-empty English name, since substring(0, 1) throws on an empty
			// string. The rows are sorted by that name, so letter groups are created in
			// alphabetical order.
			key = cursor.getString(2).substring(0, 1).toUpperCase();
			if (!first.containsKey(key)) {

				temp = new Choice("group", key, key);
				first.put(key, temp);

				cities.add(temp);
			}
			first.get(key).addChild(new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2)));

		}

		cursor.close();
		sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dataLevel` = 3 AND `parentId` > 900"
				+ " ORDER BY `dicItemENText` ASC;";
		cursor = dbRead.rawQuery(sql, null);

		temp = new Choice("group", "国外", "国外");
		cities.add(temp);
		while (cursor.moveToNext()) {
			temp.addChild(new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}

		cursor.close();
		dbRead.close();

		for (int i = 0; i < cities.size(); i++) {
			cities.get(i).position = i;
		}

		return cities;
	}

	/**
	 * Each of these wrappers builds a two-level tree for one fixed category id through
	 * getSelectorByParent.
	 */
	public List<Choice> getSelectorIndustry() {
		return getSelectorByParent("1143");
	}

	public List<Choice> getSelectorIndustry1150() {
		return getSelectorByParent("1150");
	}

	public List<Choice> getSelectorPosition() {
		return getSelectorByParent("1144");
	}

	public List<Choice> getSelectorPosition1151() {
		return getSelectorByParent("1151");
	}

	public List<Choice> getSelectorEduMajor() {
		return getSelectorByParent("20");
	}

	/**
	 * Returns a flat list of level-1 rows of category 1146, excluding value 0. There is no ORDER
	 * BY, so the list keeps the order SQLite returns.
	 */
	public List<Choice> getSelectorSalaryList() {
		List<Choice> salaries = new ArrayList<Choice>();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`,`parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = 1146 AND `dataLevel` = 1 AND `dicItemValue` != 0;";

		Cursor cursor = dbRead.rawQuery(sql, null);

		HashMap<String, Choice> temp = new HashMap<String, Choice>();
		while (cursor.moveToNext()) {
			Choice choice = new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			temp.put(cursor.getString(0), choice);
			salaries.add(choice);
		}

		cursor.close();
		dbRead.close();

		for (int i = 0; i < salaries.size(); i++) {
			salaries.get(i).position = i;
		}

		return salaries;
	}

	/**
	 * Builds three fixed top-level groups: hot cities, domestic provinces with cities and
	 * districts, and overseas. Overseas rows sit one level deeper, under the node keyed 480.
	 * Levels 2 and 3 attach only to parents collected by the previous query.
	 */
	public List<Choice> getExpectCityList() {

		List<Choice> cities = new ArrayList<Choice>();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`,`dicItemENText` as `en`, `parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dataLevel` = 1;";

		Cursor provinceCursor = dbRead.rawQuery(sql, null);

		Choice hotCitys = new Choice("8888", "热门城市", "HotCity");
		Choice provincechoice = new Choice("7777", "省份(按中文首字母排序)", "Province");
		Choice foreignPro = new Choice("9999", "国外", "Overseas");
		Choice foreignCity = new Choice("480", "国外", "Overseas");

		HashMap<String, Choice> firstChica = new HashMap<String, Choice>();
		HashMap<String, Choice> twoChica1 = new HashMap<String, Choice>();
		foreignPro.addChild(foreignCity);

		Choice temp;
		while (provinceCursor.moveToNext()) {
			// Throws NumberFormatException if a level-1 dicItemValue is not numeric.
			int tempId = Integer.parseInt(provinceCursor.getString(0));

			// these id ranges are foreign regions
			if (tempId > 480 && tempId < 530 || tempId > 912) {

				temp = new Choice(provinceCursor.getString(0), provinceCursor.getString(1),
						provinceCursor.getString(2));
				firstChica.put(provinceCursor.getString(0), temp);
				foreignCity.addChild(temp);
			} else {

				temp = new Choice(provinceCursor.getString(0), provinceCursor.getString(1),
						provinceCursor.getString(2));
				firstChica.put(provinceCursor.getString(0), temp);
				provincechoice.addChild(temp);
			}

		}

		sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`,`dicItemENText` as `en`, `parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dataLevel` = 2;";

		Cursor nextProvinceCursor = dbRead.rawQuery(sql, null);
		while (nextProvinceCursor.moveToNext()) {

			// Level-2 rows are remembered in twoChica1 only when attached, so the level-3 query
			// skips orphans of orphans as well.
			if (firstChica.containsKey(nextProvinceCursor.getString(3))) {
				temp = new Choice(nextProvinceCursor.getString(0), nextProvinceCursor.getString(1),
						nextProvinceCursor.getString(2));
				firstChica.get(nextProvinceCursor.getString(3)).addChild(temp);
				twoChica1.put(nextProvinceCursor.getString(0), temp);
			}
		}

		sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`,`dicItemENText` as `en`, `parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dataLevel` = 3;";

		Cursor nextnextProvinceCursor = dbRead.rawQuery(sql, null);
		while (nextnextProvinceCursor.moveToNext()) {
			if (twoChica1.containsKey(nextnextProvinceCursor.getString(3))) {
				temp = new Choice(nextnextProvinceCursor.getString(0), nextnextProvinceCursor.getString(1),
						nextnextProvinceCursor.getString(2));
				twoChica1.get(nextnextProvinceCursor.getString(3)).addChild(temp);
			}
		}

		// ids of the hot cities
		String [] id={"530","538","551","531","763","765"};
		// Each hot id is looked up first among level-1 nodes and then among level-2 nodes. The
		// node already in the tree is passed to addChild, and an id found in neither map is
		// skipped.
		for(int i=0;i<id.length;i++){
			if(firstChica.containsKey(id[i])){
				hotCitys.addChild(firstChica.get(id[i]));

			}else if(twoChica1.containsKey(id[i])){
				hotCitys.addChild(twoChica1.get(id[i]));

			}

		}

		cities.add(hotCitys);
		cities.add(provincechoice);
		cities.add(foreignPro);

		provinceCursor.close();
		nextProvinceCursor.close();
		nextnextProvinceCursor.close();
		dbRead.close();

		return cities;
	}



	/**
	 * Returns the direct children of the province, leaving out keys 489 and 480. Each child gets a
	 * parent Choice that holds only the province id with empty names. Each child's own children
	 * are then loaded by running the same query once per city.
	 */
	public List<Choice> getCityListByProvinceId(String provinceid) {
		List<Choice> cities = new ArrayList<Choice>();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `parentId` = ?;";

		Cursor cursor = dbRead.rawQuery(sql, new String[] { provinceid });
		Choice temp;
		while (cursor.moveToNext()) {
			if (cursor.getString(0).equals("489") || cursor.getString(0).equals("480"))
				continue;
			else {
				temp = new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2));
				// The parent carries only the key, so callers must not rely on its display names.
				temp.parent = new Choice(provinceid, "", "");
				cities.add(temp);
			}
		}
		cursor.close();
		for (Choice city : cities) {

			Cursor cityCursor = dbRead.rawQuery(sql, new String[] { city.key });
			while (cityCursor.moveToNext()) {
				city.addChild(new Choice(cityCursor.getString(0), cityCursor.getString(1), cityCursor.getString(2)));
			}
			cityCursor.close();
		}
		dbRead.close();
		return cities;
	}

	/**
	 * Searches category 1145 only and returns null when the id is absent. If several rows match,
	 * the last one read wins, because the loop does not break.
	 */
	public Choice getChoiceById(String keyid) {
		Choice choice = null;

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`, `dicItemENText` as `en`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dicItemValue` = ?;";

		Cursor cursor = dbRead.rawQuery(sql, new String[] { keyid });
		while (cursor.moveToNext()) {
			choice = new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2));
		}
		cursor.close();
		dbRead.close();
		return choice;
	}

	/**
	 * Level-1 rows in the foreign id ranges go under one overseas group, and the rest become
	 * top-level entries. The overseas group and the level-3 children are included only when
	 * specialSites is true. With specialSites false, foreign nodes are still placed in first so
	 * their level-2 rows attach, but those nodes are not returned.
	 */
	public List<Choice> getSelectorCityList(boolean specialSites) {

		List<Choice> cities = new ArrayList<Choice>();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		String sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`,`dicItemENText` as `en`, `parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dataLevel` = 1;";

		Cursor provinceCursor = dbRead.rawQuery(sql, null);

		Choice temp, overChoice = new Choice("9999", "海外", "Overseas");

		HashMap<String, Choice> first = new HashMap<String, Choice>();
		while (provinceCursor.moveToNext()) {

			int tempId= Integer.parseInt(provinceCursor.getString(0));
			// these id ranges are foreign regions
			if (tempId>480&&tempId<530 || tempId> 912 ) {

					temp = new Choice(provinceCursor.getString(0), provinceCursor.getString(1),
							provinceCursor.getString(2));
					first.put(provinceCursor.getString(0), temp);
					overChoice.addChild(temp);
			} else {

					temp = new Choice(provinceCursor.getString(0), provinceCursor.getString(1),
							provinceCursor.getString(2));
					first.put(provinceCursor.getString(0), temp);
					cities.add(temp);
			}

		}

		provinceCursor.close();
		if (specialSites)
			cities.add(overChoice);

		sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`,`dicItemENText` as `en`, `parentId`"
				+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dataLevel` = 2;";

		Cursor secCursor = dbRead.rawQuery(sql, null);
		HashMap<String, Choice> second = new HashMap<String, Choice>();
		while (secCursor.moveToNext()) {
			// With specialSites true, the level-2 rows with these four ids are left out of the
			// tree.
			if (specialSites)
				if (Integer.parseInt(secCursor.getString(0)) == 530 || Integer.parseInt(secCursor.getString(0)) == 538
						|| Integer.parseInt(secCursor.getString(0)) == 531
						|| Integer.parseInt(secCursor.getString(0)) == 551)
					continue;
			if (first.containsKey(secCursor.getString(3))) {
				temp = new Choice(secCursor.getString(0), secCursor.getString(1), secCursor.getString(2));
				first.get(secCursor.getString(3)).addChild(temp);
				second.put(secCursor.getString(0), temp);
			}
		}

		if (specialSites) {
			sql = "SELECT `dicItemValue` as `id`, `dicItemCNText` as `cn`,`dicItemENText` as `en`, `parentId`"
					+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dataLevel` = 3;";

			secCursor.close();
			// The level-2 cursor is closed before reuse; otherwise the one closed at the end is
			// the level-2 cursor itself.
			secCursor = dbRead.rawQuery(sql, null);

			while (secCursor.moveToNext()) {
				if (second.containsKey(secCursor.getString(3))) {
					temp = new Choice(secCursor.getString(0), secCursor.getString(1), secCursor.getString(2));
					second.get(secCursor.getString(3)).addChild(temp);
				}
			}

		}

		secCursor.close();
		dbRead.close();

		for (int i = 0; i < cities.size(); i++) {
			cities.get(i).position = i;
		}

		return cities;
	}

	/**
	 * Expects JSON whose body is an array of groups, each with a Key label and a Value array of
	 * ids. Each id costs one query against category 1145. Ids with no row are skipped silently,
	 * and a group is still added even if none of its ids matched.
	 */
	public List<Choice> getSelectorLocationData(String jsonSelector) {
		BaseJSONVector groups = BaseJSONObject.from(jsonSelector).getBaseJSONVector("body");
		List<Choice> cities = new ArrayList<Choice>();

		SQLiteDatabase dbRead = helper.getReadableDatabase();

		for (int i = 0; i < groups.length(); i++) {
			BaseJSONObject group = groups.getBaseJSONObject(i);
			String key = group.getString("Key");
			Choice temp = new Choice("group", key, key);
			BaseJSONVector childs = group.getBaseJSONVector("Value");
			String sql = "SELECT `dicItemValue`, `dicItemCNText`, `dicItemENText`"
					+ " FROM `dictionary` WHERE `categoryId` = 1145 AND `dicItemValue` = ?";

			for (int j = 0; j < childs.length(); j++) {
				Cursor cursor = dbRead.rawQuery(sql, new String[] { String.valueOf(childs.get(j)) });
				if (cursor.moveToNext()) {
					temp.addChild(new Choice(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
				}
				cursor.close();

			}

			cities.add(temp);
		}

		dbRead.close();

		for (int i = 0; i < cities.size(); i++) {
			cities.get(i).position = i;
		}

		return cities;
	}



	/**
	 * Builds groups directly from the body.dicInfoList JSON without touching the database. Entries
	 * with parentId 0 become group headers, and each remaining entry goes under every header whose
	 * dicItemValue equals its parentId. Entries with no matching header are dropped.
	 */
	public List<Choice> getSelectorIndustry1127(BaseJSONObject industryData) {
		BaseJSONVector industryList = industryData.getBaseJSONObject("body").getBaseJSONVector("dicInfoList");
		List<Choice> items = new ArrayList<Choice>();

		BaseJSONVector title = new BaseJSONVector();
		BaseJSONVector content = new BaseJSONVector();

		for (int i = 0; i < industryList.length(); i++) {
			if (industryList.getBaseJSONObject(i).getInt("parentId") == 0)
				title.put(industryList.getBaseJSONObject(i));
			else
				content.put(industryList.getBaseJSONObject(i));
		}

		for (int i = 0; i < title.length(); i++) {
			Choice choice = new Choice("group", title.getBaseJSONObject(i).getString("dicItemCNText"),
					title.getBaseJSONObject(i).getString("dicItemENText"));
			for (int j = 0; j < content.length(); j++) {
				if (title.getBaseJSONObject(i).getInt("dicItemValue") == content.getBaseJSONObject(j)
						.getInt("parentId")) {
					String id = content.getBaseJSONObject(j).getString("dicItemValue");
					String cn = content.getBaseJSONObject(j).getString("dicItemCNText");
					String en = content.getBaseJSONObject(j).getString("dicItemENText");
					choice.addChild(new Choice(id, cn, en));
				}
			}
			items.add(choice);
			// Valid because exactly one item is appended per iteration, so index i is the item
			// just added.
			items.get(i).position = i;
		}
		return items;
	}

	/**
	 * The column order matters: CustomQuery maps result columns to these names by index, and
	 * updateCategory reads each name from the incoming JSON.
	 */
	String[] DictionaryKeys = { "dataId",
			"dataLevel",
			"categoryId",
			"parentId",
			"orderNumber",
			"dicItemValue",
			"dicItemENText",
			"dicItemCNText"
	};
}
