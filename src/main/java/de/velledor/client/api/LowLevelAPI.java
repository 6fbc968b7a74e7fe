package de.velledor.client.api;

import de.velledor.client.exceptions.ClientException;
import de.velledor.client.util.Log;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each RPC method builds a positional parameter Vector in the order the server procedure expects,
 * so reordering addElement calls changes the meaning of the call. Most methods return null when
 * the reply has an unexpected type. get_appointments, get_appointment and deleteObj cast directly,
 * so another type surfaces as ClassCastException.
 */
public class LowLevelAPI {

	/** The XML-RPC client used for all calls. */
	private GeneralXmlRpcClient client = null;
	/** Name of the user set via setAuthentication. */
	protected String acting_user = null;
	// Tags needed to get attribute values
	
	// Metadata fields for groupware access
	protected static String arg_id = "__id__";
	protected static String arg_name = "name";
	protected static String arg_classname = "__class__";
	protected static String arg_descr = "descr";
	protected static String arg_description = "description";
	protected static String arg_owners = "owners";
	protected static String arg_creator = "creator";
	protected static String arg_created = "ctime";
	protected static String arg_modified = "mtime";
	protected static String arg_longname = "longname";
	protected static String arg_fullname = "fullname";
	protected static String arg_emailadr = "email_addresses";
	protected static String arg_phone = "office_phone";
	protected static String arg_home_phone = "homephone";
	protected static String arg_fax = "fax";
	protected static String arg_mobile = "mobile";
	protected static String arg_org = "org";
	protected static String arg_home_url = "home_url";
	protected static String arg_image = "image";	
	protected static String arg_postal = "post";

	/* Categories and priority */
	protected static String arg_bscw_category = "bscw:category";
	protected static String arg_bscw_priority = "bscw:priority";

	/* Contact specific attributes */
	protected static String arg_contact_category = arg_bscw_category;
	protected static String arg_contact_givenname = "bscw_contact:givenname";
	protected static String arg_contact_surname = "bscw_contact:surname";
	protected static String arg_contact_middlename = "bscw_contact:middlename";
	protected static String arg_contact_honor_pfx = "bscw_contact:honor_pfx";
	protected static String arg_contact_honor_sfx = "bscw_contact:honor_sfx";
	protected static String arg_contact_title = "bscw_contact:title";
	protected static String arg_contact_org = "bscw_contact:org";
	protected static String arg_contact_orgunit = "bscw_contact:orgunit";
	protected static String arg_contact_phone = "bscw_contact:phone";
	protected static String arg_contact_fax = "bscw_contact:fax";
	protected static String arg_contact_homephone = "bscw_contact:homephone";
	protected static String arg_contact_homefax = "bscw_contact:homefax";
	protected static String arg_contact_mobile = "bscw_contact:mobile";
	protected static String arg_contact_mail = "bscw_contact:mail";
	protected static String arg_contact_home_url = "bscw_contact:home_url";
	protected static String arg_contact_url = "bscw_contact:url";
	protected static String arg_contact_adr_work_pob = "bscw_contact:adr_work_pob";
	protected static String arg_contact_adr_work_ext = "bscw_contact:adr_work_ext";
	protected static String arg_contact_adr_work_street = "bscw_contact:adr_work_street";
	protected static String arg_contact_adr_work_zip = "bscw_contact:adr_work_zip";
	protected static String arg_contact_adr_work_location = "bscw_contact:adr_work_location";
	protected static String arg_contact_adr_work_region = "bscw_contact:adr_work_region";
	protected static String arg_contact_adr_work_country = "bscw_contact:adr_work_country";
	protected static String arg_contact_birthday = "bscw_contact:bday";
	protected static String arg_contact_image = "bscw_contact:image";

	/* Essential attributes of objects that define access rights */
	protected static String arg_check_cut = "may_cut";
	protected static String arg_check_edit_appointment = "may_editapt";
	protected static String arg_check_edit_contact = "may_addct.Change";
	protected static String arg_check_edit_contact_copy = "may_addct.ChangeCopyAPI";

	/**
	 * Creates an instance and sets up a connection to the XML-RPC server
	 * accessible under the given URL.
	 * 
	 * @param urlStr
	 *            String containing the URL of the XML-RPC server for which this
	 *            connection is being set up, e.g.
	 *            https://host.example:8443/bscw.cgi/RPC2
	 * @throws ClientException
	 *             if the URL is malformed
	 */
	public LowLevelAPI(String urlStr) throws ClientException {
		client = new GeneralXmlRpcClient(urlStr);
	}

