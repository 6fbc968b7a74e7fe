/*
 * Parses and formats DateTool's three forms under a fixed two-hour default zone: text ending in Z
 * becomes a plain UTC Date, text without it a floating AdvancedDate read in local time, and
 * day-only text a whole-day AdvancedDate. Text in none of these forms fails with ParseException.
 */
package org.apache.xmlrpc.util;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** DateTool's three forms: UTC, floating and whole day, both ways. */
class DateToolTest {

	// 2027-03-01 09:30 UTC
	private static final long MORNING = 1803893400000L;
	private static final long HOUR = 3600000L;

	@Test
	void threeFormsBothWaysAndTextItCannotParse() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			DateTool tool = new DateTool();
			Date utc = tool.parse("20270301T09:30:00Z");
			assertFalse(utc instanceof AdvancedDate);
			assertEquals(new Date(MORNING), utc);
			assertEquals("20270301T09:30:00Z", tool.format(utc));

			// floating: the clock time where it is read
			AdvancedDate floating = (AdvancedDate) tool.parse("20270301T09:30:00");
			assertTrue(floating.isFloating() && !floating.isWholeDay());
			// At two hours ahead, 09:30 local clock time is 07:30 UTC.
			assertEquals(MORNING - 2 * HOUR, floating.getTime());
			assertEquals("20270301T09:30:00", tool.format(floating));

			AdvancedDate day = (AdvancedDate) tool.parse("20270301");
			assertTrue(day.isWholeDay() && !day.isFloating());
			// The day-only form lands on UTC midnight, nine and a half hours before the morning
			// time.
			assertEquals(MORNING - 9 * HOUR - HOUR / 2, day.getTime());
			day.setFloating(true);
			assertEquals("20270301", tool.format(day));

			assertThrows(ParseException.class, () -> tool.parse("1.3.2027"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
