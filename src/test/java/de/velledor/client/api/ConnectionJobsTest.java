/*
 * Checks the connection-level calls: echo, login by password and by cookie token, the server
 * clock, and switching the client's log output, which goes to System.out through the static Log
 * class. The logging tests swap System.out for a buffer and restore it in finally, because
 * System.out and Log's state are global and would leak into later tests.
 */
package de.velledor.client.api;

import static org.junit.jupiter.api.Assertions.*;

import de.velledor.client.exceptions.ClientException;
import de.velledor.client.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Jobs 1 to 4 and 19: the line, the two logins, the server's time and logging. */
class ConnectionJobsTest extends StandIn {

	@Test
	void echoTestsTheLineAndAMalformedUrlIsCritical() throws Exception {
		assertEquals("hello, groupware", alice.echo("hello, groupware"));
		// A malformed URL fails in the constructor as CRITICAL, whereas the refused login below is
		// NONCRITICAL.
		ClientException e = assertThrows(ClientException.class, () -> new HighLevelAPI("no url at all"));
		assertEquals(ClientException.CRITICAL, e.getSeriousness());
	}

	@Test
	void loginWithPasswordAndAWrongOneIsRefused() throws Exception {
		HighLevelAPI api = new HighLevelAPI(server.url());
		api.setAuthentication("bob", "guess");
		// The wrong password is only noticed on the first call, not by setAuthentication. A later
		// setAuthentication on the same object recovers.
		ClientException e = assertThrows(ClientException.class, () -> api.echo("x"));
		assertEquals(ClientException.NONCRITICAL, e.getSeriousness());
		api.setAuthentication("bob", "bob-pw");
		assertEquals(id("bob", "user"), api.getCurrentUserID());
	}

	@Test
	void loginWithCookieTokenAndAnUnknownOneIsRefused() throws Exception {
		HighLevelAPI api = new HighLevelAPI(server.url());
		api.setAuthCookie(id("bob", "token"));
		// only bob may write into bob's home folder
		String folder = api.addfolder(id("bob", "home"), "Via cookie", "");
		assertEquals("Via cookie", api.getName(folder));
		api.setAuthCookie("not-a-token");
		assertThrows(ClientException.class, () -> api.echo("x"));
	}

	@Test
	void serverTimeIsNow() throws Exception {
		long before = System.currentTimeMillis();
		Date time = alice.get_servertime();
		// the wire carries whole seconds
		assertTrue(time.getTime() > before - 1000 && time.getTime() <= System.currentTimeMillis(), "" + time);
	}

	@Test
	void loggingSwitchesOnAndOff() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			alice.setLogging(true);
			alice.echo("loud");
			alice.setLogging(false);
			alice.echo("quiet");
		} finally {
			System.setOut(out);
			// Resets the static flag so that other tests in the same JVM do not log.
			Log.setDoLog(false);
		}
		assertTrue(buffer.toString().contains("LowLevelAPI: call echo() with msg = loud"));
		assertFalse(buffer.toString().contains("quiet"));
	}

	@Test
	void forcedLogLinesAreAlignedAtColumn80() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Log.log("Api", "first\nsecond", true);
			Log.log("Api", "not forced");
		} finally {
			System.setOut(out);
		}
		String pad = " ".repeat(80);
		String nl = System.lineSeparator();
		// Forced output prints the prefix "Api: " (5 characters) and then 75 spaces, so the text
		// starts at column 80. The next line of the message gets 80 spaces. The unforced call
		// prints nothing while logging is off.
		assertEquals("Api: " + pad.substring(5) + "first" + nl + pad + "second" + nl, buffer.toString());
	}
}
