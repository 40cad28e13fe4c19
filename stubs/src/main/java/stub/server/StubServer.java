package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on loopback that
 * answers the requests the app sends, storing what is posted (in {@link Store}) and answering from it.
 * Each group of endpoints registers itself in {@link #StubServer(int)}.
 * Run: {@code java stub.server.StubServer [port]}; tests start it in-process on a free port.
 */
public class StubServer {
	/** One endpoint: answers a request with the text of the response body (usually JSON). */
	public interface Endpoint {
		String handle(Request request) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
	public final Store store = new Store();

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		// each group of endpoints registers here
		RecordEndpoints.register(this);
		TalkEndpoints.register(this);
		AccountEndpoints.register(this);
		ResumeEndpoints.register(this);
		Resume2Endpoints.register(this);
		Resume1Endpoints.register(this);
		JobEndpoints.register(this);
		DeviceEndpoints.register(this);
		DictEndpoints.register(this);
		InputsEndpoints.register(this);
		MiscEndpoints.register(this);
		TabsEndpoints.register(this);
		InfoEndpoints.register(this);
	}

	/** Registers an endpoint under a path, without leading slash, e.g. "api/login.json". */
	public void route(String path, Endpoint endpoint) {
		routes.put(trim(path), endpoint);
	}

	public StubServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The base URL the app is pointed at, ending with a slash. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	private static String trim(String path) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = Request.read(exchange);
		if (request.path.startsWith("photo/")) {
			servePhoto(exchange, request.path);
			return;
		}
		Endpoint endpoint = routes.get(request.path);
		int status = 200;
		String body;
		if (endpoint == null) {
			status = 404;
			body = "Not Found";
		} else {
			try {
				body = endpoint.handle(request);
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e);
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** An uploaded photo (resume/SaveHeadImage gives its address, photo/N.jpg), from what was stored. */
	private void servePhoto(HttpExchange exchange, String path) throws IOException {
		JsonObject photo = store.find("photos", "id", path.substring("photo/".length()).replace(".jpg", ""));
		byte[] bytes = photo == null ? "Not Found".getBytes(StandardCharsets.UTF_8)
				: java.util.Base64.getDecoder().decode(photo.get("image").getAsString());
		exchange.getResponseHeaders().set("Content-Type", photo == null ? "text/plain" : "image/jpeg");
		exchange.sendResponseHeaders(photo == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The envelope that CommonCallBack reads: code "000000" and the body. */
	public static String ok(JsonElement body) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "000000");
		o.addProperty("message", "成功");
		if (body != null) {
			o.add("body", body);
		}
		return o.toString();
	}

	/** A failed answer with the server's code and message. */
	public static String fail(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o.toString();
	}

	/** A request: its path (no leading slash), query and form parameters merged, and its raw body. */
	public static class Request {
		public String method;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public String body = "";

		static Request read(HttpExchange exchange) throws IOException {
			Request r = new Request();
			r.method = exchange.getRequestMethod();
			r.path = trim(exchange.getRequestURI().getPath());
			parse(exchange.getRequestURI().getRawQuery(), r.params);
			r.body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.contains("application/x-www-form-urlencoded")) {
				parse(r.body, r.params);
			}
			return r;
		}

		/** A parameter, or "" when it wasn't sent. The first value counts when one is sent twice. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		/** The body parsed as JSON, or an empty object when it isn't a JSON object. */
		public JsonObject json() {
			try {
				JsonElement e = new JsonParser().parse(body);
				return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			} catch (RuntimeException e) {
				return new JsonObject();
			}
		}

		private static void parse(String query, Map<String, String> into) throws IOException {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (!into.containsKey(key)) {
					into.put(key, value);
				}
			}
		}

		private static String readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer s = new StubServer(port).start();
		System.out.println("stub server at " + s.baseUrl());
	}
}
