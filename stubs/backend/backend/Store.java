// Part of the stand-in backend: its data. The seed (seed.json beside this class) plus what users create,
// kept as Jackson trees: db holds one array ("table") per kind of record and a few single objects.
package backend;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class Store {
	public ObjectNode db;
	/** Last SMS code sent per phone number. */
	public final Map<String, String> sms = new HashMap<String, String>();
	/** Uploaded files by the path the replies name (served back as images). */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int seq;
	private final Random random = new Random();

	Store() {
		reset();
	}

	/** Back to the seed: drops everything users created. */
	public synchronized void reset() {
		try {
			InputStream in = Store.class.getResourceAsStream("seed.json");
			// When seed.json is not on the classpath, the file is read from the source folder
			// instead, relative to the working directory.
			db = (ObjectNode) (in != null ? Backend.MAPPER.readTree(in)
					: Backend.MAPPER.readTree(Files.readAllBytes(new File("stubs/backend/backend/seed.json").toPath())));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
		sms.clear();
		files.clear();
		seq = 10000;
		derive();
	}

	/**
	 * Fills in what the seed leaves to be worked out: names and parents of category/area ids, the
	 * merchant's city, area, place and position on its group buys, coupons and products, default image
	 * paths, ids, and "createtime" from "age" (days before now).
	 */
	private void derive() {
		Map<String, String> up = new HashMap<String, String>(), names = new HashMap<String, String>();
		for (ObjectNode c : rows("categories")) {
			names.put(c.path("id").asText(), c.path("name").asText());
			for (JsonNode s : c.path("minList")) {
				up.put(s.path("id").asText(), c.path("id").asText());
				names.put(s.path("id").asText(), s.path("name").asText());
			}
		}
		for (ObjectNode a : rows("areas")) {
			up.put(a.path("id").asText(), a.path("city").asText());
			names.put(a.path("id").asText(), a.path("name").asText());
			for (JsonNode s : a.path("minList")) {
				up.put(s.path("id").asText(), a.path("id").asText());
				names.put(s.path("id").asText(), s.path("name").asText());
			}
		}
		for (String t : new String[] { "partners", "teams", "coupons", "products", "restaurants", "news", "comments" })
			for (ObjectNode r : rows(t)) {
				if (!r.has("id"))
					r.put("id", nextId());
				ObjectNode p = get("partners", r.path("partner").asText());
				if (p != null) {
					// Merchant fields are copied only where the row lacks them, so values set in
					// the seed win.
					for (String f : "group2,circle,mapx,mapy,address,phone,start".split(","))
						if (!r.has(f))
							r.set(f, p.get(f));
					r.put("name", p.path("name").asText());
				}
				if (r.has("group2"))
					r.put("group", up.get(r.path("group2").asText())).put("groupName", names.get(r.path("group2").asText()))
							.put("keywords", names.get(up.get(r.path("group2").asText()))); // the category's name finds it too
				if (r.has("circle"))
					r.put("area", up.get(r.path("circle").asText())).put("values", names.get(r.path("circle").asText()));
				if (r.has("area"))
					r.put("city", up.get(r.path("area").asText()));
				if (r.has("start"))
					r.set("grade", r.get("start"));
				if (r.has("phone"))
					r.set("phones", r.get("phone"));
				if (!t.equals("news") && !t.equals("comments"))
					r.put(t.equals("restaurants") ? "logo" : "image", "upload/" + t + "/" + r.path("id").asText() + ".png");
				if (r.has("age"))
					r.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
							new Date(new Date().getTime() - r.path("age").asLong() * 86400000L)));
				if (t.equals("comments") && !r.has("partner")) {
					ObjectNode it = get(r.path("state").asText().equals("2") ? "products" : "teams", r.path("target").asText());
					r.put("partner", it == null ? r.path("target").asText() : it.path("partner").asText());
				}
			}
	}

	/** The table (created empty when missing). */
	public synchronized ArrayNode t(String table) {
		JsonNode a = db.get(table);
		return a instanceof ArrayNode ? (ArrayNode) a : db.putArray(table);
	}

	/** A single object of the seed (about, alipay, versionInfo, vip, help…), created empty when missing. */
	public synchronized ObjectNode obj(String name) {
		JsonNode o = db.get(name);
		return o instanceof ObjectNode ? (ObjectNode) o : db.putObject(name);
	}

	public synchronized List<ObjectNode> rows(String table) {
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (JsonNode n : t(table))
			l.add((ObjectNode) n);
		return l;
	}

	/** Rows whose field (as text) equals value. */
	public synchronized List<ObjectNode> where(String table, String field, String value) {
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode n : rows(table))
			if (n.path(field).asText().equals(value))
				l.add(n);
		return l;
	}

	/** The row with this id, or null. */
	public synchronized ObjectNode get(String table, String id) {
		List<ObjectNode> l = where(table, "id", id == null ? "" : id);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Appends the row, giving it a new id first when it has none; returns it. */
	public synchronized ObjectNode insert(String table, ObjectNode row) {
		if (!row.hasNonNull("id"))
			row.put("id", nextId());
		t(table).add(row);
		return row;
	}

	public synchronized boolean delete(String table, String id) {
		for (Iterator<JsonNode> it = t(table).elements(); it.hasNext();)
			if (it.next().path("id").asText().equals(id)) {
				it.remove();
				return true;
			}
		return false;
	}

	public synchronized String nextId() {
		// After a reset, the ids that derive hands to seed rows without one come first. Rows that
		// users create get the later numbers.
		return "" + ++seq;
	}

	public ObjectNode user(String id) {
		return get("users", id);
	}

	public synchronized ObjectNode userByName(String username) {
		for (ObjectNode u : rows("users"))
			if (username.length() > 0 && (u.path("username").asText().equals(username) || u.path("mobile").asText().equals(username)))
				return u;
		return null;
	}

	/** "Sends" a new 6-digit code to the phone: stores it; returns it. */
	public synchronized String sendSms(String phone) {
		String c = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, c);
		return c;
	}

	/** The last code sent to the phone, or null. */
	public synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
