package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's memory: named tables of JSON records, each record getting an "id" when added.
 * Part of the stand-in server in stubs/.
 */
public class Store {
	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	private final Map<String, JsonObject> singles = new LinkedHashMap<>();
	private int nextId = 1;

	/** The records of a table, in the order they were added. */
	public synchronized List<JsonObject> list(String table) {
		return new ArrayList<>(table(table));
	}

	public synchronized JsonArray array(String table) {
		JsonArray a = new JsonArray();
		for (JsonObject o : table(table)) {
			a.add(o.deepCopy());
		}
		return a;
	}

	/** Adds a record, giving it a fresh "id" unless it has one; returns it. */
	public synchronized JsonObject add(String table, JsonObject record) {
		if (!record.has("id")) {
			record.addProperty("id", nextId++);
		}
		table(table).add(record);
		return record;
	}

	/** The record whose field has the value (compared as text), or null. */
	public synchronized JsonObject find(String table, String field, String value) {
		for (JsonObject o : table(table)) {
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Removes the records whose field has the value; returns how many. */
	public synchronized int remove(String table, String field, String value) {
		int before = table(table).size();
		table(table).removeIf(o -> o.has(field) && !o.get(field).isJsonNull()
				&& o.get(field).getAsString().equals(value));
		return before - table(table).size();
	}

	/** A single named object (a profile, a setting), created empty when first asked for. */
	public synchronized JsonObject single(String name) {
		return singles.computeIfAbsent(name, k -> new JsonObject());
	}

	private List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}
}
