package de.velledor.client.api;

import static org.junit.jupiter.api.Assertions.*;

import de.velledor.client.exceptions.ClientException;
import de.velledor.client.objects.BSCWAppointment;
import de.velledor.client.objects.BSCWAppointmentRule;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.xmlrpc.util.AdvancedDate;
import org.junit.jupiter.api.Test;

/** Jobs 16 to 18: listing, adding and changing the appointments of a calendar. */
class AppointmentJobsTest extends StandIn {

	// 2027-03-01 00:00 UTC
	private static final long DAY = 1803859200000L;
	/**
	 * One hour in milliseconds. 24 * HOUR is a day, so DAY + 14 * 24 * HOUR is midnight two weeks
	 * after DAY.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * The identifier is null here. addAppointment assigns one and, as the second test shows,
	 * writes it back into this object.
	 */
	private static BSCWAppointment appointment(String name, long start, long end) {
		BSCWAppointment a = new BSCWAppointment(name, null);
		a.setStart(new Date(start));
		a.setEnd(new Date(end));
		return a;
	}

	/**
	 * Builds a WEEKLY rule with interv 2 and count 6 on the given weekday codes. The rule's fields
	 * are public and set directly.
	 */
	private static BSCWAppointmentRule weekly(String... days) {
		BSCWAppointmentRule rule = new BSCWAppointmentRule();
		rule.freq = "WEEKLY";
		rule.interv = 2;
		rule.count = 6;
		rule.byday = new Vector<String>(Arrays.asList(days));
		return rule;
	}

	/**
	 * A rule holding only simpleDate, so its freq is null when read back.
	 */
	private static BSCWAppointmentRule date(long time) {
		BSCWAppointmentRule rule = new BSCWAppointmentRule();
		rule.simpleDate = new Date(time);
		return rule;
	}

	@Test
	void listAppointmentsWithExceptionsLinkedToTheirSeries() throws Exception {
		String calendar = id("alice", "calendar");
		BSCWAppointment series = appointment("Jour fixe", DAY + 9 * HOUR, DAY + 10 * HOUR);
		series.setLocation("Room 1");
		// Two recurrence rules: the weekly one, then a single date 30 days after DAY. Both come
		// back in this order.
		series.setRecurrences(new Vector<BSCWAppointmentRule>(Arrays.asList(weekly("MO"), date(DAY + 30 * 24 * HOUR))));
		BSCWAppointmentRule daily = new BSCWAppointmentRule();
		daily.freq = "DAILY";
		daily.expire = new Date(DAY + 100 * 24 * HOUR);
		// Exceptions are sent as a date and then a DAILY rule with an expiry. They are read back
		// in the opposite order, as the getExceptions asserts below show.
		series.setExceptions(new Vector<BSCWAppointmentRule>(Arrays.asList(date(DAY + 14 * 24 * HOUR), daily)));
		String seriesId = alice.addAppointment(calendar, series);
		// Day 14 is the date excepted from the series. This appointment takes that day from 11:00
		// to 12:00 and is tied to the series by its id.
		BSCWAppointment moved = appointment("Jour fixe (moved)", DAY + 14 * 24 * HOUR + 11 * HOUR, DAY + 14 * 24 * HOUR + 12 * HOUR);
		moved.setSeries(seriesId);
		String movedId = alice.addAppointment(calendar, moved);

		List<BSCWAppointment> list = alice.getAppointmentsAsAppointmentList(calendar);
		// There is only one entry, because the moved appointment is not listed by itself but hangs
		// under its series through getExceptionAppointments.
		assertEquals(1, list.size());
		BSCWAppointment read = list.get(0);
		assertEquals(seriesId, read.getIdentifier());
		assertEquals(movedId, read.getExceptionAppointments().get(0).getIdentifier());
		assertEquals(seriesId, read.getExceptionAppointments().get(0).getSeries());
		assertTrue(read.isRecurring());
		assertEquals(Arrays.asList("WEEKLY", null), Arrays.asList(read.getRecurrences().get(0).freq, read.getRecurrences().get(1).freq));
		assertEquals(new Date(DAY + 30 * 24 * HOUR), read.getRecurrences().get(1).simpleDate);
		assertEquals(new Date(DAY + 100 * 24 * HOUR), read.getExceptions().get(0).expire);
		assertEquals(new Date(DAY + 14 * 24 * HOUR), read.getExceptions().get(1).simpleDate);

		BSCWAppointment each = alice.getAppointmentsAsAppointmentList1(calendar).get(0);
		assertEquals("Room 1", each.getLocation());
		assertEquals(movedId, each.getExceptionAppointments().get(0).getIdentifier());
		// The raw call returns both stored appointments as separate hashtables, not linked to each
		// other. The moved one has four keys.
		Vector plain = alice.get_appointments(calendar);
		assertEquals(2, plain.size());
		assertEquals(4, ((Hashtable) plain.get(1)).size());
		assertEquals("Jour fixe (moved)", alice.get_appointment(movedId).get("name"));
	}

