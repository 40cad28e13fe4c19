package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.str;

/**
 * The endpoints of the input screens (page.inputs.*, activity.ResumeSearchResultActivity). Part of
 * the stand-in server in stubs/.
 *
 * resume/SearchTypeAssociate suggests dictionary items whose Chinese or English text contains the
 * keyword, from the dictionaries the app bundles (see DictEndpoints); resume/SaveResumeName renames a
 * resume of the signed-in user (field "resumeName" of its "resumes" record).
 */
final class InputsEndpoints {
	/** The dictionary category of each search type the pickers send. */
	private static final Map<String, Integer> TYPES = new HashMap<>();

	static {
		TYPES.put("industry", 1143);
		TYPES.put("newindustry", 1150);
		TYPES.put("job", 1144);
		TYPES.put("newjob", 1151);
	}

	private InputsEndpoints() {
	}

	static void register(final StubServer s) {
		final Store store = s.store;

		// ?lang&type&keyword: [{dicItemValueLong, dicItemValue, dicItemCNText, dicItemENText}...],
		// the selectable items (not the top level of a three-level dictionary) in dictionary order.
		s.route("resume/SearchTypeAssociate", endpoint(r -> {
			Integer category = TYPES.get(r.param("type"));
			if (category == null) {
				throw new Failure("100404", "不支持的类型: " + r.param("type"));
			}
			String keyword = r.param("keyword").trim().toLowerCase(Locale.ROOT);
			JsonArray list = new JsonArray();
			if (!keyword.isEmpty()) {
				for (JsonElement e : dictionary(category)) {
					JsonObject item = e.getAsJsonObject();
					if (Accounts.num(item, "dataLevel") == 0) {
						continue;
					}
					if (str(item, "dicItemCNText").toLowerCase(Locale.ROOT).contains(keyword)
							|| str(item, "dicItemENText").toLowerCase(Locale.ROOT).contains(keyword)) {
						JsonObject o = new JsonObject();
						o.addProperty("dicItemValueLong", Long.parseLong(str(item, "dicItemValue")));
						o.addProperty("dicItemValue", str(item, "dicItemValue"));
						o.addProperty("dicItemCNText", str(item, "dicItemCNText"));
						o.addProperty("dicItemENText", str(item, "dicItemENText"));
						list.add(o);
					}
				}
			}
			return StubServer.ok(list);
		}));

		// ?zhaopinUserId&zhaopinResumeNumber&lang&resumeName: {"result":true}
		s.route("resume/SaveResumeName", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			String name = r.param("resumeName").trim();
			if (name.isEmpty()) {
				throw new Failure("170105", "请输入简历名称");
			}
			JsonObject resume = null;
			for (JsonObject one : store.list("resumes")) {
				if (str(one, "number").equals(r.param("zhaopinResumeNumber"))
						&& one.get("userId").getAsInt() == id(me)) {
					resume = one;
				}
			}
			if (resume == null) {
				throw new Failure("170100", "简历不存在");
			}
			resume.addProperty("resumeName", name);
			resume.addProperty("modifyTime", Accounts.now());
			return StubServer.ok(Accounts.ok());
		}));
	}

	/** The items of a bundled dictionary (body.dicInfoList of dict&lt;category&gt;.json). */
	private static JsonArray dictionary(int category) throws Failure {
		File file = new File(DictEndpoints.assetsDir(), "dict" + category + ".json");
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("body")
					.getAsJsonArray("dicInfoList");
		} catch (IOException e) {
			throw new Failure("100404", "字典分类不存在: " + category);
		}
	}
}