	/**
	 * Gate to control logging in client API.
	 */
	public void setLogging(boolean mode) {
		Log.setDoLog(mode);
	}

	/**
	 * Establishes an authentication context for all calls to the given user name
	 * and password.
	 * 
	 * @param username
	 * @param password
	 */
	public void setAuthentication(String username, String password) {
		// Only this path records acting_user; setAuthCookie leaves it unchanged.
		acting_user = username;
		client.setAuthentication(username, password);
	}

	/**
	 * Sets an authentication cookie that is sent with each request to
	 * authenticate at the server.
	 * 
	 */
	public void setAuthCookie(String cookie) {
		// This replaces the underlying XML-RPC client with one whose transport sends the cookie.
		client.setAuthCookie(cookie);
	}

	/**
	 * A method that defines the minimum set of attributes that should be
	 * requested always for a set of BSCW objects
	 * <p>
	 * This is an attribute set for default views to objects.
	 * 
	 * @return a Vector of Strings containing the required fields for a
	 *         Groupware RPC call to the get_attributes method
	 */
	protected Vector<String> get_def_attributes() {
		Vector<String> attrs = new Vector<String>();

		attrs.addElement(arg_id);
		attrs.addElement(arg_name);
		attrs.addElement(arg_modified);
		attrs.addElement(arg_descr);

		return attrs;
	}

	/**
	 * This function returns a vector containing the minimal set of attributes
	 * (id, name, modification time and class name).
	 * 
	 * @return
	 */
	protected Vector<String> get_min_attributes() {
		// A new Vector is created on every call. The user, contact and appointment sets append to
		// it, so sharing one instance would let those additions leak between sets.
		Vector<String> attrs = new Vector<String>();
		attrs.addElement(arg_id);
		attrs.addElement(arg_name);
		attrs.addElement(arg_modified);
		attrs.addElement(arg_classname);
		return attrs;
	}

	/**
	 * A method that defines the minimum set of attributes that should be
	 * requested always for a set of BSCW objects
	 * <p>
	 * This is an attribute set for contact/user details.
	 * 
	 * @return a Vector of Strings containing the required fields for a
	 *         Groupware RPC call to the get_attributes method
	 */
	protected Vector<String> get_user_attributes() {
		// The four minimal attributes plus 11 user fields make 15 entries.
		Vector<String> attrs = get_min_attributes();
		attrs.addElement(arg_fullname);
		attrs.addElement(arg_longname);
		attrs.addElement(arg_emailadr);
		attrs.addElement(arg_phone);
		attrs.addElement(arg_home_phone);
		attrs.addElement(arg_fax);
		attrs.addElement(arg_mobile);
		attrs.addElement(arg_org);
		attrs.addElement(arg_home_url);
		attrs.addElement(arg_image);
		attrs.addElement(arg_postal);

		return attrs;
	}

	/**
	 * A method that defines the minimum set of attributes that should be
	 * requested always for a set of BSCW objects
	 * <p>
	 * This is an attribute set for contact/user details.
	 * 
	 * @return a Vector of Strings containing the required fields for a
	 *         Groupware RPC call to the get_attributes method
	 */
	protected Vector<String> get_contact_attributes() {
		// The four minimal attributes plus 27 contact fields make 31 entries. Contacts use
		// "description" where other sets use "descr".
		Vector<String> attrs = get_min_attributes();
		attrs.addElement(arg_contact_surname);
		attrs.addElement(arg_contact_givenname);
		attrs.addElement(arg_contact_middlename);
		attrs.addElement(arg_contact_honor_pfx);
		attrs.addElement(arg_contact_honor_sfx);
		attrs.addElement(arg_contact_title);
		attrs.addElement(arg_contact_org);
		attrs.addElement(arg_contact_orgunit);
		attrs.addElement(arg_contact_phone);
		attrs.addElement(arg_contact_fax);
		attrs.addElement(arg_contact_homephone);
		attrs.addElement(arg_contact_homefax);
		attrs.addElement(arg_contact_mobile);
		attrs.addElement(arg_contact_mail);
		attrs.addElement(arg_contact_home_url);
		attrs.addElement(arg_contact_url);
		attrs.addElement(arg_contact_adr_work_pob);
		attrs.addElement(arg_contact_adr_work_ext);
		attrs.addElement(arg_contact_adr_work_street);
		attrs.addElement(arg_contact_adr_work_zip);
		attrs.addElement(arg_contact_adr_work_location);
		attrs.addElement(arg_contact_adr_work_region);
		attrs.addElement(arg_contact_adr_work_country);
		attrs.addElement(arg_contact_birthday);
		// This is the same key as arg_bscw_category, "bscw:category".
		attrs.addElement(arg_contact_category);
		attrs.addElement(arg_contact_image);
		attrs.addElement(arg_description);
		return attrs;
	}

