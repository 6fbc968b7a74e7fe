/*
 * Stand-in for the real groupware server, for running and testing the library here: the real
 * server can't be had. It keeps its data in memory and answers the procedures that LowLevelAPI
 * calls through the XML-RPC library's own XmlRpcServer (see shared/stand-in-server.md).
 */
package de.velledor.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import org.apache.xmlrpc.AuthenticatedXmlRpcHandler;
import org.apache.xmlrpc.XmlRpc;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GroupwareServer implements AuthenticatedXmlRpcHandler, HttpHandler {

	static final String FOLDER = "Folder", USER = "User", CONTACT_LIST = "ContactList",
			CONTACT = "bscw.core.cl_contact.Contact", CALENDAR = "Calendar", APPOINTMENT = "Appointment";
	// contact attributes kept as lists; all others are kept as one text
	static final Vector<String> MULTI = new Vector<String>(Arrays.asList("bscw_contact:phone",
			"bscw_contact:homephone", "bscw_contact:mail", "bscw:category"));
	static final Vector<String> FLAGS = new Vector<String>(Arrays.asList("may_cut", "may_editapt",
			"may_addct.Change", "may_addct.ChangeCopyAPI"));
	static final Vector<String> MIN = new Vector<String>(Arrays.asList("__id__", "name", "mtime", "__class__"));
	static final String[] KEYS = { "user", "home", "addressbook", "calendar", "shared", "token" };

	/** An object of the server: user, folder, contact list, contact, calendar or appointment. */
	static class Obj {
		int id;
		String cls, name, owner;
		Obj parent;
		Vector<Obj> children = new Vector<Obj>();
		// logins of the members; shared with the root folder the object lies in
		Vector<String> members;
		Date mtime = new Date();
		// attributes under the names they are read with
		Hashtable<String, Object> attrs = new Hashtable<String, Object>();
	}

	private final HttpServer http;
	private final XmlRpcServer rpc = new XmlRpcServer();
	private final Hashtable<Integer, Obj> objects = new Hashtable<Integer, Obj>();
	private final Vector<String> logins = new Vector<String>();
	private final Hashtable<String, Obj> users = new Hashtable<String, Obj>();
	private final Hashtable<String, String> passwords = new Hashtable<String, String>();
	private final Hashtable<String, String> tokens = new Hashtable<String, String>();
	private final Hashtable<String, Date> lastUse = new Hashtable<String, Date>();
	private final Hashtable<String, Hashtable<String, String>> ids = new Hashtable<String, Hashtable<String, String>>();
	// each event: its struct, the ids of its object and the object's ancestors, the object's id
	private final Vector<Object[]> events = new Vector<Object[]>();
	private final StringBuffer lines = new StringBuffer();
	private int lastId = 0;

	/**
	 * Reads the users (login;password;full name;mail;phone) and makes for each a home folder with an
	 * address book and a calendar, a cookie token, and a place in one shared folder. Then serves on
	 * 127.0.0.1 at the given port (0 for a free one).
	 */
	public GroupwareServer(int port, String usersFile) throws IOException {
		Obj shared = null;
		for (String line : Files.readAllLines(Paths.get(usersFile), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			String[] f = line.split(";");
			Obj u = create(null, USER, f[0], f[0]);
			u.attrs.put("longname", f[2]);
			u.attrs.put("fullname", f[2]);
			u.attrs.put("email_addresses", new Vector<String>(Arrays.asList(f[3])));
			u.attrs.put("office_phone", f[4]);
			logins.add(f[0]);
			users.put(f[0], u);
			passwords.put(f[0], f[1]);
			if (shared == null) shared = create(null, FOLDER, "Shared", f[0]);
			else shared.members.add(f[0]);
			Obj home = create(null, FOLDER, f[2] + " (home)", f[0]);
			String token = UUID.randomUUID().toString();
			tokens.put(token, f[0]);
			String[] values = { "" + u.id, "" + home.id, "" + create(home, CONTACT_LIST, "Address book", f[0]).id,
					"" + create(home, CALENDAR, "Calendar", f[0]).id, "" + shared.id, token };
			Hashtable<String, String> h = new Hashtable<String, String>();
			lines.append(f[0]);
			for (int i = 0; i < KEYS.length; i++) {
				h.put(KEYS[i], values[i]);
				lines.append(" " + KEYS[i] + "=" + values[i]);
			}
			lines.append("\n");
			ids.put(f[0], h);
		}
		XmlRpc.setEncoding("UTF8");
		XmlRpc.setDefaultInputEncoding("UTF8");
		rpc.addHandler("$default", this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** The ids that were made for a user at the start, under the names in KEYS. */
	public Hashtable<String, String> ids(String login) {
		return ids.get(login);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/RPC2";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		GroupwareServer server = new GroupwareServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/users.txt");
		System.out.print(server.lines);
		System.out.println("stand-in groupware server listening on " + server.url());
	}

	/** HTTP: a login by Basic authentication or by the bscw_auth cookie, else 401. */
	public void handle(HttpExchange x) throws IOException {
		String login = login(x.getRequestHeaders().getFirst("Authorization"), x.getRequestHeaders().getFirst("Cookie"));
		if (login == null) {
			x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
			x.sendResponseHeaders(401, -1);
		} else {
			lastUse.put(login, new Date());
			byte[] out = rpc.execute(x.getRequestBody(), login, null);
			x.getResponseHeaders().set("Content-Type", "text/xml");
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		}
		x.close();
	}

	private String login(String auth, String cookie) {
		if (auth != null && auth.startsWith("Basic ")) {
			String[] lp = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			return lp.length == 2 && lp[1].equals(passwords.get(lp[0])) ? lp[0] : null;
		}
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				if (c.trim().startsWith("bscw_auth=")) return tokens.get(c.trim().substring(10));
			}
		}
		return null;
	}

	public synchronized Object execute(String m, Vector p, String user, String password) throws Exception {
		if (m.equals("echo")) return p.get(0);
		if (m.equals("get_servertime")) return new Date();
		if (m.equals("get_attributes")) {
			Obj o = find(p.get(0));
			Vector r = new Vector();
			r.add(pick(o, (Vector) p.get(1), user));
			for (Obj c : o.children) r.add(pick(c, (Vector) p.get(1), user));
			return r;
		}
		if (m.equals("get_user_by_name")) {
			if (users.get(p.get(0)) == null) throw new XmlRpcException(1, "no such user: " + p.get(0));
			return pick(users.get(p.get(0)), (Vector) p.get(1), user);
		}
		if (m.equals("get_addressbook")) return addressbook(find(p.get(0)), (Vector) p.get(1),
				p.size() > 2 ? ((Integer) p.get(2)).intValue() : -1, user);
		if (m.equals("addfolder")) {
			Obj parent = writable(p.get(0), user);
			for (Obj c : parent.children) {
				if (c.name.equals(p.get(1))) throw new XmlRpcException(2, "name exists: " + p.get(1));
			}
			Obj f = create(parent, FOLDER, (String) p.get(1), user);
			if (!"".equals(p.get(2))) f.attrs.put("descr", p.get(2));
			return event(user, f, "create");
		}
		if (m.equals("addct")) return addct(writable(p.get(0), user), (Vector) p.get(1), user);
		if (m.equals("deleteObj")) {
			for (Object id : (Vector) p.get(0)) {
				Obj o = writable(id, user);
				event(user, o, "delete");
				if (o.parent != null) o.parent.children.remove(o);
				drop(o);
			}
			return "deleted " + ((Vector) p.get(0)).size() + " object(s)";
		}
		if (m.equals("get_appointments")) {
			Vector r = new Vector();
			for (Obj c : find(p.get(0)).children) {
				if (c.cls.equals(APPOINTMENT)) r.add(pick(c, p.size() > 1 ? (Vector) p.get(1) : MIN, user));
			}
			return r;
		}
		if (m.equals("get_appointment")) return pick(find(p.get(0)), null, user);
		if (m.equals("addapt")) {
			Obj calendar = writable(p.get(0), user);
			if (!calendar.cls.equals(CALENDAR)) throw new XmlRpcException(4, "not a calendar: " + p.get(0));
			Obj a = create(calendar, APPOINTMENT, (String) p.get(1), user);
			a.attrs.put("start", p.get(2));
			appointment(a, (Hashtable) p.get(3));
			return event(user, a, "create");
		}
		if (m.equals("editapt")) {
			Obj a = writable(p.get(0), user);
			if (!a.cls.equals(APPOINTMENT)) throw new XmlRpcException(4, "not an appointment: " + p.get(0));
			appointment(a, (Hashtable) p.get(1));
			event(user, a, "change");
			return "ok";
		}
		if (m.equals("get_events")) return events(find(p.get(0)), (String) p.get(1), (Date) p.get(3));
		throw new XmlRpcException(9, "no such procedure: " + m);
	}

	private Obj create(Obj parent, String cls, String name, String owner) {
		Obj o = new Obj();
		o.id = ++lastId;
		o.cls = cls;
		o.name = name;
		o.owner = owner;
		o.parent = parent;
		if (parent == null) {
			o.members = new Vector<String>(Arrays.asList(owner));
		} else {
			o.members = parent.members;
			parent.children.add(o);
		}
		objects.put(o.id, o);
		return o;
	}

	private void drop(Obj o) {
		objects.remove(o.id);
		for (Obj c : o.children) drop(c);
	}

	/** The object to an id given as "bs_<n>" or "<n>"; a fault if there is none. */
	private Obj find(Object id) throws XmlRpcException {
		String s = id.toString().startsWith("bs_") ? id.toString().substring(3) : id.toString();
		Obj o = null;
		try {
			o = objects.get(Integer.valueOf(s));
		} catch (NumberFormatException e) {
			// no object has this id
		}
		if (o == null) throw new XmlRpcException(1, "no such object: " + id);
		return o;
	}

	/** The object to an id, if the user owns it; a fault otherwise. */
	private Obj writable(Object id, String user) throws XmlRpcException {
		Obj o = find(id);
		if (!o.owner.equals(user)) throw new XmlRpcException(3, "not allowed for " + user + ": " + id);
		return o;
	}

	/** Those of the asked attributes that the object has; all of them for no names. */
	private Hashtable<String, Object> pick(Obj o, Vector names, String user) {
		Hashtable<String, Object> all = new Hashtable<String, Object>(o.attrs);
		all.put("__id__", "bs_" + o.id);
		all.put("name", o.name);
		all.put("__class__", o.cls);
		all.put("mtime", o.mtime);
		for (String flag : FLAGS) all.put(flag, Boolean.valueOf(o.owner.equals(user)));
		if (names == null || names.isEmpty()) return all;
		Hashtable<String, Object> r = new Hashtable<String, Object>();
		for (Object n : names) {
			if (all.containsKey(n)) r.put((String) n, all.get(n));
		}
		return r;
	}

	/**
	 * For a user: the users who share a folder with that user. For a folder: its members, and with
	 * minutes given those whose last request lies within them.
	 */
	private Vector addressbook(Obj o, Vector names, int minutes, String user) {
		Vector r = new Vector();
		for (String login : logins) {
			boolean in = false;
			if (o.cls.equals(USER)) {
				for (Obj f : objects.values()) {
					if (f.cls.equals(FOLDER) && f.members.contains(o.name) && f.members.contains(login)) in = true;
				}
			} else {
				Date used = lastUse.get(login);
				in = o.members.contains(login) && (minutes < 0
						|| (used != null && used.getTime() >= System.currentTimeMillis() - minutes * 60000L));
			}
			if (in) r.add(pick(users.get(login), names, user));
		}
		return r;
	}

	/** On an address book a new contact, on a contact that contact changed in place. */
	private String addct(Obj target, Vector keyValues, String user) throws XmlRpcException {
		Obj c = target;
		String type = "change";
		if (target.cls.equals(CONTACT_LIST)) {
			c = create(target, CONTACT, "", user);
			type = "create";
		} else if (!target.cls.equals(CONTACT)) {
			throw new XmlRpcException(4, "neither address book nor contact: " + target.id);
		}
		for (Object o : keyValues) {
			Hashtable e = (Hashtable) o;
			String k = "bscw:description".equals(e.get("k")) ? "description" : (String) e.get("k");
			Vector v = (Vector) e.get("v");
			if (v.size() == 1 && "__None__".equals(v.get(0))) c.attrs.remove(k);
			else c.attrs.put(k, MULTI.contains(k) ? v : v.get(0));
		}
		c.name = (text(c, "bscw_contact:givenname") + " " + text(c, "bscw_contact:surname")).trim();
		return event(user, c, type);
	}

	private static String text(Obj o, String key) {
		return o.attrs.containsKey(key) ? o.attrs.get(key).toString() : "";
	}

	/** Stores the attributes written by addapt and editapt under the names they are read with. */
	private void appointment(Obj a, Hashtable h) {
		for (Enumeration keys = h.keys(); keys.hasMoreElements();) {
			String k = (String) keys.nextElement();
			Object v = h.get(k);
			if (k.equals("name")) a.name = v.toString();
			else if (k.equals("start") || k.equals("end") || k.equals("tzid")) a.attrs.put(k, v);
			else if (k.equals("description")) a.attrs.put("descr", v);
			else if (k.equals("location")) a.attrs.put("xlocation", v);
			else if (k.equals("priostr")) a.attrs.put("bscw:priority", v.equals("1") ? "high" : v.equals("9") ? "low" : "normal");
			else if (k.equals("series") && v.equals("")) a.attrs.remove(k);
			else if (k.equals("series")) {
				Hashtable<String, Object> s = new Hashtable<String, Object>();
				s.put("__id__", "bs_" + (v.toString().startsWith("bs_") ? v.toString().substring(3) : v));
				a.attrs.put(k, s);
			} else if (k.equals("categ")) {
				StringBuffer s = new StringBuffer();
				for (Object n : (Vector) v) {
					if (n.toString().trim().length() > 0) s.append(s.length() > 0 ? ", " : "").append(n.toString().trim());
				}
				if (s.length() == 0) a.attrs.remove("categories");
				else a.attrs.put("categories", s.toString());
			} else if (k.equals("recurrence")) {
				Vector old = (Vector) a.attrs.get(k);
				Vector rec = new Vector();
				rec.add(rules((Hashtable) v, "rrules", "rdates", old, 0));
				rec.add(rules((Hashtable) v, "exrules", "exdates", old, 1));
				a.attrs.put(k, rec);
			}
		}
	}

	/** The rules then the dates written under the two keys; the stored half if neither is given. */
	private static Vector rules(Hashtable r, String rules, String dates, Vector old, int half) {
		if (!r.containsKey(rules) && !r.containsKey(dates)) return old == null ? new Vector() : (Vector) old.get(half);
		Vector v = new Vector();
		if (r.containsKey(rules)) v.addAll((Vector) r.get(rules));
		if (r.containsKey(dates)) v.addAll((Vector) r.get(dates));
		return v;
	}

	/** Records an event on the object and returns the object's id as "bs_<n>". */
	private String event(String user, Obj o, String type) {
		o.mtime = new Date();
		Hashtable<String, Object> ev = new Hashtable<String, Object>();
		ev.put("name", triple(users.get(user)));
		ev.put("object", triple(o));
		ev.put("date", o.mtime);
		ev.put("event_name", type);
		ev.put("event_id", Integer.valueOf(events.size() + 1));
		Vector<Integer> path = new Vector<Integer>();
		for (Obj a = o; a != null; a = a.parent) path.add(a.id);
		events.add(new Object[] { ev, path, o.id });
		return "bs_" + o.id;
	}

	private static Vector<String> triple(Obj o) {
		return new Vector<String>(Arrays.asList(o.cls, "bs_" + o.id, o.name));
	}

	/** The events on the object and all below it since the date, one list an object. */
	private Vector events(Obj o, String filter, Date since) {
		Vector r = new Vector();
		Hashtable<Object, Vector> byObject = new Hashtable<Object, Vector>();
		for (Object[] e : events) {
			Hashtable ev = (Hashtable) e[0];
			if (!((Vector) e[1]).contains(o.id) || ((Date) ev.get("date")).before(since)) continue;
			if (!filter.equals("show_all") && !filter.equals("show_" + ev.get("event_name"))) continue;
			if (byObject.get(e[2]) == null) {
				byObject.put(e[2], new Vector());
				r.add(byObject.get(e[2]));
			}
			byObject.get(e[2]).add(ev);
		}
		return r;
	}
}
