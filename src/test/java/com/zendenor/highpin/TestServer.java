package com.zendenor.highpin;

import java.io.IOException;
import java.net.URI;

import stub.server.StubServer;

/**
 * The stub server for tests: started once, on the port that the build reserved and gave to the app
 * through the system property highpin.server.
 */
public final class TestServer {
	private static StubServer server;

	private TestServer() {
	}

	public static synchronized StubServer get() {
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