	/**
	 * Get all essential access rights and access flags to contact object
	 * 
	 * @return
	 */
	protected Vector<String> get_contact_attributes_accessrights() {
		// Adds three permission flags to the 31 contact attributes, giving 34 entries.
		Vector<String> result = get_contact_attributes();
		result.add(arg_check_edit_contact);
		result.add(arg_check_edit_contact_copy);
		result.add(arg_check_cut);
		return result;
	}

	/**
	 * The four minimal attributes plus 11 appointment fields make 15 entries.
	 */
	protected Vector<String> get_appointment_attributes() {
		Vector<String> attrs = get_min_attributes();
		attrs.add(arg_descr);
		attrs.add(arg_bscw_priority);
		attrs.add("categories");
		attrs.add("categ");
		attrs.add("start");
		attrs.add("end");
		attrs.add("recurrence");
		attrs.add("xlocation");
		attrs.add("series"); // marks an recurring event as given by server
		attrs.add("tzid"); // contains timezone information
		attrs.add("recur"); // shows information about class of recurrence
		return attrs;
	}
	
	/**
	 * Get an appointment's attributes plus access rights 
	 * to an object
	 * @return
	 */
	protected Vector<String> get_appointment_attributes_accessrights() {
		// Adds two permission flags, giving 17 entries.
		Vector<String> result = get_appointment_attributes();
		result.add(arg_check_edit_appointment);
		result.add(arg_check_cut);
		return result;
	}

	// RPCs 1:1 Mapping to XML-RPC procedure names
	// ======================================

  /**
   * Tests the client-server connection providing the given string to the XML-RPC
   * server, which returns it back, if the echo method defined on server side is enabled
   * for use with xmlrpc. The result of the method call should be identical to the argument given.
   * 
   * @param teststring the string to be sent to the server
   * @return the string returned by the server; should be identical to the argument given
   * @throws ClientException
   */
	public String echo(String teststring) throws ClientException {
		Log
				.log(this, "LowLevelAPI: call echo() with msg = " + teststring);
		Object result = null;
		Vector<String> params = new Vector<String>();
		params.addElement(teststring);
		result = client.call_method("echo", params);

		// Any non-String reply, including null, yields null.
		if (result != null && (result instanceof String)) {
			return (String) result;
		}

		return null;
	}

	/**
	 * A method that gets a set of attributes from an object.
	 * 
	 * First parameter is the ID of an existing object, i.e. the string returned
	 * by creation functions without the leading "bs_" and internally usually
	 * called __id__.
	 * 
	 * The second parameter is a Vector of Strings containing the names of those
	 * attributes used by this object, whose content is required to be returned.
	 * Please note that the name of the internal ID should be included in that
	 * list, if there is any.
	 * 
	 * The third parameter, trans, is a Boolean denoting whether the result
	 * should contain translated data or not, e.g. translated role names or not.
	 * Set to True (1) for a translated result.
	 * 
	 * The fourth parameter denotes whether attributes from related objects may
	 * be obtained (where applicable) or not, e.g. user properties for object
	 * creators available? 0 means they may not be obtained, 1 they may be
	 * obtained.
	 * 
	 * The fifth parameter is also a Boolean denoting whether the result of the
	 * method should contain the correct data annotated by the correct datatype
	 * (True) or simply all strings as most XML-RPC implementations encode
	 * internally (False).
	 * 
	 * The sixth parameter is also a Boolean denoting whether the result of the
	 * method should contain a unique key compared to BSCW standard methods to
	 * manipulate this object (True) or the method uses the regular key from the
	 * attribute list.
	 * 
	 * The seventh parameter indicates if this type of object should be handled
	 * as user object, i.e. try to complete pure objectIDs to user names.
	 * 
	 * @param objID
	 * @param attrs
	 * @param trans
	 * @param obj_attrs
	 * @param real_types
	 * @param use_id
	 * @param obj_type
	 * @return
	 * @throws ClientException
	 */
	public Vector get_attributes(String objID, Vector<String> attrs, int trans,
			int obj_attrs, int real_types, int use_id, String obj_type) throws ClientException {
		Log.log(this, "LowLevelAPI: call get_attributes() ID=" + objID);
		Object result = null;
		// The seven values must stay in this order to match the server's positional signature. The
		// int flags are sent as XML-RPC integers, 0 or 1.
		Vector params = new Vector();
		params.addElement(objID);
		params.addElement(attrs);
		params.addElement(new Integer(trans));
		params.addElement(new Integer(obj_attrs));
		params.addElement(new Integer(real_types));
		params.addElement(new Integer(use_id));
		params.addElement(obj_type);

		result = client.call_method("get_attributes", params);

		if (result != null && (result instanceof Vector)) {
			return (Vector) result;
		}

		return null;
	}

