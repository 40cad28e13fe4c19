package com.zendenor.highpin;

import java.io.IOException;
import java.net.URI;

import com.zendenor.highpin.tool.http.HighpinRequest;

import stub.server.StubServer;

/**
 * The stub server for tests: started once, on the port that the build reserved and gave to the app
 * through the system property highpin.server. Each test runs as a fresh start of the app: the shared
 * Retrofit of HighpinRequest, which reads the token from the application that first built it, is
 * built again for this test's application.
 */
public final class TestServer {
	private static StubServer server;

	private TestServer() {
	}

	public static synchronized StubServer get() {
		try {
			java.lang.reflect.Field retrofit = HighpinRequest.class.getDeclaredField("retrofit");
			retrofit.setAccessible(true);
			retrofit.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (server == null) {
			int port = URI.create(System.getProperty("highpin.server")).getPort();
			try {
				server = new StubServer(port).start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}
}
