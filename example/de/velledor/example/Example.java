/*
 * Example of the library's use for a caller: logs in to a groupware server and prints what it
 * finds there. Run it against the stand-in server in stubs/ as the README says.
 */
package de.velledor.example;

import de.velledor.client.api.HighLevelAPI;
import de.velledor.client.exceptions.ClientException;
import de.velledor.client.objects.BSCWAppointment;
import de.velledor.client.objects.BSCWArtifact;

public class Example {

	public static void main(String[] args) throws ClientException {
		if (args.length < 5) {
			System.err.println("usage: Example <server URL> <login> <password> <folder id> <calendar id>");
			System.exit(2);
		}
		HighLevelAPI api = new HighLevelAPI(args[0]);
		api.setAuthentication(args[1], args[2]);
		System.out.println("echo: " + api.echo("hello"));
		System.out.println("current user id: " + api.getCurrentUserID());
		System.out.println("contents of folder " + args[3] + ":");
		for (BSCWArtifact artifact : api.getContentsAsBSCWArtifacts(args[3])) {
			System.out.println("  " + artifact);
		}
		System.out.println("appointments of calendar " + args[4] + ":");
		for (BSCWAppointment app : api.getAppointmentsAsAppointmentList(args[4])) {
			System.out.println("  [" + app.getIdentifier() + "] " + app.getName() + ": " + app.getStart() + " - " + app.getEnd());
		}
	}
}