	/**
	 * Returns the attributes from a BSCW object.
	 * 
	 * This function is a wrapper for the group API function 
	 * <code>get_attributes</code> 
	 * of the BSCW server.
	 * 
	 * @param objID
	 * @param attrs
	 * @return
	 * @throws ClientException
	 */
	public Vector get_attributes(String objID, Vector<String> attrs)
			throws ClientException {
		Log.log(this, "LowLevelAPI: call get_attributes() ID=" + objID);
		Object result = null;
		Vector params = new Vector();
		params.addElement(objID);
		params.addElement(attrs);
		// The third positional argument is the trans flag described above; 1 requests translated
		// values.
		params.addElement(new Integer(1));

		result = client.call_method("get_attributes", params);

		if (result != null && (result instanceof Vector)) {
			return (Vector) result;
		}

		return null;
	}

	/**
	 * Returns the attributes from a BSCW object for an object list.
	 * 
	 * This function is a  wrapper for the group API function
	 * <code>get_attributes</code>
	 * of the BSCW server. 
	 * The result consists of a vector representing each
	 * call to the attribute of the single object.
	 * For each of these one vector is returned containing all the attributes
	 * (specified in the method call)
	 * 
	 * @param objID
	 * @param attrs
	 * @return
	 * @throws ClientException
	 */
	public Vector get_attributes_OfObject(String objID, Vector<String> attrs)
			throws ClientException {
		Log.log(this, "LowLevelAPI: call get_attributes() ID=" + objID);
		Object result = null;
		Vector params = new Vector();
		params.addElement(objID);
		params.addElement(attrs);
		// 0 requests untranslated values. This is the only difference from get_attributes(String,
		// Vector).
		params.addElement(new Integer(0));
		result = client.call_method("get_attributes", params);

		if (result != null && (result instanceof Vector)) {
			return (Vector) result;
		}

		return null;
	}

