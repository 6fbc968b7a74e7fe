package de.velledor.client.api;

import de.velledor.client.exceptions.ClientException;
import de.velledor.stub.GroupwareServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in server (stubs/) in-process on a free port for each test, and logs alice in.
 */
abstract class StandIn {

	protected GroupwareServer server;
	protected HighLevelAPI alice;

	@BeforeEach
	void start() throws Exception {
		server = new GroupwareServer(0, "stubs/users.txt");
		alice = api("alice");
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/** A client logged in with the user's password from stubs/users.txt. */
	protected HighLevelAPI api(String login) throws ClientException {
		HighLevelAPI api = new HighLevelAPI(server.url());
		api.setAuthentication(login, login + "-pw");
		return api;
	}

	/** An id made for the user at the start: user, home, addressbook, calendar, shared or token. */
	protected String id(String login, String what) {
		return server.ids(login).get(what);
	}
}
