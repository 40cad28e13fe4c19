package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.num;
import static stub.server.Accounts.str;

/**
 * Push device tokens (HighpinRequest.saveDeviceInfo, delDeviceInfo) and the app version
 * (getVersion, getIsMandatoryUpdate). Part of the stand-in server in stubs/.
 *
 * The newest version is the single object "version" (versionCode, versionName, downloadUrl,
 * description, minVersionCode), set by whoever plays the publisher (a test); empty means no
 * newer version.
 */
final class DeviceEndpoints {
	private DeviceEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;

		// Form fields DeviceToken, MobileType, for the signed-in user.
		s.route("AppMessage/SaveDeviceInfo", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			if (r.param("DeviceToken").isEmpty()) {
				throw new Accounts.Failure("150001", "deviceToken为空");
			}
			saveDevice(store, id(me), r.param("DeviceToken"), r.param("MobileType"), "umeng", Accounts.input(r));
			return StubServer.ok(Accounts.ok());
		}));

		// JSON {deviceToken, deviceBrand, channelType, mobileType, appTag, appVersion}.
		s.route("japi/seekerDevice/v612/collectDeviceToken", endpoint(r -> {
			JsonObject me = Accounts.user(store, r);
			JsonObject in = r.json();
			if (str(in, "deviceToken").isEmpty()) {
				throw new Accounts.Failure("150001", "deviceToken为空");
			}
			saveDevice(store, me == null ? 0 : id(me), str(in, "deviceToken"), str(in, "mobileType"),
					str(in, "channelType"), in);
			return StubServer.ok(Accounts.ok());
		}));

		// Forgets the signed-in user's devices (no more pushes to them).
		s.route("AppMessage/DelDeviceInfo", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			store.remove("devices", "userId", String.valueOf(id(me)));
			return StubServer.ok(Accounts.ok());
		}));

		// The newest version, and whether it is newer than the caller's clientVersion.
		s.route("System/GetVersion", endpoint(r -> {
			JsonObject body = store.single("version").deepCopy();
			int current = r.intParam("clientVersion", 0);
			body.addProperty("hasNewVersion", num(body, "versionCode") > current ? 1 : 0);
			return StubServer.ok(body);
		}));

		// verNo below minVersionCode must update.
		s.route("v1.8/System/GetIsMandatoryUpdate", endpoint(r -> {
			JsonObject version = store.single("version");
			int verNo = r.intParam("verNo", r.intParam("clientVersion", 0));
			JsonObject body = new JsonObject();
			body.addProperty("isMandatoryUpdate", num(version, "minVersionCode") > verNo ? 1 : 0);
			body.addProperty("versionName", str(version, "versionName"));
			body.addProperty("downloadUrl", str(version, "downloadUrl"));
			body.addProperty("description", str(version, "description"));
			return StubServer.ok(body);
		}));
	}

	/** One record a device token: saving it again moves it to the latest user. */
	private static void saveDevice(Store store, int userId, String token, String mobileType, String channel,
			JsonObject fields) {
		store.remove("devices", "deviceToken", token);
		JsonObject device = fields.deepCopy();
		device.addProperty("userId", userId);
		device.addProperty("deviceToken", token);
		device.addProperty("mobileType", mobileType);
		device.addProperty("channel", channel);
		store.add("devices", device);
	}
}