	/**
	 * @return
	 * @throws ClientException
	 */
	public Date get_servertime() throws ClientException {
		Log.log(this, "LowLevelAPI: call get_servertime()");
		Object result = null;

		Vector params = new Vector();

		// The procedure takes no arguments. A reply that is not a Date yields null.
		result = client.call_method("get_servertime", params);

		if (result != null && (result instanceof Date)) {
			return (Date) result;
		}

		return null;
	}

	
	/**
	 * Retrieve calendar events.
	 * @param calendarid The BSCW ID of the calendar.
	 * @param since Start day.
	 * @param past A Boolean value indicating if events are also to be returned if they already started before the start day.
	 * @param days Number of days after start day to consider.
	 * @return A Vector of the found events, each represented by a Vector containing these elements:
	 * <ul>
	 * <li> Event Begin Date and Time (as Dateob, or None on errors)
	 * <li> Event End Date and Time (as Dateob, or None on errors)
	 * <li> Event Subject.
	 * <li> Event Allday Event Flag (as Boolean).
	 * <li> Event Description.
	 * <li> Event Internal Location Name.
	 * <li> Event Recurring Flag (as Boolean).
	 * <li> Event Base Date and Time (as Dateob, or None on errors), meaning the first date
	 *      a recurring event started at.
	 * <li> Internal ID of the event, i.e. the string returned by creation functions without the leading "bs_".
	 * <li> A Boolean value indicating whether the user may edit the appointment.
	 * <li> A Boolean value indicating whether the user may cut/paste the appointment.
	 * <li> Name of group/user that submitted the event.
	 * </ul>
	 * The list is sorted ascending after starting dates, so the first event
	 * to happen after date is first.
	 * @throws ClientException
	 */
	public Vector get_events( String calendarid, String events,
			boolean past, Date since, int days) throws ClientException {
				// since.toString() throws NullPointerException for a null since, before any call
				// is made.
				Log.log(this, "LowLevelAPI: call get_events(" +
				calendarid + "," + events + "," +
				past + "," +
				since.toString() + "," +
				days);
			Vector args = new Vector();
			args.addElement(calendarid);
			args.addElement(events);
			args.addElement(new Boolean(past));
			// Both the events filter and the since date are sent, in signature order.
			args.addElement(since);
			args.addElement(new Integer(days));
			
			Object result = client.call_method("get_events", args);
			
			if (result != null && result instanceof Vector) {
				return (Vector) result;
			}
	
			return null;
	}

	public Hashtable get_user_by_name(String username, Vector get_attributes)
			throws ClientException {

		Log.log(this, "LowLevelAPI call:get_user_by_name(" + username + "," + get_attributes);
		// Parameter list
		Vector params = new Vector();

		// Store the needed data in the Vector
		params.addElement(username);
		params.addElement(get_attributes);

		Object result = null;

		// Try to call the method and store its output into result
		result = client.call_method("get_user_by_name", params);

		if (result != null && result instanceof Hashtable) {
			return (Hashtable) result;
		}

		return null;
	}

	/**
	 * Method to query the current or a different user's addressbook contents.
	 * this method also handles queries to object IDs to check for user IDs.
	 * 
	 * @param userID - a string containing the ID of the user for which the methiod
	 *        queries for contacts.
	 * @param attributes - a Vector with the desired attributes to be included in the result
	 * @param includeServicesFlag - an integer in the rage 0 - 2 specifying overall
	 *        contacts [0] or personal only [1] or grozuware services only [2]
	 * @return Vector Containing the contacts as Hashtables. 
	 * 	       The attribute specified in the input vector are requested and stored in the
	 * 	       hashtables.
	 * 	       Note: All calendar services defined are included as fake entry in
	 * 	       the result!
	 * @throws ClientException
	 */
	
	public Vector get_addressbook(String userID,
			Vector attributes, int includeServicesFlag) throws ClientException {
		
		Log.log(this, "LowLevelAPI call: get_addressbook(" + userID + ","
				+ attributes + "," + includeServicesFlag + ")");
		// Parameter list
		Vector params = new Vector();

		// Store the needed data in the Vector
		params.addElement (userID);
	    params.addElement (attributes);
	    // The flag is sent unchecked; the documented range 0 to 2 is not enforced here.
	    params.addElement (new Integer(includeServicesFlag));

		Object result = null;

		// Try to call the method and store its output into result
		result = client.call_method("get_addressbook", params);

		if (result != null && result instanceof Vector) {
			return (Vector) result;
		}

		return null;
	}
	
	/**
	 * Method to query the current or a different user's addressbook contents.
	 * backward compatible method where no explicit parameters are passed.
	 * @param userID
	 * @param attributes
	 * @return
	 * @throws ClientException
	 */
	
	public Vector get_addressbook(String userID, Vector attributes) throws ClientException {
		Log.log(this, "LowLevelAPI call: get_addressbook(" + userID + "," + attributes + ")");
		// Parameter list
		Vector params = new Vector();

		// Store the needed data in the Vector
		params.addElement (userID);
	    // The flag is omitted, so its value is left to the server.
	    params.addElement (attributes);

		Object result = null;

		// Try to call the method and store its output into result
		result = client.call_method("get_addressbook", params);

		if (result != null && result instanceof Vector) {
			return (Vector) result;
		}

		return null;
	}

