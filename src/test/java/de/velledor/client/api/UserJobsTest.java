package de.velledor.client.api;

import static org.junit.jupiter.api.Assertions.*;

import de.velledor.client.objects.BSCWAppointment;
import de.velledor.client.objects.BSCWEvent;
import de.velledor.client.objects.BSCWUser;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Jobs 9 to 12: the current user, address books, online users and events. */
class UserJobsTest extends StandIn {

	private static Vector<String> of(List<BSCWUser> users) {
		Vector<String> text = new Vector<String>();
		for (BSCWUser u : users) text.add(u.getIdentifier() + " " + u.getName() + " " + u.getFullname() + " " + u.getEmail() + " " + u.getPhoneNr());
		return text;
	}

	@Test
	void whoAmI() throws Exception {
		assertEquals(id("alice", "user"), alice.getCurrentUserID());
		assertEquals(id("carol", "user"), api("carol").getCurrentUserID());
		// A raw lookup: __id__ carries the bs_ prefix and email_addresses is a list.
		Hashtable bob = alice.get_user_by_name("bob", alice.get_user_attributes());
		assertEquals("bs_" + id("bob", "user"), bob.get("__id__"));
		assertEquals("Bob Brenner", bob.get("longname"));
		assertEquals(Arrays.asList("bob@example.org"), bob.get("email_addresses"));
	}

	@Test
	void addressBookOfUsers() throws Exception {
		List<String> expected = Arrays.asList(
				id("alice", "user") + " alice Alice Arendt alice@example.org +49 221 4711",
				id("bob", "user") + " bob Bob Brenner bob@example.org +49 221 4712",
				id("carol", "user") + " carol Carol Conrad carol@example.org +49 221 4713");
		assertEquals(expected, of(alice.getAddressBook()));
		// Passing bob's id gives the same list as the call without arguments.
		assertEquals(expected, of(alice.getAddressBook(id("bob", "user"))));
	}

	@Test
	void onlineUsersAreThoseWhoCalledLately() throws Exception {
		// bob's call makes him online. carol makes no call in this test, so only alice and bob are
		// listed.
		api("bob").echo("here");
		List<BSCWUser> online = alice.getOnlineBSCWUsers(id("alice", "shared"), 5);
		assertEquals(Arrays.asList(id("alice", "user") + " alice Alice Arendt alice@example.org +49 221 4711",
				id("bob", "user") + " bob Bob Brenner bob@example.org +49 221 4712"), of(online));
	}

	@Test
	void eventsSinceATime() throws Exception {
		String home = id("alice", "home");
		// One second back, because event times are whole seconds.
		Date start = new Date(System.currentTimeMillis() - 1000);
		String folder = alice.addfolder(home, "Project", "");
		BSCWAppointment meeting = new BSCWAppointment("Meeting", null);
		meeting.setStart(new Date());
		// addAppointment writes the new id into meeting, which is why updateAppointment works on
		// the same object.
		String apt = alice.addAppointment(id("alice", "calendar"), meeting);
		meeting.setName("Moved");
		alice.updateAppointment(meeting);
		alice.deleteObject(apt, id("alice", "calendar"));

		Vector<String> seen = new Vector<String>();
		for (BSCWEvent e : alice.getBSCWEventsSince(home, start)) {
			seen.add(e.getType() + " " + e.getUser() + " " + e.getObject().getIdentifier() + " " + e.getObjectName());
		}
		BSCWUser me = new BSCWUser("alice", id("alice", "user"));
		// Events arrive in the order they happened. The delete event shows the name after the
		// change, Moved.
		assertEquals(Arrays.asList("create " + me + " " + folder + " Project", "create " + me + " " + apt + " Meeting",
				"change " + me + " " + apt + " Moved", "delete " + me + " " + apt + " Moved"), seen);
		assertEquals(4, alice.getNewBSCWEvents(home, 5).size());
		// show_delete keeps only the deletion, whose object is the appointment.
		Vector<BSCWEvent> deleted = alice.getBSCWEventsSince(home, start, "show_delete");
		assertEquals(1, deleted.size());
		assertEquals("Appointment", deleted.get(0).getObject().getClassInfo());
		assertTrue(alice.getBSCWEventsSince(home, new Date(System.currentTimeMillis() + 60000)).isEmpty());
		// Asked on the new folder itself, only one event is returned.
		assertEquals(1, alice.get_events(folder, "show_all", false, start, 4).size());
	}
}
