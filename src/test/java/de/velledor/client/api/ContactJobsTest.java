/*
 * Tests the contact-list calls: reading contacts with and without access rights, adding and
 * changing them through BSCWContact, and the raw addct with keys prefixed bscw_contact:. Each test
 * adds contacts to alice's address book from StandIn and reads them back with
 * getBSCWContactsOfContactList. The asserts therefore fix how values are normalised along the way:
 * surrounding blanks are trimmed, blank values are cleared, and birthdays are parsed from several
 * text forms.
 */
package de.velledor.client.api;

import static org.junit.jupiter.api.Assertions.*;

import de.velledor.client.exceptions.ClientException;
import de.velledor.client.objects.BSCWArtifact;
import de.velledor.client.objects.BSCWContact;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Jobs 13 to 15: reading, adding and changing the contacts of a contact list. */
class ContactJobsTest extends StandIn {

	/**
	 * The name is the given name and surname joined by one space, for example Erika Muster, which
	 * matches the name the server reports.
	 */
	private static BSCWContact contact(String givenname, String surname) {
		BSCWContact c = new BSCWContact(new BSCWArtifact(givenname + " " + surname, "0"));
		c.setGivenname(givenname);
		c.setSurname(surname);
		return c;
	}

	/**
	 * Formats in the JVM's default time zone, the same one used to parse the birthdays, so the day
	 * compares stably. A null date passes through as null.
	 */
	private static String day(java.util.Date date) {
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	@Test
	void readContactsOfAContactList() throws Exception {
		String book = id("alice", "addressbook");
		BSCWContact erika = contact("Erika", "Muster");
		erika.setOrg("ACME");
		String id = alice.addContact(book, erika);
		alice.addContact(book, contact("Max", "Probe"));

		// Contacts come back in the order they were added.
		List<BSCWContact> mine = alice.getBSCWContactsOfContactList(book);
		assertEquals(2, mine.size());
		BSCWContact read = mine.get(0);
		assertEquals(id, read.getIdentifier());
		assertEquals("Erika Muster", read.getName());
		assertEquals("ACME", read.getOrg());
		assertEquals("bscw.core.cl_contact.Contact", read.getClassInfo());
		assertEquals(book, read.getContainer().getIdentifier());
		assertTrue(read.mayEdit() && read.mayCut());

		// another user reads them without the right to change them
		List<BSCWContact> theirs = api("bob").getBSCWContactsOfContactList(new BSCWArtifact("", book));
		assertEquals("Max Probe", theirs.get(1).getName());
		assertFalse(theirs.get(1).mayEdit() || theirs.get(1).mayCut());
		// without access rights only the minimal attributes are read
		BSCWContact plain = alice.getBSCWContactsOfContactList(book, false).get(0);
		assertEquals("Erika Muster", plain.getName());
		assertNull(plain.getOrg());
	}

	@Test
	void addAContactAndANullOneIsRefused() throws Exception {
		String book = id("alice", "addressbook");
		BSCWContact c = contact("Erika", "Muster");
		c.setPhone("+49 30 1");
		// Leading and trailing blanks are trimmed along the way, as with the categories below.
		c.setPhone2(" +49 30 2 ");
		c.setHome_phone("+49 30 3");
		c.setMail("erika@example.org");
		c.setMail2("e.muster@example.org");
		c.setMail3("em@example.org");
		c.setFax("+49 30 9");
		c.setAdr_work_street("Hauptstr. 1");
		c.setDescription("met at the fair");
		c.setCategories(new String[] { " friends", "work " });
		c.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse("1980-05-17"));
		String id = alice.addContact(book, c);

		BSCWContact read = alice.getBSCWContactsOfContactList(book).get(0);
		assertEquals(id, read.getIdentifier());
		// home_phone2 was never set, so it is null.
		assertEquals(Arrays.asList("+49 30 1", "+49 30 2", "+49 30 3", null),
				Arrays.asList(read.getPhone(), read.getPhone2(), read.getHome_phone(), read.getHome_phone2()));
		assertEquals(Arrays.asList("erika@example.org", "e.muster@example.org", "em@example.org"),
				Arrays.asList(read.getMail(), read.getMail2(), read.getMail3()));
		assertEquals("+49 30 9", read.getFax());
		assertEquals("Hauptstr. 1", read.getAdr_work_street());
		assertEquals("met at the fair", read.getDescription());
		assertEquals(Arrays.asList("friends", "work"), Arrays.asList(read.getCategories()));
		assertEquals("1980-05-17", day(read.getBirthday()));

		// A null contact fails as CRITICAL.
		ClientException e = assertThrows(ClientException.class, () -> alice.addContact(book, null));
		assertEquals(ClientException.CRITICAL, e.getSeriousness());
	}

