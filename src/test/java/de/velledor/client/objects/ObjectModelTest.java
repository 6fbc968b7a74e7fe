/*
 * Checks the client object model's own rules: artifacts built from their bracketed text form,
 * appointment days moved between UTC and local time, priority words mapped to iCalendar numbers,
 * recurrence state, and the ordering of events and users. Time-zone tests fix the default zone and
 * restore it afterwards.
 */
package de.velledor.client.objects;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Job 20: the object model's own rules. */
class ObjectModelTest {

	// 2027-03-10 23:00 UTC
	private static final long LATE = 1804719600000L;
	private static final long HOUR = 3600000L;

	@Test
	void artifactFromItsTextForm() {
		// Parsing drops the "bs_" prefix from the identifier and the quotes from the name.
		BSCWArtifact report = new BSCWArtifact("[bs_12, 'Quarterly report']");
		assertEquals("12", report.getIdentifier());
		assertEquals("Quarterly report", report.getName());
		// Equality goes by identifier alone, and "bs_12" matches "12".
		assertEquals(new BSCWArtifact("Quarterly report", "bs_12"), report);
		assertNotEquals(new BSCWArtifact("Quarterly report", "13"), report);
		BSCWArtifact broken = new BSCWArtifact("[bs_12]");
		// Without a name part, both fields fall back to these placeholders.
		assertEquals(Arrays.asList("<unkown>", "0"), Arrays.asList(broken.getName(), broken.getIdentifier()));
	}

	@Test
	void appointmentDaysMoveBetweenUtcAndLocalTime() {
		TimeZone zone = TimeZone.getDefault();
		// A fixed two-hour offset makes the midnight arithmetic below exact, and the finally block
		// restores the previous default for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			BSCWAppointment a = new BSCWAppointment("Night shift", "1");
			a.setStart(new Date(LATE));
			a.setEnd(new Date(LATE + HOUR));
			// the UTC days, 10 and 11 March, at local midnight
			assertEquals(new Date(LATE - 25 * HOUR), a.getStart_MoveDateToLocalTime());
			assertEquals(new Date(LATE - HOUR), a.getEnd_MoveDateToLocalTime());
			// 01:00 local on 11 March is 23:00 UTC on the 10th, yet stands for the 11th
			a.setStart_MoveDateToUtcTime(new Date(LATE));
			// Three hours before LATE is 22:00 local, still the earlier day, so the end becomes
			// that day's UTC midnight, 23 hours before LATE.
			a.setEnd_MoveDateToUtcTime(new Date(LATE - 3 * HOUR));
			assertEquals(Arrays.asList(new Date(LATE + HOUR), new Date(LATE - 23 * HOUR)), Arrays.asList(a.getStart(), a.getEnd()));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void priorityMapsToICalValues() {
		String[] given = { "high", "hoch", "low", "niedrig", "normal", "High", "urgent", null };
		Vector<String> mapped = new Vector<String>();
		BSCWAppointment a = new BSCWAppointment("Call", "1");
		for (String p : given) {
			a.setPriority(p);
			mapped.add(a.getPriorityMetaValue());
		}
		// Matching is case sensitive, so "High", unknown words and null all give "0".
		assertEquals(Arrays.asList("1", "1", "9", "9", "0", "0", "0", "0"), mapped);
	}

	@Test
	void recurringByRulesOrExceptionsUntilCleared() {
		BSCWAppointment a = new BSCWAppointment("Series", "1");
		assertFalse(a.isRecurring());
		a.setRecurrences(new Vector<BSCWAppointmentRule>());
		// An empty rule list with one exception is already recurring.
		a.setExceptions(new Vector<BSCWAppointmentRule>(Arrays.asList(new BSCWAppointmentRule())));
		assertTrue(a.isRecurring());
		a.clearRecurrences();
		assertFalse(a.isRecurring());
		assertTrue(a.recurrencesCleared());
	}

	@Test
	void eventsOrderByTimeAndUsersByName() {
		BSCWUser anna = new BSCWUser("anna", "bs_3");
		BSCWUser bob = new BSCWUser("Bob", "4");
		BSCWUser carl = new BSCWUser("carl", "5");
		List<BSCWEvent> events = Arrays.asList(new BSCWEvent(anna, null, new Date(3000), "change"),
				new BSCWEvent(bob, null, new Date(1000), "create"), new BSCWEvent(carl, null, new Date(2000), "delete", "7"));
		Collections.sort(events);
		assertEquals(Arrays.asList("create", "delete", "change"),
				Arrays.asList(events.get(0).getType(), events.get(1).getType(), events.get(2).getType()));
		// an event at the same time as another is neither earlier nor later
		BSCWEvent twin = new BSCWEvent(anna, null, new Date(1000), "copy");
		assertEquals(Arrays.asList(0, 0), Arrays.asList(twin.compareTo(events.get(0)), events.get(0).compareTo(twin)));
		List<BSCWUser> users = Arrays.asList(carl, anna, bob);
		Collections.sort(users);
		// upper case sorts first
		assertEquals(Arrays.asList(bob, anna, carl), users);
		// Users are equal by identifier, ignoring the "bs_" prefix, whatever their names.
		assertEquals(new BSCWUser("someone else", "3"), anna);
		assertEquals("", BSCWUser.parseMail(null));
		assertEquals("a@example.org", BSCWUser.parseMail(new Vector<String>(Arrays.asList("a@example.org", "b@example.org"))));
	}
}
