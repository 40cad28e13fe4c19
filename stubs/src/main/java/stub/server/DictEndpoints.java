package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The dictionary endpoints of the stand-in server. They serve the same dictionaries the app bundles
 * in src/main/assets (dict&lt;category&gt;.json, dict5_list.json), read from that folder on every
 * request; the server runs with the project root as working directory. A category's change time
 * is its file's modification time.
 */
public class DictEndpoints {
	private static final Pattern DICT_FILE = Pattern.compile("dict(\\d+)\\.json");

	static void register(StubServer s) {
		// base/dict?category=N: body {"dicInfoList":[...]} of that category
		s.route("base/dict", r -> {
			int category = r.intParam("category", -1);
			File file = new File(assetsDir(), "dict" + category + ".json");
			if (category < 0 || !file.isFile()) {
				return StubServer.fail("100404", "字典分类不存在: " + r.param("category"));
			}
			return StubServer.ok(read(file).getAsJsonObject().get("body"));
		});

		// base/dictmodifytime: body {"ChangeLogs":[{"categoryID":N,"changeTime":"yyyy-MM-dd HH:mm:ss"}]}
		s.route("base/dictmodifytime", r -> {
			JsonArray logs = new JsonArray();
			File[] files = assetsDir().listFiles();
			if (files != null) {
				Arrays.sort(files);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				for (File file : files) {
					Matcher m = DICT_FILE.matcher(file.getName());
					if (m.matches()) {
						JsonObject log = new JsonObject();
						log.addProperty("categoryID", Integer.parseInt(m.group(1)));
						log.addProperty("changeTime", format.format(new Date(file.lastModified())));
						logs.add(log);
					}
				}
			}
			JsonObject body = new JsonObject();
			body.add("ChangeLogs", logs);
			return StubServer.ok(body);
		});

		// base/GetLocationOrderByInitial: cities grouped by initial, [{"Key":"B","Value":[530]}...]
		s.route("base/GetLocationOrderByInitial", r -> {
			File file = new File(assetsDir(), "dict5_list.json");
			if (!file.isFile()) {
				return StubServer.fail("100404", "城市列表不存在");
			}
			return StubServer.ok(read(file).getAsJsonObject().get("body"));
		});
	}

	static File assetsDir() {
		return new File("src/main/assets");
	}

	/** "530:538" gives "538": a location code may carry its parents before colons. */
	static String lastCode(String code) {
		String[] parts = code.trim().split(":");
		return parts.length == 0 ? "" : parts[parts.length - 1].trim();
	}

	/** The item of a bundled dictionary (src/main/assets/dict&lt;category&gt;.json) with the value, or null. */
	static JsonObject item(int category, String value) {
		if (value.isEmpty()) {
			return null;
		}
		try {
			JsonArray items = read(new File(assetsDir(), "dict" + category + ".json")).getAsJsonObject()
					.getAsJsonObject("body").getAsJsonArray("dicInfoList");
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				if (Accounts.str(item, "dicItemValue").equals(value)) {
					return item;
				}
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
		return null;
	}

	private static JsonElement read(File file) throws IOException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new JsonParser().parse(text);
	}
}