	@Test
	void changeAContactWithABirthdaySetAndCleared() throws Exception {
		String book = id("alice", "addressbook");
		BSCWContact c = contact("Erika", "Muster");
		c.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse("1980-05-17"));
		String id = alice.addContact(book, c);

		BSCWContact changed = contact("Erika", "Gabler");
		changed.setMobile("+49 170 1");
		// changeContact returns the id it changed. The birthday set when the contact was added is
		// absent from the change and is cleared.
		assertEquals(id, alice.changeContact(id, changed));
		BSCWContact read = alice.getBSCWContactsOfContactList(book).get(0);
		assertEquals("Erika Gabler", read.getName());
		assertEquals("+49 170 1", read.getMobile());
		assertNull(read.getBirthday());

		changed.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse("1979-12-31"));
		alice.changeContact(id, changed);
		assertEquals("1979-12-31", day(alice.getBSCWContactsOfContactList(book).get(0).getBirthday()));
		// Changing the contact does not add a second one.
		assertEquals(1, alice.getBSCWContactsOfContactList(book).size());
		assertThrows(ClientException.class, () -> alice.changeContact(id, null));
	}

	@Test
	void birthdaysInTheirSeveralFormsAndAnUnreadableOneLeftUnset() throws Exception {
		String book = id("alice", "addressbook");
		// Six birthday forms. All but the dotted one are read as 17 May 1980, and the padded one
		// is trimmed first. The dotted one leaves the birthday unset.
		String[] forms = { "1980-05-17", "800517", "80-05-17", "19800517", "17.05.1980", " 1980-05-17 " };
		for (int i = 0; i < forms.length; i++) {
			Hashtable<String, Object> t = new Hashtable<String, Object>();
			t.put("bscw_contact:givenname", "Form" + i);
			t.put("bscw_contact:bday", forms[i]);
			// addct sends the raw table, bypassing BSCWContact.
			alice.addct(book, t);
		}
		Vector<String> days = new Vector<String>();
		for (BSCWContact c : alice.getBSCWContactsOfContactList(book)) days.add(c.getName() + " " + day(c.getBirthday()));
		assertEquals(Arrays.asList("Form0 1980-05-17", "Form1 1980-05-17", "Form2 1980-05-17", "Form3 1980-05-17",
				"Form4 null", "Form5 1980-05-17"), days);
	}

	@Test
	void blankValuesClearWhatTheServerHolds() throws Exception {
		String book = id("alice", "addressbook");
		BSCWContact c = contact("Erika", "Muster");
		c.setPhone("+49 30 1");
		c.setMail("erika@example.org");
		c.setOrg("ACME");
		c.setCategories(new String[] { "work" });
		String id = alice.addContact(book, c);

		BSCWContact blank = contact("Erika", "Muster");
		// A whitespace-only string, empty strings and an empty categories array all clear the
		// stored values instead of being skipped.
		blank.setPhone("   ");
		blank.setMail("");
		blank.setOrg("");
		blank.setCategories(new String[0]);
		alice.changeContact(id, blank);
		BSCWContact read = alice.getBSCWContactsOfContactList(book).get(0);
		assertEquals(Arrays.asList(null, null, null, null),
				Arrays.asList(read.getPhone(), read.getMail(), read.getOrg(), read.getCategories()));
	}
}
