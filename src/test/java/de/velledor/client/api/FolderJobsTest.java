/*
 * Tests the folder calls: listing contents as BSCWArtifact objects, reading attributes, names and
 * modification dates, adding folders and deleting objects. Fault cases are checked through
 * ClientException, where a nonzero getXmlRpcFaultCode shows that the server's refusal reached the
 * caller.
 */
package de.velledor.client.api;

import static org.junit.jupiter.api.Assertions.*;

import de.velledor.client.exceptions.ClientException;
import de.velledor.client.objects.BSCWArtifact;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Jobs 5 to 8: folder contents, names and dates, new folders, deletion. */
class FolderJobsTest extends StandIn {

	private static Vector<String> names(List<BSCWArtifact> artifacts) {
		Vector<String> names = new Vector<String>();
		for (BSCWArtifact a : artifacts) names.add(a.getName());
		return names;
	}

	@Test
	void contentsOfAFolderAndAnUnknownIdGivesTheFaultCode() throws Exception {
		String home = id("alice", "home");
		String docs = alice.addfolder(home, "Docs", "documents");
		// The id is accepted with the bs_ prefix. The first entry is the folder itself, followed
		// by its children in the order they were added.
		List<BSCWArtifact> contents = alice.getContentsAsBSCWArtifacts("bs_" + home);
		assertEquals(Arrays.asList("Alice Arendt (home)", "Address book", "Calendar", "Docs"), names(contents));
		assertEquals(docs, contents.get(3).getIdentifier());
		assertEquals("Folder", contents.get(3).getClassInfo());
		assertNotNull(contents.get(3).getLastModified());
		// Passing that first entry as an artifact lists the same folder again.
		assertEquals(contents, alice.getContentsAsBSCWArtifacts(contents.get(0)));

		Vector<String> asked = new Vector<String>(Arrays.asList("name", "descr"));
		// Returns one hashtable with exactly the keys asked for. The shorter overloads below give
		// the same result.
		Vector reply = alice.get_attributes(docs, asked, 0, 0, 1, 0, "folder");
		Hashtable<String, Object> expected = new Hashtable<String, Object>();
		expected.put("name", "Docs");
		expected.put("descr", "documents");
		assertEquals(Arrays.asList(expected), reply);
		assertEquals(reply, alice.get_attributes(docs, asked));
		assertEquals(reply, alice.get_attributes_OfObject(docs, asked));
		// With false, the table carries __id__ with the bs_ prefix.
		assertEquals("bs_" + docs, ((Hashtable) alice.get_attributes(docs, false).get(0)).get("__id__"));

		ClientException e = assertThrows(ClientException.class, () -> alice.getContentsAsBSCWArtifacts("4711"));
		assertNotEquals(0, e.getXmlRpcFaultCode());
	}

	@Test
	void nameAndLastModificationOfAnObject() throws Exception {
		// Modification dates are whole seconds, hence one second of slack.
		long before = System.currentTimeMillis() - 1000;
		String folder = alice.addfolder(id("alice", "home"), "Minutes", "");
		assertEquals("Minutes", alice.getName(folder));
		assertEquals("Calendar", alice.getName(id("alice", "calendar")));
		Date changed = alice.getLastModificationDate(folder);
		assertTrue(changed.getTime() > before && changed.getTime() <= System.currentTimeMillis(), "" + changed);
	}

	@Test
	void addFolderAndADuplicateNameIsRefused() throws Exception {
		String home = id("alice", "home");
		String folder = alice.addfolder(home, "Plans", "");
		// New folder ids consist of digits only.
		assertTrue(folder.matches("\\d+"), folder);
		String inner = alice.addfolder(folder, "Plans", "");
		assertEquals(Arrays.asList("Plans", "Plans"), names(alice.getContentsAsBSCWArtifacts(folder)));
		// The same name twice in one folder is refused, even though the nested Plans above is
		// allowed.
		ClientException e = assertThrows(ClientException.class, () -> alice.addfolder(home, "Plans", ""));
		assertNotEquals(0, e.getXmlRpcFaultCode());
		assertNotEquals(folder, inner);
	}

	@Test
	void deleteAnObjectAndAnUnknownIdIsRefused() throws Exception {
		String home = id("alice", "home");
		String folder = alice.addfolder(home, "Old", "");
		alice.addfolder(folder, "Older", "");
		// Deleting takes the parent as well and removes the folder together with its subfolder.
		// Afterwards neither getName nor deleteObj accepts the id.
		assertTrue(alice.deleteObject(folder, home));
		assertFalse(names(alice.getContentsAsBSCWArtifacts(home)).contains("Old"));
		assertThrows(ClientException.class, () -> alice.getName(folder));
		assertThrows(ClientException.class, () -> alice.deleteObj(folder, home));
	}
}