	@Test
	void addAWholeDayAppointmentAndAnEndBeforeTheStartIsSentAsTheStart() throws Exception {
		String calendar = id("alice", "calendar");
		// A whole-day appointment from DAY to exactly one day later. Start and end come back
		// unchanged.
		BSCWAppointment outing = appointment("Company outing", DAY, DAY + 24 * HOUR);
		outing.setWholeDay(true);
		outing.setLocation("At the lake");
		outing.setDescr("bring food");
		outing.setTzid("Europe/Berlin");
		// The German priority is read back as high.
		outing.setPriority("hoch");
		outing.setCategories(new String[] { "team", "summer" });
		outing.setRecurrences(new Vector<BSCWAppointmentRule>(Arrays.asList(weekly("MO", "FR"))));
		String id = alice.addAppointment(calendar, outing);
		// addAppointment also writes the new id into the object passed in.
		assertEquals(id, outing.getIdentifier());

		BSCWAppointment read = alice.getAppointmentsAsAppointmentList(calendar).get(0);
		assertEquals(id, read.getIdentifier());
		assertTrue(read.isWholeDay());
		assertEquals(Arrays.asList(new Date(DAY), new Date(DAY + 24 * HOUR)), Arrays.asList(read.getStart(), read.getEnd()));
		assertEquals(Arrays.asList("At the lake", "bring food", "Europe/Berlin", "high"),
				Arrays.asList(read.getLocation(), read.getDescr(), read.getTzid(), read.getPriority()));
		assertEquals(Arrays.asList("team", "summer"), Arrays.asList(read.getCategories()));
		BSCWAppointmentRule rule = read.getRecurrences().get(0);
		assertEquals(Arrays.asList("WEEKLY", 2, 6, Arrays.asList("MO", "FR")), Arrays.asList(rule.freq, rule.interv, rule.count, rule.byday));
		assertTrue(read.mayEdit() && read.mayCut());
		// bob can read alice's calendar, but he gets neither the edit right nor the cut right.
		BSCWAppointment theirs = api("bob").getAppointmentsAsAppointmentList(calendar).get(0);
		assertFalse(theirs.mayEdit() || theirs.mayCut());

		// The end is one hour before the start, 10:00 to 09:00. The stored end equals the start,
		// 10:00.
		String late = alice.addAppointment(calendar, appointment("Backwards", DAY + 10 * HOUR, DAY + 9 * HOUR));
		assertEquals(new Date(DAY + 10 * HOUR), alice.get_appointment(late).get("end"));
	}

	@Test
	void floatingAndTimedAppointmentsKeepTheirForm() throws Exception {
		String calendar = id("alice", "calendar");
		// The start is marked floating and there is no end. The flag survives the round trip,
		// while the timed call added below stays non-floating.
		AdvancedDate floating = new AdvancedDate(DAY + 8 * HOUR);
		floating.setFloating(true);
		BSCWAppointment wakeUp = new BSCWAppointment("Wake up", null);
		wakeUp.setStart(floating);
		alice.addAppointment(calendar, wakeUp);
		BSCWAppointment call = appointment("Call", DAY + 8 * HOUR, DAY + 9 * HOUR);
		// A priority the mapping does not know comes back as normal.
		call.setPriority("urgent");
		alice.addAppointment(calendar, call);

		// Index 0 is the floating appointment added first and index 1 is the call, so these
		// asserts rely on the listing order.
		List<BSCWAppointment> list = alice.getAppointmentsAsAppointmentList(calendar);
		assertTrue(list.get(0).isFloating());
		assertFalse(list.get(0).isWholeDay());
		assertEquals(new Date(DAY + 8 * HOUR), list.get(0).getStart());
		assertFalse(list.get(1).isFloating() || list.get(1).isWholeDay());
		assertEquals(new Date(DAY + 9 * HOUR), list.get(1).getEnd());
		// no categories are sent as a blank, and read back as none; an unknown priority as normal
		assertNull(list.get(1).getCategories());
		assertEquals("normal", list.get(1).getPriority());
	}

	@Test
	void changeAnAppointmentAndClearItsRecurrences() throws Exception {
		String calendar = id("alice", "calendar");
		BSCWAppointment meeting = appointment("Meeting", DAY + 9 * HOUR, DAY + 10 * HOUR);
		meeting.setRecurrences(new Vector<BSCWAppointmentRule>(Arrays.asList(weekly("TU"))));
		meeting.setExceptions(new Vector<BSCWAppointmentRule>(Arrays.asList(date(DAY + 7 * 24 * HOUR))));
		String id = alice.addAppointment(calendar, meeting);

		// The change carries the existing id but no recurrence or exception rules. The server
		// keeps the stored rules, as the isRecurring assert below shows.
		BSCWAppointment change = appointment("Review", DAY + 13 * HOUR, DAY + 14 * HOUR);
		change.setId(id);
		change.setLocation("Room 2");
		// niedrig comes back as low.
		change.setPriority("niedrig");
		assertTrue(alice.updateAppointment(change));
		BSCWAppointment read = alice.getAppointmentsAsAppointmentList(calendar).get(0);
		assertEquals(Arrays.asList("Review", "Room 2", "low", new Date(DAY + 13 * HOUR)),
				Arrays.asList(read.getName(), read.getLocation(), read.getPriority(), read.getStart()));
		// rules left unset on the change are kept
		assertTrue(read.isRecurring());

		// Clearing the rules on the read copy and updating with it removes them, unlike leaving
		// them unset.
		read.clearRecurrences();
		assertTrue(alice.updateAppointment(read));
		assertFalse(alice.getAppointmentsAsAppointmentList(calendar).get(0).isRecurring());
		// A null appointment is refused with CRITICAL seriousness. bob changing alice's
		// appointment is only asserted to throw.
		ClientException e = assertThrows(ClientException.class, () -> alice.updateAppointment(null));
		assertEquals(ClientException.CRITICAL, e.getSeriousness());
		assertThrows(ClientException.class, () -> api("bob").updateAppointment(change));
	}
}