	/**
	 * Add a new folder.
	 * 
	 * @param containerid The ID of the folder, where the new folder shall be
	 *        created, without the leading "bs_".
	 * @param name The short version of the name of the new folder. This parameter
	 *        is used as the primary key for the new folder, so names of
	 *        different folders (in the same parent folder) must be distinct.
	 * @param descr The description for the new folder. May be an empty
	 *        string.
	 * @return String The ID of the folder just created, i.e. the first parameter for
	 *        other object creation methods.
	 * @throws ClientException
	 */
	public String addfolder(String containerid, String name,
			String descr) throws ClientException {
				Log.log(this, "LowLevelAPI: call addfolder() to folder = " +
				containerid);
			Vector args = new Vector();
			args.addElement(containerid);
			args.addElement(name);
			args.addElement(descr);
			
			// Reset result to null
			Object result = null;
			
			// get the result of the call into result
			result = client.call_method("addfolder", args);
			
			if (result != null
					&& (result instanceof String)) {
				// replaceAll removes every "bs_" in the reply, not only a leading one; e.g.
				// "bs_4711" becomes "4711". The same applies in addct and addapt.
				return ((String) result).replaceAll("bs_", "");
			}
			
			return null;
	}

	/**
	 * Add a new contact to any contact list.
	 * 
	 * @param parentID
	 *            string containing the id of the BSCW object into which the new
	 *            contact should be inserted. This can be the addressbook of any
	 *            user or a special user-defined contact list (as long as this
	 *            user has edit access to it and this method is enabled for this
	 *            user). The id of a special contact list may be the id of an
	 *            addressbook drawer containing the respective bookmark (see
	 *            docs for details).
	 * @param hashtable
	 * @return String containing the ID of the newly create object minus the
	 *         leading bs_ string
	 * @throws ClientException
	 */
	public String addct(String parentID, Hashtable hashtable)
			throws ClientException {
		Log.log(this, "LowLevelAPI: call addct() to ctlistID=" + parentID);

		Vector params = new Vector();

		params.addElement(parentID);

		Vector attrs = new Vector();

		// Entries follow Hashtable enumeration order, not insertion order. Keys must be Strings,
		// or the cast below throws ClassCastException.
		Enumeration keys = hashtable.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (hashtable.get(key) != null) {
				Log.log(this, "Key " + key + " is <"
						+ hashtable.get(key) + ">");
				// Each attribute is sent as a struct {"k": name, "v": list of values}. A scalar
				// value is wrapped in a one-element list.
				Hashtable e = new Hashtable();
				e.put("k", key);
				
				if (hashtable.get(key) instanceof Vector) {
					// An empty list is sent as the one-element list ["__None__"] instead of as an
					// empty array.
					if (((Vector)hashtable.get(key)).size() == 0) { 
						Vector v = new Vector();
						v.add("__None__");
						e.put("v",v);
					} else {
						e.put("v", hashtable.get(key));
					}
				} else {
					Vector v = new Vector();
					v.add(hashtable.get(key));
					e.put("v",v);
					
				}
				attrs.addElement(e);
			}
		}

		params.addElement(attrs);
		Object resultObj = client.call_method("addct", params);

		if (resultObj != null && (resultObj instanceof String)) {
			return ((String) resultObj).replaceAll("bs_", "");
		}

