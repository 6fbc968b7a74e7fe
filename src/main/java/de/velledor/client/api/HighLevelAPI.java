package de.velledor.client.api;

import de.velledor.client.exceptions.ClientException;
import de.velledor.client.objects.BSCWAppointment;
import de.velledor.client.objects.BSCWAppointmentRule;
import de.velledor.client.objects.BSCWArtifact;
import de.velledor.client.objects.BSCWContact;
import de.velledor.client.objects.BSCWEvent;
import de.velledor.client.objects.BSCWObject;
import de.velledor.client.objects.BSCWUser;
import de.velledor.client.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.xmlrpc.util.AdvancedDate;

/**
 * The HighLevelAPI class extends the 1:1 mapping of the BSCW XML-RPC interface.
 * It mainly adds
 *   type safety (to a certain extent)
 *   more convenience by combining several 1:1 version into one HAPI call
 *   compatiblility: besides object/id also to use name/path
 *   reduce specific return structures to a more general one
 * Low level mapping methods are implemented in LowLevelAPI.
 */
public class HighLevelAPI extends LowLevelAPI {

	/**
	 * Constructor.
	 * @param url
	 * @throws ClientException
	 */
	public HighLevelAPI( String url ) throws ClientException {
		super(url);
	}

	/**
	 * Helper function, which returns the events (actions of users) on
	 * your BSCW server since a specific time.
	 * For a broader filtering capability, please also see get_events().
	 * If you just want to list recent events (like in BSCW's change log),
	 * you may wish to use getNewBSCWEvents().
	 * @param path the path/name to a BSCW object, or an ID
	 * @param since only events which are newer are returned
	 * @param events an optional filter special events to return: e.g. show_add_user, show_all, show_login, ...
	 * @return a vector of BSCWEvent
	 */
	public Vector<BSCWEvent> getBSCWEventsSince( String path, java.util.Date since, String events ) throws ClientException {
		// prepare
		Log.log(this,"HighLevelAPI: get_events(" + path + "," + since.toString() + "," + events + ")");
		// The since date has already been dereferenced in the log call, so a null since fails
		// before any request is made.
		Vector logEntries;
		// validate (optional parameters)
		if (events==null) events = "show_all";
		// call to the low level api
		logEntries = get_events(path, events, false, since, 4);
		// convert to HighLevel API
		if (logEntries != null) {
			return convertToBSCWEventVector(logEntries);
		} else {
			return null;
		}
	}
	
	/**
	 * Helper function, which returns the events (actions of users) on
	 * your BSCW server since a specific time.
	 * For more specialized filters use getBSCWEventsSince(path, since, events).
	 * If you just want to list recent events (like in BSCW's change log),
	 * you may wish to use getNewBSCWEvents().
	 * @param path the path/name to a BSCW object, or an ID
	 * @param since only events which are newer are returned
	 * @return a vector of BSCWEvent
	 */
	public Vector<BSCWEvent> getBSCWEventsSince( String path, java.util.Date since ) throws ClientException {
		return getBSCWEventsSince(path,since,null);
	}

	/**
	 * Helper function, which returns the events (actions of users) made recently on
	 * your BSCW server.
	 * If you need a broader filter (e.g. limit to events of a type, or specific time),
	 * you may wish to use getBSCWEventsSince() instead.
	 * Please also see get_events() for the underlying implementation and
	 * information about the returned structures.
	 * Note: No additional attributes are returned. To get full user details, use get_addressbook().
	 * @param path the path/name to a BSCW object, or an ID
	 * @param minutes ago (e.g. 30 for the last half hour)
	 * @return a vector of BSCWEvent
	 */
	public Vector<BSCWEvent> getNewBSCWEvents( String path, int minutes ) throws ClientException {
		// determine the earliest date
		long window = minutes*60000L;
		
		// The look-back window is minutes times 60,000 ms, e.g. 30 gives 1,800,000 ms. The
		// multiplication is done in long, so 30 days (43,200 minutes) do not overflow.
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		// Epoch milliseconds do not depend on the calendar's time zone, so the UTC instance gives
		// the same instant as any other.
		long now = c.getTime().getTime();
		
		Date then = new Date(now-window);
		return getBSCWEventsSince(path,then,null);
	}
	
	/**
	 * Returns all online users of this BSCW server.
	 * @param path  This is the access path to a BSCW folder or an ID.
	 * @param minutes  This is the period in minutes.
	 * @return the online users or null if there were problems to access them
	 */
	public Vector<BSCWUser> getOnlineBSCWUsers( String path, int minutes ) throws ClientException {
		// prepare
		Log.log(this,"HighLevelAPI: online_users(" + path + "," + minutes + ")");
		Vector XMLresult;
		// use available methods
		XMLresult = get_addressbook(path, get_user_attributes(), minutes);
		if (XMLresult != null) {
			Log.log(this,"Converting users..." );
			return convertToBSCWUserVector(XMLresult);
		} else {
			return null;
		}
	}

	/**
	 * Returns the ID of the acting user in a BSCW server.
	 * This works like whoami style methods.
	 * The ID is useful to uniquely identify the user, instead of the possibly ambiguous login name.
	 * It also helps you to do low-level API calls.
	 * @return user ID as string (a leading "bs_" is removed).
	 */
	public String getCurrentUserID() throws ClientException {
		// prepare
		Log.log(this,"HighLevelAPI: getCurrentUserID()");
		// call to the low level api
		String this_id = null;
		Hashtable result = get_user_by_name(acting_user,get_min_attributes());
		if ( result != null && result.containsKey(arg_id)) {
			this_id = (String) result.get(arg_id);
			if (this_id!=null) {
				// A leading "bs_" is stripped, e.g. "bs_123" becomes "123". A result without the
				// ID key returns null.
				if (this_id.startsWith("bs_")) this_id = this_id.substring(3);
			}
		}
		return this_id;
	}

	/**
	 * Returns the list of known users which collaborate with the acting user in a BSCW server.
	 * Internally a simple Addressbook request is used to determine all users who share at least one
	 * project, etc. with the acting user.
	 * Hence the list may contain also users, who are not online.
	 * If you want to filter by recent activity, use getOnlineBSCWUsers().
	 * @return a vector of BSCWUser - users who share at least a common project with the acting user
	 * @exception ClientException Thrown if protocol or internal exceptions occur. 
	 */
	public Vector<BSCWUser> getAddressBook() throws ClientException {
		return getAddressBook(null);
	}
		
	/**
	 * Returns the list of known users which collaborate with the given user in a BSCW server.
	 * Internally a simple Addressbook request is used to determine all users who share at least one
	 * project, etc. with the given user.
	 * Hence the list may contain also users, who are not online.
	 * If you want to filter by recent activity, use getOnlineBSCWUsers().
	 * @param member identifier of the BSCW user (e.g. by using getCurrentUserID); the acting user if null
	 * @return a vector of BSCWUser - users who share at least a common project with the user
	 * @exception ClientException Thrown if protocol or internal exceptions occur. 
	 */
	public Vector<BSCWUser> getAddressBook(String member) throws ClientException {
		// prepare
		Log.log(this,"HighLevelAPI: getAddressBook("+member+")");
		Vector XMLresult;
		// A null member is replaced by the acting user's ID. If that lookup also yields null, null
		// is passed on to the request.
		if (member==null) member = getCurrentUserID();
		// use available methods
		XMLresult = get_addressbook(member, get_user_attributes(), 0);
		if (XMLresult != null) {
			Log.log(this,"Converting users..." );
			return convertToBSCWUserVector(XMLresult);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the contents of the folder specified by ID (e.g. as ID or path).
	 * To be called recursively if hierarchy information is needed.
	 * @param path is the access path to a BSCW folder or an ID.
	 * @return contents of the folder in easy to parse datastructure or null if there were problems to access it
	 */
	public List<BSCWArtifact> getContentsAsBSCWArtifacts( String path ) throws ClientException {
		// prepare
		Log.log(this,"HighLevelAPI: get_contents(" + path + ")");
		Vector attributes;
		// use available methods
		attributes = get_attributes(path, true);

		// convert to HighLevel API
		if (attributes != null) {
			return convert2BSCWArtifacts(attributes);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the contents of the folder specified by ID (e.g. as ID or path).
	 * To be called recursively if hierarchy information is needed.
	 * @param cont is a BSCW object, e.g. acquired by performing a search.  
	 * @return contents of the folder in easy to parse datastructure or null if there were problems to access it
	 * @see #getContentsAsBSCWArtifacts(String)
	 */
	public List<BSCWArtifact> getContentsAsBSCWArtifacts( BSCWArtifact cont ) throws ClientException {
		return getContentsAsBSCWArtifacts(cont.getIdentifier());
	}
	
	/**
	 * Returns the contacts of the contact list specified by ID (e.g. as ID or path).
	 * @param path is the access path to a BSCW folder or an ID.
	 * @param with_access_rights Should be set to true if access rights are needed.
	 * @return contents of the folder in easy to parse datastructure or null if there were problems to access it
	 */
	public List<BSCWContact> getBSCWContactsOfContactList( String path, boolean with_access_rights ) throws ClientException {
		// prepare
		Vector XMLresult;

		Vector contact_attributes;
		Log.log(this,"HighLevelAPI: get_contacts(" + path + ")");
		
		// a Vector with the desired attributes
		if (with_access_rights) {
			contact_attributes = get_contact_attributes_accessrights();
		} else {
			contact_attributes = get_min_attributes();
		}
		
		// use available methods
		XMLresult = get_attributes(path, contact_attributes);
		
		// convert to HighLevel API; the first entry is skipped
		if (XMLresult != null) {
			// The first element of the result is dropped before conversion. An empty result vector
			// makes subList(1, 0) throw IndexOutOfBoundsException.
			return convert2BSCWContacts(path, XMLresult.subList(1,XMLresult.size()));
		} else {
			return null;
		}
	}

	/**
	 * Returns the contacts of the contact list specified by ID (e.g. as ID or path),
	 * including access rights.
	 * @param path is the access path to a BSCW folder or an ID.
	 * @see #getBSCWContactsOfContactList(java.lang.String, boolean)
	 */
	public List<BSCWContact> getBSCWContactsOfContactList (String path) throws ClientException {
		return getBSCWContactsOfContactList(path, true);
	}

	/**
	 * Returns the contacts of the contact list specified by ID (e.g. as ID or path),
	 * including access rights.
	 * @param cont is a BSCW object, e.g. acquired by performing a search.
	 * @see #getBSCWContactsOfContactList(java.lang.String, boolean)
	 */
	public List<BSCWContact> getBSCWContactsOfContactList( BSCWArtifact cont) throws ClientException {
		return getBSCWContactsOfContactList(cont.getIdentifier(), true);
	}
	
	/**
	 * Adds a new contact object into the specified parent container. If the
	 * container is specified via path, the inheritance mechanism is only
	 * limited to server defaults.
	 * @param path is the access path to a BSCW folder or an ID.
	 * @param contact object that requires intial attributes set. Recommended are: givenname, surname, name
	 * @return id of the new contact or null if there were problems
	 * @see #changeContact(java.lang.String, de.velledor.client.objects.BSCWContact)
	 */
	public String addContact( String path, BSCWContact contact ) throws ClientException {
		Log.log(this,"api: adding a contact..." );
		if (contact==null) throw new ClientException("programming error: contact is null",null,ClientException.CRITICAL);
		Hashtable t;
		String nid;
		
		// The birthday is not filled in by the shared helper, so each caller decides how to send
		// it.
		t = updateContactAttributes(contact, new Hashtable());
		if (contact.getBirthday() != null) {
			// the birthday is sent as a string in the form YYYY-MM-DD
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String bd = sdf.format(contact.getBirthday());
			// When adding, the key is set only if a birthday exists. An absent birthday sends
			// nothing.
			addMetaStringAttributeToHashtable(t, arg_contact_birthday, bd);
		}
		nid = addct(path,t);
		Log.log(this,"Created contact with the ID " + nid);
		return nid;
	}
	
	/**
	 * Change an existing contact object.
	 * Please note: not all fields are changed at the moment (e.g. image is missing).
	 * The inheritance mechanism is only limited to server defaults.
	 * @param oid is the object ID of the contact
	 * @param contact object that is equipped with the attributes. Recommended are: givenname, surname, name
	 * @return id of the contact or null if there were problems
	 * @see #addContact(java.lang.String, de.velledor.client.objects.BSCWContact)
	 */
	public String changeContact( String oid, BSCWContact contact ) throws ClientException {
		Log.log(this,"api: changing contact with id " + oid);
		if (contact==null) throw new ClientException("programming error: contact is null",null,ClientException.CRITICAL);
		String nid;
		Hashtable t;
		
		t = updateContactAttributes(contact, new Hashtable());
		// set the birthday attribute - but respect some special handling
		if (contact.getBirthday() != null) {
			// the birthday is sent as a string in the form YYYY-MM-DD
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String bd = sdf.format(contact.getBirthday());
			// When changing, a present birthday is sent as a plain string, and an absent one sends
			// "__None__" to clear the stored value. The date is formatted in the JVM's default
			// time zone.
			addStringAttributeToHashtable(t, arg_contact_birthday, bd);
		} else {
			// There is no birthday set by the user, so we sent "__None__" to
			// remove it from server side value.
			addMetaStringAttributeToHashtable(t, arg_contact_birthday, null); 
		}
		nid = addct(oid,t);
		Log.log(this,"Changed contact with the ID " + nid);
		return nid;
	}	
	/**
	 * Copies all values from contact to attributes (Hashtable).
	 * Some of the parameters are actually multi-valued, hence are kept in vectors.
	 * It does not set the birthday, which depends on add/edit mode.
	 */
	private Hashtable updateContactAttributes( BSCWContact contact, Hashtable attributes ) {
		// The given table is filled in place and returned. It is not a copy.
		Hashtable result = attributes;
		addMetaStringAttributeToHashtable(result, arg_contact_surname, contact.getSurname());
		addMetaStringAttributeToHashtable(result, arg_contact_givenname, contact.getGivenname());
		addMetaStringAttributeToHashtable(result, arg_contact_middlename, contact.getMiddlename());
		addMetaStringAttributeToHashtable(result, arg_contact_title, contact.getTitle());
		addMetaStringAttributeToHashtable(result, arg_contact_honor_pfx, contact.getHonor_praefix());
		addMetaStringAttributeToHashtable(result, arg_contact_honor_sfx, contact.getHonor_suffix());
		// multi-valued: phone numbers
		Vector tempV	 = new Vector();
		// Phone numbers are trimmed and blank ones dropped. When none remain, "__None__" is sent
		// so the stored numbers are cleared.
		String _phone	= checkStrNotEmpty(contact.getPhone());
		if (_phone != null) tempV.add(_phone);
		_phone = checkStrNotEmpty(contact.getPhone2());
		if (_phone != null) tempV.add(_phone);
		if (tempV.size() > 0) addVectorAttributeToHashtable(result, arg_contact_phone, tempV);
		else addVectorAttributeToHashtable(result, arg_contact_phone, null);
		addMetaStringAttributeToHashtable(result, arg_contact_fax, contact.getFax());
		// multi-valued: home numbers
		Vector tempV2	 = new Vector();
		String _homephone = checkStrNotEmpty(contact.getHome_phone());
		if (_homephone != null) tempV2.add(_homephone);
		_homephone = checkStrNotEmpty(contact.getHome_phone2());
		if (_homephone != null) tempV2.add(_homephone);
		if (tempV2.size() > 0) 
			addVectorAttributeToHashtable(result, arg_contact_homephone, tempV2);
		else addVectorAttributeToHashtable(result, arg_contact_homephone, null);
		addMetaStringAttributeToHashtable(result, arg_contact_homefax, contact.getHome_fax());
		addMetaStringAttributeToHashtable(result, arg_contact_mobile, contact.getMobile());
		addMetaStringAttributeToHashtable(result, arg_contact_org, contact.getOrg());
		addMetaStringAttributeToHashtable(result, arg_contact_orgunit, contact.getOrgunit());
		addMetaStringAttributeToHashtable(result, arg_contact_home_url, contact.getHome_url());
		addMetaStringAttributeToHashtable(result, arg_contact_url, contact.getUrl());
		// multi-valued: email
		Vector tempV3 = new Vector();
		String _mail = checkStrNotEmpty(contact.getMail());
		if (_mail != null) tempV3.add(_mail);
		_mail = checkStrNotEmpty(contact.getMail2());
		if (_mail != null) tempV3.add(_mail);
		_mail = checkStrNotEmpty(contact.getMail3());
		if (_mail != null) tempV3.add(_mail);
		if (tempV3.size() > 0) addVectorAttributeToHashtable(result, arg_contact_mail, tempV3);
		else addVectorAttributeToHashtable(result, arg_contact_mail, null);
		addMetaStringAttributeToHashtable(result, arg_contact_adr_work_pob, contact.getAdr_work_pob());
		addMetaStringAttributeToHashtable(result, arg_contact_adr_work_ext, contact.getAdr_work_ext());
		addMetaStringAttributeToHashtable(result, arg_contact_adr_work_street, contact.getAdr_work_street());
		addMetaStringAttributeToHashtable(result, arg_contact_adr_work_zip, contact.getAdr_work_zip());
		addMetaStringAttributeToHashtable(result, arg_contact_adr_work_location, contact.getAdr_work_location());
		addMetaStringAttributeToHashtable(result, arg_contact_adr_work_region, contact.getAdr_work_region());
		addMetaStringAttributeToHashtable(result, arg_contact_adr_work_country, contact.getAdr_work_country());
		addMetaStringAttributeToHashtable(result, "bscw:description", contact.getDescription());
		
		//fill categories in Vector
		Vector rstCategories	= new Vector();
		String[] categories = contact.getCategories();
		if (categories != null) {
			for (int i=0; i<categories.length; i++) {
				// Categories are trimmed. An empty array still sends an empty vector rather than
				// "__None__", and a null element throws NullPointerException.
				rstCategories.add(categories[i].trim());
			}
		}
		addVectorAttributeToHashtable(result, arg_contact_category, rstCategories);
		return result;
	}
	
	
	/**
	 * Adds a new appointment object into the specified parent container. If the
	 * container is specified via path, the inheritance mechanism is only
	 * limited to server defaults.
	 * @param path is the access path to a BSCW folder or an ID.
	 * @param appointment to be added. Must have name/start and end date
	 * @return id of the new appointment or null if there were problems
	 * @see #updateAppointment(de.velledor.client.objects.BSCWAppointment)
	 */
	public String addAppointment( String path, BSCWAppointment appointment ) throws ClientException {
		Log.log(this,"api: adding an appointment..." );
		if (appointment==null) throw new ClientException("programming error: appointment is null",null,ClientException.CRITICAL);
		Hashtable t;
		String nid;
		// check if it is whole day -> mark the date as whole day
		Date adapted_start = appointment.getStart();
		if (appointment.isWholeDay()) {
			// The whole-day flag is set on a new AdvancedDate carrying the same milliseconds, so
			// the appointment's own start Date is left unchanged.
			adapted_start = new AdvancedDate( adapted_start.getTime() );
			((AdvancedDate)adapted_start).setWholeDay(true);
		}
		t = updateAppointmentAttributes(appointment, new Hashtable());
		// The start goes to the server as a separate argument, not inside the attribute table. The
		// returned ID is also stored on the appointment.
		nid = addapt(path,appointment.getName(),adapted_start,t);
		appointment.setId(nid);
		return nid;
	}

	/**
	 * Update an existing appointment object.
	 * The id must be set.
	 * The inheritance mechanism is only limited to server defaults.
	 * @param app is an appointment that is equipped with the attributes. Name, start- and end-date must be set. id a valid ID
	 * @return true on success
	 * @see #addAppointment(java.lang.String, de.velledor.client.objects.BSCWAppointment)
	 */
	public boolean updateAppointment( BSCWAppointment app ) throws ClientException {
		if (app==null) throw new ClientException("programming error: appointment is null",null,ClientException.CRITICAL);
		Log.log(this,"api: updating appointment with id " + app.getIdentifier() + " ...");
		String id = app.getIdentifier();
		Hashtable t = new Hashtable();
		addStringAttributeToHashtable(t, "name", app.getName() );
		// A null start adds no "start" key. An empty or null name is sent as "".
		if (app.getStart()!=null) {
			Date adapted_start = app.getStart();
			// check if it is whole day -> mark the date as whole day
			if (app.isWholeDay()) {
				adapted_start = new AdvancedDate( adapted_start.getTime() );
				((AdvancedDate)adapted_start).setWholeDay(true);
			}
			addDateAttributeToHashtable(t, "start", adapted_start );
		}
		t = updateAppointmentAttributes(app, t);
		return editapt(id, t);
	}
	
	/**
	 * Copies all values from app to attributes (Hashtable).
	 * @param app is the appointment object that contains all details
	 * @param attributes is a Hashtable which will be send to the server.
	 * @return an equivalent Hasthable, which is checked and completed for proper XMLRPC handling
	 */
	private Hashtable updateAppointmentAttributes(BSCWAppointment app, Hashtable attributes) {
		Hashtable result = attributes;
		// set end date
		if (app.getEnd()!=null) {
			Date end_date = app.getEnd();
			// An end before the start is moved to the start. For example, start 10:00 with end
			// 09:00 sends end 10:00. The start must be set whenever the end is set, or before()
			// throws NullPointerException.
			if (end_date.before(app.getStart())) end_date = app.getStart();
			if (app.isWholeDay()) { 
				end_date = new AdvancedDate( end_date.getTime() );
				((AdvancedDate)end_date).setWholeDay(true);
			}
			addDateAttributeToHashtable( result, "end", end_date );
		}
		if (app.getDescr()!=null) {
			addStringAttributeToHashtable( result, "description", app.getDescr() );
		}
		if (app.getTzid()!=null) {
			addStringAttributeToHashtable( result, "tzid", app.getTzid() );
		}
		if (app.getLocation()!=null) {
			addStringAttributeToHashtable( result, "location", app.getLocation() );
		}
		if (app.getPriority()!=null) {
			addStringAttributeToHashtable( result, "priostr", app.getPriorityMetaValue() );
		}
		if (app.getSeries()!=null) {
			addStringAttributeToHashtable( result, "series", app.getSeries() );
		}
		String[] categories = app.getCategories();
		if (categories!=null) {
			// A null category array is replaced by a single blank entry, so a "categ" key is
			// always sent.
			result.put( "categ", categories );
		} else
		{
			// set a blank and send it to the server
			String[] dummy = new String[1];
			dummy[0] = " ";
			result.put( "categ", dummy );
		}
		
		// deal with exceptions and recurrences
		Hashtable rec = new Hashtable(); // will always be sent to the server.
		// A cleared recurrence sends all four lists as the same empty array. When recurrences or
		// exceptions are null and not cleared, that pair of keys is left out of the table, but the
		// recurrence table itself is always added.
		if (app.recurrencesCleared()) {
			Log.log(this,"clear recurrence rules" );
			// => rrule, exrule are empty
			Object[] dummy = new Object[0];
			rec.put("rrules", dummy);
			rec.put("rdates", dummy);
			rec.put("exrules", dummy);
			rec.put("exdates", dummy);
		} else {
			if (app.getRecurrences()!=null) {
				Log.log(this,"writing the rules for the recurrences");
				// One rule vector feeds both lists. Rules carrying a simple date go to the date
				// list, and all others go to the structured rule list.
				rec.put("rrules", createNormalRulesForBSCW(app.getRecurrences()));
				rec.put("rdates", createSimpleDateRulesForBSCW(app.getRecurrences()));
			} 
			if (app.getExceptions()!=null) {
				Log.log(this,"writing the rules for the exceptions");
				rec.put("exrules", createNormalRulesForBSCW(app.getExceptions()));
				rec.put("exdates", createSimpleDateRulesForBSCW(app.getExceptions()));
			} 
		}
		result.put( "recurrence", rec );
		return result;
	}

	private Object[] createNormalRulesForBSCW(Vector<BSCWAppointmentRule> rules) {
		List normal = new LinkedList();
		for ( BSCWAppointmentRule rule : rules ) {
			// Simple-date rules belong to the date list only. Interval and count of 0 are treated
			// as unset and omitted, and each by* vector is sent as an array.
			if (rule.simpleDate!=null) continue;
			// recursive rule
			Hashtable oneItem = new Hashtable();
			if (rule.freq!=null) oneItem.put("freq", rule.freq);
			if (rule.interv!=0) oneItem.put("interv", rule.interv);
			if (rule.expire!=null) oneItem.put("expire", rule.expire);
			if (rule.wkst!=null) oneItem.put("wkst", rule.wkst);
			if (rule.count!=0) oneItem.put("count", rule.count);

			if (rule.bysetpos!=null) oneItem.put("bysetpos",rule.bysetpos.toArray());
			if (rule.bymonth!=null) oneItem.put("bymonth",rule.bymonth.toArray());
			if (rule.byweekno!=null) oneItem.put("byweekno",rule.byweekno.toArray());
			if (rule.byyearday!=null) oneItem.put("byyearday",rule.byyearday.toArray());
			if (rule.bymoday!=null) oneItem.put("bymoday",rule.bymoday.toArray());
			if (rule.byday!=null) oneItem.put("byday",rule.byday.toArray());
			if (rule.byhour!=null) oneItem.put("byhour",rule.byhour.toArray());
			if (rule.byminute!=null) oneItem.put("byminute",rule.byminute.toArray());
			normal.add(oneItem);
		}
		return normal.toArray();
	}

	private Object[] createSimpleDateRulesForBSCW(Vector<BSCWAppointmentRule> rules) {
		List simpleDates = new LinkedList();
		for ( BSCWAppointmentRule rule : rules ) {
			if (rule.simpleDate==null) continue;
			// single date rule
			simpleDates.add(rule.simpleDate);
		}
		return simpleDates.toArray();
	}

	/**
	 * Deletes an artifact with the given identifier.
	 * @param id is an identifier of an object
	 * @param parent you may give the parent's ID. This is only required if you delete a user. Else it will be ignored.
	 * @return true if the object was deleted, false if there was an error
	 * @see #deleteObj(String, String)
	 */
	public boolean deleteObject(String id, String parent) throws ClientException {
		Log.log(this,"api: deleting the object with the id " + id );
		
		// use available methods
		if (deleteObj(id, parent) == null)
			return false;
		else
			return true;
	}	

	/**
	 * This method retuns all appointments
	 * The ID describes the uniquely instantiated appointment.
	 * In this high level method, a proper list of appointments is composed.
	 * Currently it filters out exceptional appointments and links them as exception appointments
	 * to the parent appointment.
	 * If you want an unfiltered list of all appointments, use get_appointments() of LowLevelAPI.
	 * 
	 * @param path folder ID e.g. as path
	 * @return a List of BSCWAppointment objects, filtered properly. The details depend on access rights from the
	 * underlying Appointment Service entries.
	 */
	public List<BSCWAppointment> getAppointmentsAsAppointmentList(String path) throws ClientException {
		// Delegates to the variant that reads all details in one request.
		return getAppointmentsAsAppointmentList2(path);
	}
	
	/**
	 * Variant which requests the details of each appointment separately.
	 */
	public List<BSCWAppointment> getAppointmentsAsAppointmentList1(String path) throws ClientException {
		List result =	new LinkedList();
		for (Object o : (Vector) get_appointments(path)) {
			Hashtable t = (Hashtable) o;
			// The tail after the last underscore is used as the appointment ID, e.g. "bs_123"
			// becomes "123". This variant makes one extra request per appointment.
			String[] parts = ((String) t.get(arg_id)).split("_");
			BSCWAppointment app = getAppointment(parts[parts.length-1]);
			Log.log(this, "Adding to the list of appointments: name is " + app.getName() + " id is " + app.getIdentifier() );
			result.add(app);
		}
		// 1. collect the appointments which are not part of a series
		List onlyParentQueue =	new LinkedList();
		for (Object o: result) {
			BSCWAppointment app = (BSCWAppointment)o;
			if (app.getSeries()!=null) continue; 
			onlyParentQueue.add(o);
		}
		// 2. find children
		for (Object o: result) {
			BSCWAppointment app = (BSCWAppointment)o;
			if (app.getSeries()==null) continue; // skip root elements.
			String parent = app.getSeries();
			// set it in the appropriate parent
			for (Object o2: onlyParentQueue) {
				BSCWAppointment app2 = (BSCWAppointment)o2;
				if (!app2.getIdentifier().equals(parent)) continue;
				if (app2.getExceptionAppointments() == null ) app2.setExceptionAppointments(new Vector<BSCWAppointment>());
				app2.getExceptionAppointments().add(app);
			}
		}
		return onlyParentQueue;
	}
	
	/**
	 * Preferably this method retuns all appointments
	 * The ID describes the uniquely instantiated appointment.
	 * In this high level method, a proper list of appointments is composed.
	 * Here in this version, we filter out exceptional appointments and link them as exception appointments
	 * to the parent appointment.
	 * Thus, appointments can be used as an agenda.
	 * 
	 * @param path folder ID e.g. as path
	 * @return a List of BSCWAppointment objects, filtered properly. The details depend on access rights from the
	 * underlying Appointment Service entries.
	 */
	public List<BSCWAppointment> getAppointmentsAsAppointmentList2(String path) throws ClientException {
		List result =	new LinkedList();
		// A single request returns all appointments with their attributes and access rights, so no
		// per-appointment request is needed.
		for (Object o : (Vector) get_appointments(path, get_appointment_attributes_accessrights())) {
			Hashtable t = (Hashtable) o;
			Log.log(this, "HT=" + t.toString() );
			String[] parts = ((String) t.get( arg_id )).split("_");
			BSCWAppointment app = createBSCWAppointment(parts[parts.length-1], t);
			Log.log(this, "Adding to the list of appointments: name is " + app.getName() + " id is " + app.getIdentifier() );
			result.add(app);
		}
		// 1. collect the appointments which are not part of a series
		List onlyParentQueue =	new LinkedList();
		for (Object o: result) {
			BSCWAppointment app = (BSCWAppointment)o;
			if (app.getSeries()!=null) continue; 
			onlyParentQueue.add(o);
		}
		// 2. find children
		for (Object o: result) {
			BSCWAppointment app = (BSCWAppointment)o;
			if (app.getSeries()==null) continue; // skip root elements.
			String parent = app.getSeries();
			// set it in the appropriate parent
			for (Object o2: onlyParentQueue) {
				BSCWAppointment app2 = (BSCWAppointment)o2;
				// Parent identifiers are the split-off tail of the ID and series IDs lose their
				// first three characters when read, so both sides compare in the same short form.
				// A child is appended to every parent whose ID matches.
				if (!app2.getIdentifier().equals(parent)) continue;
				if (app2.getExceptionAppointments() == null ) app2.setExceptionAppointments(new Vector<BSCWAppointment>());
				app2.getExceptionAppointments().add(app);
			}
		}
		return onlyParentQueue;
	}
	
	private BSCWAppointment createBSCWAppointment( String id, Hashtable<String,Object> all ) throws ClientException {
		BSCWAppointment result = new BSCWAppointment((String)all.get("name"),id);
		// A value of another type throws ClassCastException, which is rethrown as ClientException.
		// A missing key passes null through.
		try {
			result.setStart((Date)all.get("start"));
			result.setEnd((Date)all.get("end"));
			result.setLastModified((Date)all.get(LowLevelAPI.arg_modified));
		} catch( java.lang.ClassCastException e ) {
			throw new ClientException("BSCWAppointment: invalid Date format (start/end/lastmod) " + e.getMessage() );
		}
		// The whole-day flag is taken only from the start date, and only when the server returned
		// it as an AdvancedDate.
		if (all.get("start") instanceof AdvancedDate) {
			// take over the whole day flag
			result.setWholeDay( ((AdvancedDate)all.get("start")).isWholeDay() );
		}
		Object tzid = all.get("tzid");
		if (tzid!=null && tzid instanceof String) result.setTzid((String)tzid);
		Object descr = all.get(arg_descr);
		if (descr!=null && descr instanceof String) result.setDescr((String)descr);
		
		// special case: categories and category ids
		Object categories = all.get("categories");		
		// The category string is split on commas and trimmed, e.g. "a, b" gives ["a","b"]. A
		// string of length 0 or 1 sets the categories to null.
		if (categories!=null && categories instanceof String) {
			String cat = (String)categories;
			String[] catarr = null;
			if (cat!=null && cat.length()>1) catarr = splitCategoryString(cat, ",");
			result.setCategories(catarr);
		}
		// category ID
		Object cat = all.get("categ");		
		// When reading, "categ" is used only as an Integer category ID. On writing, the same key
		// carries the category name array.
		if (cat!=null && cat instanceof Integer) {
			result.setCategoryID((Integer)cat);
		}		
		// Location is read from "xlocation" but written as "location". Priority is read via
		// arg_bscw_priority but written as "priostr".
		Object location = all.get("xlocation");
		if (location!=null && location instanceof String) result.setLocation((String) location );
		Object p = all.get(arg_bscw_priority);
		if (p!=null && p instanceof String) result.setPriority((String) p );
		
		// series, recurrences and exceptions
		Object series =  all.get("series");
		if (series!=null && series instanceof Hashtable) {
			Hashtable h = (Hashtable)series;
			String id_val = null;
			if (h!=null && h.get("__id__")!=null){
				// Drops the first three characters of the series ID, e.g. "bs_42" becomes "42". A
				// value shorter than three characters throws StringIndexOutOfBoundsException, and
				// a non-String value throws ClassCastException.
				id_val = ((String) h.get("__id__")).substring(3);  
			} 
			result.setSeries(id_val);
		}
		Object rec =  all.get("recurrence");
		if (rec!=null && rec instanceof Vector) {
			Vector vrules = (Vector) rec;
			// the first entry holds the rules for recurrences, the second one for exceptions
			if (vrules!=null && vrules.size()>0) {
				Log.log(this, "reading the rules for the recurrences" );
				result.setRecurrences(parseRulesToBSCWAppointmentObject((Vector)vrules.get(0)));
			}
			if (vrules!=null && vrules.size()>1) {
				Log.log(this, "reading the rules for the exceptions" );
				result.setExceptions(parseRulesToBSCWAppointmentObject((Vector)vrules.get(1)));
			}
		}

		// access rights are optional
		Boolean check_cut = getKeyAsBoolean(all, arg_check_cut);
		if (check_cut!=null) result.setCutAllowed(check_cut);
		else Log.log(this,"warning: missing/invalid access rights info (may_cut)");
		Boolean check_edit = getKeyAsBoolean(all, arg_check_edit_appointment);
		if (check_edit!=null) result.setEditAllowed(check_edit);
		else Log.log(this,"warning: missing/invalid access rights info (may_edit)");

		return result;
	}
	
	/**
	 * This method retuns an appointment
	 * The ID describes the uniquely instantiated appointment.
	 * 
	 * @param id
	 * @return an BSCWAppointment. The details depend on access rights from the
	 * underlying Appointment Service entry.
	 */
	private BSCWAppointment getAppointment(String id) throws ClientException {
		Hashtable t = get_appointment(id);
		return createBSCWAppointment(id,t);
	}
	
	/**
	 * Entries are either a plain Date, which becomes a simple-date rule, or a Hashtable of rule
	 * fields. Any other entry type throws ClassCastException, as does an interval or count that is
	 * not an Integer.
	 */
	private Vector<BSCWAppointmentRule> parseRulesToBSCWAppointmentObject ( Vector xc ) {
		Vector<BSCWAppointmentRule> rules = new Vector();
		for (Object o : xc) {
			if (o instanceof java.util.Date) {
				BSCWAppointmentRule rule = new BSCWAppointmentRule();
				rule.simpleDate = (java.util.Date)o;
				Log.log(this, rule.toString() );
				rules.add(rule);
			} else {
				Hashtable t = (Hashtable)o;
				BSCWAppointmentRule rule = new BSCWAppointmentRule();
				if (t.get("freq")!=null) rule.freq=(String)t.get("freq");
				if (t.get("interv")!=null) rule.interv=(Integer)t.get("interv");
				if (t.get("expire")!=null) rule.expire=(java.util.Date)t.get("expire");
				if (t.get("wkst")!=null) rule.wkst=(String)t.get("wkst");
				if (t.get("count")!=null) rule.count=(Integer)t.get("count");
				if (t.get("bysetpos")!=null) rule.bysetpos=(Vector)t.get("bysetpos");
				if (t.get("bymonth")!=null) rule.bymonth=(Vector)t.get("bymonth");
				if (t.get("byweekno")!=null) rule.byweekno=(Vector)t.get("byweekno");
				if (t.get("byyearday")!=null) rule.byyearday=(Vector)t.get("byyearday");
				if (t.get("bymoday")!=null) rule.bymoday=(Vector)t.get("bymoday");
				if (t.get("byday")!=null) rule.byday=(Vector)t.get("byday");
				if (t.get("byhour")!=null) rule.byhour=(Vector)t.get("byhour");
				if (t.get("byminute")!=null) rule.byminute=(Vector)t.get("byminute");
				Log.log(this, rule.toString() );
				rules.add(rule);
			}
		}
		return rules;
	}

	/**
	 * Returns the (logical) modification date of a given object.
	 * Currently that is implemented as the modification date of the folder (for a folder), or the object itself (for an artifact).
	 * The path/id is  the access path to a BSCW object or an ID.
	 * @param path  This is the access path to a BSCW folder or an ID.
	 * like access path or OBJID
	 * @return (latest) modification date of a given object
	 */
	public Date getLastModificationDate(String path) throws ClientException {
		Vector attrs = new Vector();
		attrs.addElement( arg_modified );
		Vector XMLresult = get_attributes(path, true);
		// Only the first entry of the result is read. A null or empty result throws here.
		return (Date)((Hashtable)XMLresult.get(0)).get(arg_modified);
	}

	/**
	 * Returns the name of a given object (e.g. artifact or user id).
	 * The path is the access path to a BSCW object or an object ID.
	 * @param path  This is the access path to a BSCW folder or an ID.
	 * like access path or OBJID
	 * @return the  name of a given object (e.g. artifact)
	 */
	public String getName(String path) throws ClientException {
		// prepare
		Log.log(this,"HighLevelAPI: getName(" + path + ")");
		// call to the low level api
		Vector XMLresult;
		String result = null;
		Hashtable<String,Object> details = null;
		XMLresult = get_attributes_OfObject(path, get_min_attributes());
		if (XMLresult != null) {
			// Only the first entry is used. A null result returns null instead.
			details = (Hashtable) XMLresult.get(0);
			result = getKeyAsString(details, arg_name);
		} 
		return result; 
	}

	// here are some basic helper functions defined
	
	/*************************************************************************
	 * Helper function to add values to a Hashtable for the BSCW RPC interface
	 *************************************************************************/
	 
	/** 
	 * Helper function to add string values to a Hashtable that is compliant with the needs
	 * of BSCW RPC interface.
	 * If the value is null, an empty string is sent.
	 * @param t
	 * @param name
	 * @param value
	 */
	private static void addStringAttributeToHashtable( Hashtable t, String name, String value ) {
		// Null or empty becomes "", in contrast to the meta variant, which sends "__None__".
		if (value!=null && !value.equals("")) {
			t.put(name, value);
		} else {
			t.put(name, "");
		}
	}
	
	/** 
	 * Helper function to add string values to a Hashtable that is compliant with the needs
	 * of BSCW RPC interface.
	 * If the value is null or empty, "__None__" is sent, so that the server deletes any
	 * content.
	 * @param t
	 * @param name
	 * @param value
	 */
	private static void addMetaStringAttributeToHashtable( Hashtable t, String name, String value ) {
		// Null or empty becomes the "__None__" marker, which the server treats as deleting the
		// field's content.
		if (value!=null && !value.equals("")) {
			t.put(name, value);
		} else {
			t.put(name, "__None__");
		}
	}
	
	/**
	 * Helper function to add date values to a Hashtable that is compliant with the needs
	 * of BSCW RPC interface.
	 * @param t
	 * @param name
	 * @param value
	 */
	private static void addDateAttributeToHashtable( Hashtable t, String name, Date value ) {
		// A null date adds no key at all.
		if (value!=null) {
			t.put(name, value);
		}
	}
	
	/**
	 * Helper function to add string value vectors to a Hashtable that is compliant with the needs
	 * of BSCW RPC interface.
	 * @param t
	 * @param name
	 * @param value
	 */
	private static void addVectorAttributeToHashtable( Hashtable t, String name, Vector value ) {
		// Only a null vector becomes "__None__". An empty vector is sent as it is.
		if (value!=null) {
			t.put(name, value);
		} else {
			// "__None__" deletes the content on server side
			t.put(name, "__None__");
		}
	}
	
// now we follow functions to convert data from LowLevelAPI data to BSCW objects 
// as defined in HighLevelAPI
	
	/**
	 * Helper function to convert an exported BSCW artifact's attributes into a
	 * BSCWArtifact object.
	 * @param artifact
	 * @return
	 */
	private static BSCWArtifact createBSCWArtifact( Hashtable artifact ) {
		String artifactname = null;
		Date lastModified   = null;
		String classname, artifactid = null;
		artifactname  = getKeyAsString(artifact, arg_name);
		classname	 = getKeyAsString(artifact, arg_classname);
		artifactid	= getKeyAsString(artifact, arg_id);
		// The modification date is set only when the server included it.
		if (artifact.containsKey( LowLevelAPI.arg_modified ))
		   lastModified  = (Date)artifact.get( LowLevelAPI.arg_modified );
		// Assertions run only with -ea. Otherwise a null name or ID reaches the constructor
		// unchecked.
		assert artifactname != null;
		assert artifactid != null;
		BSCWArtifact abstractArtifact = new BSCWArtifact(artifactname,artifactid);
		if (lastModified!=null) abstractArtifact.setLastModified(lastModified);
		if (classname!=null) abstractArtifact.setClassInfo(classname);
		return abstractArtifact;
	}	

	/**
	 * Parses a birthday string by its length. Ten characters use only yyyy-MM-dd, e.g.
	 * "1980-05-17". Six use only yyMMdd, e.g. "800517". Any other length first tries yy-MM-dd when
	 * a '-' appears after the first character, then yyyyMMdd, e.g. "19800517". Null input or a
	 * string no pattern accepts returns null.
	 */
	private static Date convertBirthday ( String bday ) {
		Date result_date = null;
		SimpleDateFormat sdf_default = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf_numeric8 = new SimpleDateFormat("yyyyMMdd");
		// Two-digit years are resolved by SimpleDateFormat to within 80 years before and 20 years
		// after the moment the format is created, so "80" and "20" can land in different
		// centuries.
		SimpleDateFormat sdf_default6 = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf_numeric6 = new SimpleDateFormat("yyMMdd");
		if (bday!=null) {
			bday = bday.trim();
			if (bday.length()==10){
				// standard valid format (ISO)
				try {
					// The formats are lenient by default and parse(String) may stop before the end
					// of the text, so out-of-range fields roll over and trailing characters are
					// ignored rather than rejected.
					result_date = sdf_default.parse(bday);
				} catch (java.text.ParseException e) {
					result_date = null;
				}
				return result_date;
			}
			if (bday.length()==6){
				// short numeric format yyMMdd
				try {
					result_date = sdf_numeric6.parse(bday);
				} catch (java.text.ParseException e) {
					result_date = null;
				}
				return result_date;
			}
			// try short date with - separator
			if (bday.indexOf("-")>0) {
				try {
					result_date = sdf_default6.parse(bday);
				} catch (java.text.ParseException e) {
					result_date = null;
				}
			}
			// try date as numeric yyyyMMdd
			if (result_date==null) {
				try {
					result_date = sdf_numeric8.parse(bday);
				} catch (java.text.ParseException e) {
					result_date = null;
				}
			}
		}
		return result_date;
	}
	
	/**
	 * Helper function to convert an exported BSCW contact's attributes into a
	 * BSCWContact object.
	 * @param cp is a hashtable containing the attributes which are returned by BSCW
	 * @return
	 */
	private static BSCWContact createBSCWContact( Hashtable<String,Object> cp ) {
		Log.log("HighLevelAPI", "creating BSCW Contact " + getKeyAsString(cp,arg_contact_surname));
		BSCWArtifact artifact = createBSCWArtifact( cp );
		BSCWContact c = new BSCWContact(artifact);
		String givenname = getKeyAsString(cp, arg_contact_givenname);
		c.setGivenname(givenname);
		String surname = getKeyAsString(cp, arg_contact_surname);
		c.setSurname(surname);
		String middlename = getKeyAsString(cp, arg_contact_middlename);
		c.setMiddlename(middlename);
		String honor_praefix = getKeyAsString(cp, arg_contact_honor_pfx);
		c.setHonor_praefix(honor_praefix);
		String honor_suffix = getKeyAsString(cp, arg_contact_honor_sfx);
		c.setHonor_suffix(honor_suffix);
		
		String mail = null;
		String mail2 = null;
		String mail3 = null;
		// The first mail comes from a vector when one is present and non-empty; otherwise it is
		// read as a single string. The second and third mails come only from the vector, and
		// non-String elements throw ClassCastException.
		Vector mail_v = getKeyAsVector(cp, arg_contact_mail);
		if (mail_v!=null && mail_v.size()!=0) mail = (String)mail_v.get(0);
		else mail = getKeyAsString(cp, arg_contact_mail);
		if (mail_v!=null && mail_v.size()>=2) mail2 = (String)mail_v.get(1);
		if (mail_v!=null && mail_v.size()>=3) mail3 = (String)mail_v.get(2);
		c.setMail(mail);
		c.setMail2(mail2);
		c.setMail3(mail3);
		
		String title = getKeyAsString(cp, arg_contact_title);
		c.setTitle(title);
		String org = getKeyAsString(cp, arg_contact_org);
		c.setOrg(org);
		String orgunit = getKeyAsString(cp, arg_contact_orgunit);
		c.setOrgunit(orgunit);
		
		String phone = null;
		String phone2 = null;
		Vector phone_v = getKeyAsVector(cp, arg_contact_phone);
		if (phone_v!=null && phone_v.size()!=0) phone = (String)phone_v.get(0);
		else phone = getKeyAsString(cp, arg_contact_phone);
		if (phone_v!=null && phone_v.size()>=2) phone2 = (String) phone_v.get(1);
		c.setPhone(phone);
		c.setPhone2(phone2);
		
		String home_phone = null;
		String home_phone2 = null;
		Vector home_phone_v = getKeyAsVector(cp, arg_contact_homephone);
		if (home_phone_v!=null && home_phone_v.size()!=0) home_phone = (String)home_phone_v.get(0);
		else home_phone = getKeyAsString(cp, arg_contact_homephone);
		if (home_phone_v!=null && home_phone_v.size()>=2) home_phone2 = (String)home_phone_v.get(1);
		c.setHome_phone(home_phone);
		c.setHome_phone2(home_phone2);
		
		// fax
		if (getKeyAsVector(cp, arg_contact_fax)!=null && getKeyAsVector(cp, arg_contact_fax).size()!=0)
			c.setFax((String)getKeyAsVector(cp, arg_contact_fax).get(0));
		else c.setFax(getKeyAsString(cp, arg_contact_fax));
		
		// home fax
		if (getKeyAsVector(cp, arg_contact_homefax)!=null && getKeyAsVector(cp, arg_contact_homefax).size()!=0)
			c.setHome_fax((String)getKeyAsVector(cp, arg_contact_homefax).get(0));
		else c.setHome_fax(getKeyAsString(cp, arg_contact_homefax));
		
		// mobile
		if (getKeyAsVector(cp, arg_contact_mobile)!=null && getKeyAsVector(cp, arg_contact_mobile).size()!=0)
			c.setMobile((String)getKeyAsVector(cp, arg_contact_mobile).get(0));
		else c.setMobile(getKeyAsString(cp, arg_contact_mobile));
		
		// non-multi URL
		c.setHome_url(getKeyAsString(cp, arg_contact_home_url));
		c.setUrl(getKeyAsString(cp, arg_contact_url));
		
		c.setAdr_work_pob(getKeyAsString(cp, arg_contact_adr_work_pob));
		c.setAdr_work_ext(getKeyAsString(cp, arg_contact_adr_work_ext));
		c.setAdr_work_street(getKeyAsString(cp, arg_contact_adr_work_street));
		c.setAdr_work_zip(getKeyAsString(cp, arg_contact_adr_work_zip));
		c.setAdr_work_location(getKeyAsString(cp, arg_contact_adr_work_location));
		c.setAdr_work_region(getKeyAsString(cp, arg_contact_adr_work_region));
		c.setAdr_work_country(getKeyAsString(cp, arg_contact_adr_work_country));
		
		c.setDescription(getKeyAsString(cp, arg_description));
		
		String sbday = getKeyAsString(cp, arg_contact_birthday);
		// An unparseable birthday is logged and the contact's birthday is left unset.
		if (sbday!=null) {
			Date bday = convertBirthday(sbday);
			if (bday==null) Log.log("HighLevelAPI", "Problem parsing the birthday date of a contact: " + sbday );
			else {
				Log.log("HighLevelAPI", "Converted birthday:" + bday.toString());
				c.setBirthday(bday);
			}	
		}
		String image_url =  getKeyAsString(cp, arg_contact_image);
		if (image_url!=null) c.setImageURL(image_url);
		
		Vector ctgry = getKeyAsVector(cp, arg_contact_category);
		if (ctgry!=null) {
			String[] category = new String[ctgry.size()];
			int i = 0;
			for(Object o: ctgry) {
				category[i] = o.toString();
				i++;
			}
			c.setCategories(category);
		}
		
		// handle access rights
		Boolean cut = getKeyAsBoolean(cp, arg_check_cut);
		if (cut!=null) c.setCutAllowed(cut);
		else Log.log("HighLevelAPI","warning: missing/invalid access rights info (may_cut)");
		Boolean edit1 = getKeyAsBoolean(cp, arg_check_edit_contact);
		Boolean edit2 = getKeyAsBoolean(cp, arg_check_edit_contact_copy);
		// Editing is allowed if either flag is true, but the flag is only set when both are
		// present. Otherwise the default is kept and a warning is logged.
		if (edit1!=null && edit2!=null) c.setEditAllowed(edit1 || edit2);
		else Log.log("HighLevelAPI","warning: missing/invalid access rights info (may_edit)");
		
		Log.log("HighLevelAPI", "createBSCWContact() - details=" + cp);
		return c;
	}

	/**
	 * Helper function to convert an exported BSCW folder to a list of BSCWArtifact
	 * objects.
	 * @param folderContent
	 * @return a list of BSCWArtifact
	 */
	private static List<BSCWArtifact> convert2BSCWArtifacts( List folderContent ) {
		Vector<BSCWArtifact> fc = new Vector<BSCWArtifact>(folderContent.size());
		Iterator iter = folderContent.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o!=null && o instanceof Hashtable) {
				Hashtable artifact = (Hashtable)o;
				BSCWArtifact artifactObject = createBSCWArtifact( artifact );
				fc.addElement(artifactObject);
			} else {
				System.err.println( "invalid Object in response: " + o );	
			}
		}
		return fc;
	}

	/**
	 * Helper function to convert an exported BSCW contact list to a list of BSCWContact
	 * objects.
	 * @param parentID
	 * @param folderContent
	 * @return a list of BSCWContact
	 */
	private static List<BSCWContact> convert2BSCWContacts( String parentID, List folderContent ) {
		Vector<BSCWContact> cl = new Vector<BSCWContact>(folderContent.size());

		for (Object o: folderContent) {
			if (o!=null && o instanceof Hashtable) {
				Hashtable<String,Object> contact = (Hashtable<String,Object>)o;
				String classname = getKeyAsString(contact, arg_classname);
				// Only entries with this exact class name become contacts; others are logged and
				// skipped. An entry without a class name throws NullPointerException here.
				if (classname.equals("bscw.core.cl_contact.Contact")) {
					BSCWContact contactObject = createBSCWContact( contact );
					// this will be a container. Only work with OID!
					contactObject.setContainer(new BSCWObject(parentID));
					cl.addElement(contactObject);
				} else {
					Log.log("API","convert2BSCWContacts() ignore class=" + classname);
				}
			} else {
				System.err.println( "invalid Object in response: " + o );	
			}
		}
		return cl;
	}
	
	/**
	 * Converts a vector of [classinfo, id, name] (or a vector wrapping one) into a BSCWArtifact.
	 * @param o
	 * @return a BSCWArtifact, or null
	 */
	private static BSCWArtifact convertToBSCWArtifact(Object o) {
		BSCWArtifact artifact = null;
		if (o == null) {
			return null;
		}
		if (o instanceof Vector) {
			Vector data = (Vector)o;
			// A one-element vector is unwrapped and converted again. A vector with fewer than
			// three elements hits ArrayIndexOutOfBoundsException and yields null. A non-Vector
			// input also yields null.
			if ( data.size() == 1 ) { 
				return convertToBSCWArtifact(data.firstElement());
			}
			else {
				try {
					Object classinfo = data.elementAt(0);
					Object oid       = data.elementAt(1);
					Object name      = data.elementAt(2);
					artifact = new BSCWArtifact((String)name, BSCWUser.parseID(oid.toString()));
					artifact.setClassInfo(classinfo.toString().trim());
				} catch (ArrayIndexOutOfBoundsException e) {
					System.err.println("error converting BSCW object " + o.toString());
					return null;
				}
			}
		}
		return artifact;
	}

	private static BSCWEvent convertToBSCWEvent(Object o) {
		BSCWEvent event = null;
		if (o == null) {
			return null;
		}
		if (o instanceof Hashtable) {
			Hashtable hash = (Hashtable)o;
			// The "name" entry is converted like an object triple, and its name and identifier
			// become the acting user. When it is missing, the user is null.
			BSCWArtifact userArtifact = convertToBSCWArtifact(hash.get("name"));
			BSCWUser user = null;
			if (userArtifact != null)
				user = new BSCWUser(userArtifact.getName(), userArtifact.getIdentifier());
			BSCWArtifact obj = convertToBSCWArtifact(hash.get("object"));
			Date date = (Date)hash.get("date");
			// The event name must be present, or toString throws NullPointerException. The event
			// ID is optional.
			String event_name = hash.get("event_name").toString();
			Object ei = hash.get("event_id");
			String event_id = null;
			if (ei != null)
				event_id = ei.toString();
			event = new BSCWEvent(user, obj, date, event_name, event_id);
		}
		return event;
	}

	
	/**
	 * Convert to BSCW Event Log entries.
	 * @param results_v result from a request to the BSCW server
	 * @return 
	 */
	private static Vector<BSCWEvent> convertToBSCWEventVector(Vector results_v) {
		if (results_v == null)
			return null;
		Vector<BSCWEvent> resultSet = new Vector<BSCWEvent>(results_v.size());
		// Events arrive as a vector of vectors and are flattened into one list. Outer entries that
		// are not vectors are reported and skipped, and an inner entry that is null or not a
		// Hashtable adds a null element.
		for (Enumeration e = results_v.elements(); e.hasMoreElements(); /**/) {
			Object o = e.nextElement();
			if (!(o instanceof Vector)) {
				System.err.println("unexpected event class " + o.getClass().getName() );
			} else {
				for (Enumeration e2 = ((Vector)o).elements(); e2.hasMoreElements(); /**/) {
					Object o2 = e2.nextElement();
					resultSet.addElement(convertToBSCWEvent(o2));
				}
			} 
		}
		return resultSet;
	}

	private static Vector<BSCWUser> convertToBSCWUserVector(Vector XMLresult) {
		Vector<BSCWUser> userSet = new Vector<BSCWUser>(XMLresult.size());
		for (Enumeration e = XMLresult.elements(); e.hasMoreElements(); /**/) {
			// Each entry must be a Hashtable or the cast throws. Entries that convert to null are
			// not added.
			Hashtable contact = (Hashtable)e.nextElement();
			Log.log("HighLevelAPI", contact.toString() );
			BSCWUser user = convertToBSCWUser(contact);
			if (user!=null) userSet.addElement(user);
		}	
		return userSet;
	}

	private static BSCWUser convertToBSCWUser(Hashtable hash) {
		BSCWUser user = null;
		if (hash!=null && hash instanceof Hashtable) {
			// Phone and long name default to "" when absent. Name and ID are required, and a
			// missing one throws NullPointerException.
			String phone = "";
			String longname = "";
			if ( hash.containsKey(arg_phone)) phone = hash.get(arg_phone).toString();
			if ( hash.containsKey(arg_longname)) longname = hash.get(arg_longname).toString();
			String name = hash.get(arg_name).toString();
			user = new BSCWUser(name, BSCWUser.parseID(hash.get(arg_id).toString()),
								BSCWUser.parseMail(hash.get(arg_emailadr)), longname, phone );
		} else {
			System.err.println( "invalid user in response (XClient). " );	
		}
		return user;
	}
	
	private static String getKeyAsString( Hashtable<String,Object> h, String key ) {
		return getKeyAsString( h, key, null);
	}

	private static String getKeyAsString( Hashtable<String,Object> h, String key, String def ) {
		// A Hashtable cannot hold null values, so a present key always has a non-null value to
		// call toString on.
		if (!h.containsKey(key)) return def;
		else return h.get(key).toString();
	}
	
	private static Boolean getKeyAsBoolean( Hashtable<String,Object> h, String key ) {
		return getKeyAsBoolean( h, key, null);
	}

	private static Boolean getKeyAsBoolean( Hashtable<String,Object> h, String key, Boolean def ) {
		if (!h.containsKey(key)) return def;
		else {
			Object o = h.get(key);
			if (o!=null && o instanceof Boolean) return (Boolean)o;
			else return def;
		}
	}
	
	private static Vector getKeyAsVector( Hashtable<String,Object> h, String key, Vector def ) {
		if (!h.containsKey(key)) return def;
		else {
			// A key that is present but not a Vector yields null rather than the default. The
			// contact readers rely on this null to fall back to reading the same key as a plain
			// string.
			if (h.get(key) instanceof Vector) return (Vector)h.get(key);
			else return null;
		}
	}
	
	private static Vector getKeyAsVector( Hashtable<String,Object> h, String key ) {
		return getKeyAsVector( h, key, null);
	}
	
	/**
	 * Returns the trimmed value, or null for null or blank input, e.g. "  " gives null and " 123 "
	 * gives "123".
	 */
	private static String checkStrNotEmpty (String value) {
		// return null for null or blank values
		if (value==null) return null;
		String rstr = value.trim();
		if (rstr.length()==0) return null;
		return rstr;
	}
	
	private static String[] splitCategoryString (String categories, String separator) {
		// The separator is used as a regular expression, and trailing empty pieces are dropped by
		// String.split, e.g. "a, b," gives ["a","b"].
		String[] rstArray = categories.split(separator);
		String[] rstArray2 = new String[rstArray.length];
		for (int i = 0; i< rstArray.length; i++)
		  rstArray2[i] = rstArray[i].trim();
		return rstArray2;
	}
}