		return null;
	}

	/**
	 * wrapper function to get_attributes. If called you can define if the
	 * minimal set (get_min_attributes) or the default set (defined by this
	 * class's get_def_attributes function) is used for a call to get_attributes.
	 * 
	 * @param ID
	 * @param useminimal true for the minimal set, false for the default set
	 * @return
	 * @throws ClientException
	 */
	public Vector get_attributes(String ID, boolean useminimal)
			throws ClientException {
		Vector result = null;

		// This delegates to the two-argument form, so the result is null when the reply is not a
		// Vector.
		if (useminimal) {
			result = get_attributes(ID, get_min_attributes());
		} else {
			result = get_attributes(ID, get_def_attributes());
		}

		return result;
	}

	/**
	 * delete any object
	 * 
	 * @param ID
	 * @param redir
	 * @return
	 * @throws ClientException
	 */
	public String deleteObj(String ID, String redir) throws ClientException {
		Log.log(this, "LowLevelAPI: call deleteObj(" + ID + ")");

		String result = null;
		Vector params = new Vector();
		
		Vector objects = new Vector();
		objects.addElement(ID);
		
		// The server receives a one-element list of IDs, then the redirect string, then true. The
		// String cast throws ClassCastException on any other reply type.
		params.add(objects);
		params.addElement(redir);
		params.addElement(new Boolean(true));
		result = (String) client.call_method("deleteObj", params);

		return result;
	}

	// Function set to manage appointments
	// ===================================

	/**
	 * Get a list of appointements in a defined calendar
	 * 
	 * @param calendarid
	 *            BSCW ID of the calender containing the appointments
	 * @return Vector containing appointments as returned by the server
	 * @throws ClientException
	 */
	public Vector get_appointments(String calendarid) throws ClientException {
		Log.log(this, "LowLevelAPI: call get_appointments(" + calendarid
				+ ")");
		Vector<String> params = new Vector<String>();
		params.add(calendarid);
		return (Vector) client.call_method("get_appointments", params);
	}

	/**
	 * 
	 * This method is used to retrieve appointments 
	 * containing only predefined attributes.
	 * 
	 * @param calendarid
	 * @param selectionlist
	 * @return
	 * @throws ClientException
	 */
	public Vector get_appointments(String calendarid, Vector selectionlist)
	throws ClientException {
		Log.log(this, "LowLevelAPI: call get_appointments(" + calendarid
				+ ")");
		Vector params = new Vector();
		params.add(calendarid);
		// Create selection vector for appointment attributes
		if (selectionlist == null)
			selectionlist = get_appointment_attributes();
		params.add(selectionlist);
		return (Vector) client.call_method("get_appointments", params);
	}
	
	/**
	 * Get all attributes of an appointment object identified by its ID
	 * @param id String with BSCW ID of the appointment object
	 * @return Hashtable containing all hash entries matching the object properties
	 * @throws ClientException
	 */
	public Hashtable<String, Object> get_appointment(String id) throws ClientException {
		Log.log(this, "LowLevelAPI: call get_appointment(" + id + ")");
		Vector params = new Vector();
		params.add(id);
		// An empty attribute list is sent as the second argument.
		params.add(new Vector());
		Object result = null;
		result = client.call_method("get_appointment", params);
		Log.log(this, result.toString());
		return (Hashtable) result;
	}
	
	/**
	 * Add an appointment to a calendar.
	 * 
	 * @param calendar_id
	 *            string containing the ID of the calendar, without the leading
	 *            "bs_".
	 * @param subject
	 *            string containing the subject of the appointment.
	 * @param start
	 *            start date of the appointment.
	 * @param attrs
	 *            Hashtable containing further appointment data.
	 * @return String containing the ID of the newly create object minus the
	 *         leading bs_ string
	 * @throws ClientException
	 */
	public String addapt(String calendar_id, String subject, Date start, Hashtable attrs)
	throws ClientException {
		Log.log(this, "LowLevelAPI: call addapt(" + calendar_id + ")");
		Vector params = new Vector();
		// The order is calendar, subject, start, attributes, matching the server's positional
		// parameters.
		params.add(calendar_id);
		params.add(subject);
		params.add(start);
		params.add(attrs);
		Log.log(this, "addapt: calendar = " + calendar_id);
		Log.log(this, "addapt: name = " + subject);
		Log.log(this, "addapt: attribute hashtable = " + attrs);
		Object result = client.call_method("addapt", params);
		if (result != null && (result instanceof String)) {
			return ((String) result).replaceAll("bs_", "");
		}

		return null;
		
	}

	/**
	 * Change the attributes of an existing appointment.
	 * 
	 * @param id
	 *            ID of the appointment object to be manage, as returned by
	 *            methods querying for other appointments.
	 * @param hash
	 *            Hashtable containing attributes to be changed.
	 * @return true if the server answered "ok"
	 * @throws ClientException
	 */
	public boolean editapt(String id, Hashtable hash) throws ClientException {
		Log.log(this, "LowLevelAPI: call editapt(" + id + ")");
		Vector params = new Vector();
		params.add(id);
		params.add(hash);
		Log.log(this, "editapt: id = " + id); 
		Log.log(this, "editapt: attribute hashtable = " + hash);
		
		Object result = client.call_method("editapt", params);
		
		// Only the exact string "ok" counts as success. Any other reply, including null or another
		// String, yields false instead of an exception.
		if ((result != null) && 
			(result instanceof String) &&
			((String)result).equals("ok")) {
			return true;
		}

		return false;
	}

}
