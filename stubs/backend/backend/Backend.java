// Stand-in for the app's HTTP backend (mobile.do), which can't be had: a small working server on 127.0.0.1
// that the app reaches through the JVM proxy settings (http.proxyHost/http.proxyPort). Every POST to
// /mobile.do carries the form field "act"; the acts live in the area classes (Users, Home, Orders, Waimai),
// each computing its reply from the Store and the request. Any other GET path is an image: a stored upload
// or a small plain placeholder PNG (.html/.jsp paths: the seed's "pages" text). Run alone: java backend.Backend [port].
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {
	public static final ObjectMapper MAPPER = new ObjectMapper();
	/** Act name → act; each area class adds its own in register(Map). */
	public static final Map<String, Act> ACTS = new HashMap<String, Act>();
	private static Store store;
	private static int port = -1;

	static {
		Users.register(ACTS);
		Home.register(ACTS);
		Orders.register(ACTS);
		Waimai.register(ACTS);
	}

	/** Starts the server once per JVM on a free port of 127.0.0.1; returns that port. */
	public static synchronized int start() {
		if (port < 0)
			port = serve(0);
		return port;
	}

	public static void main(String[] args) {
		port = serve(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
		System.out.println("backend on 127.0.0.1:" + port + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	public static synchronized Store store() {
		if (store == null)
			store = new Store();
		return store;
	}

	private static int serve(int p) {
		try {
			store();
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
			s.createContext("/", Backend::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			return s.getAddress().getPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			byte[] out;
			String type = "application/json;charset=UTF-8";
			if (path.endsWith("mobile.do")) {
				Req q = parse(x);
				out = MAPPER.writeValueAsBytes(dispatch(q));
			} else if (path.endsWith(".html") || path.endsWith(".jsp")) {
				out = ("<html><body>" + page(path.substring(1)) + "</body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else {
				out = image(path.startsWith("/") ? path.substring(1) : path);
				type = "image/png";
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		} finally {
			x.close();
		}
	}

	/** Runs the act the request names; failures become {"succeed": code, "msg": text}. */
	public static ObjectNode dispatch(Req q) {
		Act a = ACTS.get(q.param("act", ""));
		try {
			if (a == null)
				throw fail("404", "未知的请求: " + q.param("act"));
			synchronized (store()) {
				return a.run(q);
			}
		} catch (Fail f) {
			ObjectNode r = MAPPER.createObjectNode().put("succeed", f.code);
			return r.put("msg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return MAPPER.createObjectNode().put("succeed", "500").put("msg", "服务器错误: " + e);
		}
	}

	private static Req parse(HttpExchange x) throws IOException {
		Req q = new Req();
		form(q, x.getRequestURI().getRawQuery());
		byte[] body = readAll(x.getRequestBody());
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
			for (String part : all.split(java.util.regex.Pattern.quote(b))) {
				int h = part.indexOf("\r\n\r\n");
				int n = part.indexOf("name=\"");
				if (h < 0 || n < 0 || n > h)
					continue;
				String name = part.substring(n + 6, part.indexOf('"', n + 6));
				String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				byte[] bytes = v.getBytes(StandardCharsets.ISO_8859_1);
				q.files.put(name, bytes);
				if (!part.substring(0, h).contains("filename="))
					q.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		} else
			form(q, new String(body, StandardCharsets.UTF_8));
		return q;
	}

	private static void form(Req q, String s) throws IOException {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.length() > 0)
				q.params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			o.write(b, 0, n);
		return o.toByteArray();
	}

	/** The seed's "pages" text for the path, or for "table/id.html" the row's name, title and summary. */
	static String page(String path) {
		String[] p = path.replace(".html", "").split("/");
		JsonNode r = p.length == 2 ? store().get(p[0], p[1]) : null;
		return store().obj("pages").path(path).asText(r == null ? path
				: "<h3>" + r.path("name").asText() + " " + r.path("title").asText() + "</h3><p>" + r.path("summary").asText() + "</p>");
	}

	/** An uploaded file stored under this path, else a 48×48 PNG of one colour taken from the path. */
	static byte[] image(String path) throws IOException {
		byte[] f = store().files.get(path);
		if (f != null)
			return f;
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int c = new Color(path.hashCode() | 0x404040).getRGB();
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 48; x++)
				img.setRGB(x, y, c);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	// ---- reply helpers ----

	/** A failure reply: throw Backend.fail("002", "暂无数据"). */
	public static class Fail extends RuntimeException {
		public final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static Fail fail(String code, String msg) {
		return new Fail(code, msg);
	}

	/** {"succeed":"000"}; put the payload keys on it (the key a caller finds first goes first). */
	public static ObjectNode ok() {
		return MAPPER.createObjectNode().put("succeed", "000");
	}

	/** A copy of the row with only the named fields ("id,title,…"; absent ones are left out). */
	public static ObjectNode pick(JsonNode row, String fields) {
		ObjectNode o = MAPPER.createObjectNode();
		for (String f : fields.split(","))
			if (row.has(f.trim()))
				o.set(f.trim(), row.get(f.trim()).deepCopy());
		return o;
	}

	public static ArrayNode list(List<? extends JsonNode> rows, String fields) {
		ArrayNode a = MAPPER.createArrayNode();
		for (JsonNode r : rows)
			a.add(pick(r, fields));
		return a;
	}

	/** The request's page (currentPage from 1, rowCountPerPage, default 10); "002" when it is empty. */
	public static <T> List<T> page(Req q, List<T> rows) {
		int n = q.integer("rowCountPerPage", 10), from = (Math.max(q.integer("currentPage", 1), 1) - 1) * n;
		if (from >= rows.size())
			throw fail("002", from == 0 ? "暂无数据" : "没有更多数据了");
		return rows.subList(from, Math.min(from + n, rows.size()));
	}

	public static ArrayNode page(Req q, List<ObjectNode> rows, String fields) {
		return list(page(q, rows), fields);
	}

	/** Metres from the request's mapx/mapy (longitude/latitude) to the row's; 0 when the request has none. */
	public static double dist(Req q, JsonNode row) {
		double x = q.number("mapx"), y = q.number("mapy");
		if (x == 0 && y == 0)
			return 0;
		double dy = Math.toRadians(row.path("mapy").asDouble() - y), dx = Math.toRadians(row.path("mapx").asDouble() - x)
				* Math.cos(Math.toRadians(y));
		return 6371000 * Math.sqrt(dx * dx + dy * dy);
	}

	/** Distance text from the request's location to the row ("350m" / "1.2km"), "" when the request has none. */
	public static String distance(Req q, JsonNode row) {
		return q.number("mapx") == 0 && q.number("mapy") == 0 ? "" : distText(dist(q, row));
	}

	/** Whole metres, e.g. "350" (the screens add "米"). */
	public static String distText(double m) {
		return "" + Math.round(m);
	}

	/**
	 * The list filters: city (row "city"), group (row "group" or "group2": category or sub-category id),
	 * area (row "area" or "circle": district or business circle id), title (keyword in title, summary,
	 * name, groupName, keywords), then sort: 1 distance, 2 rating (grade), 3 price (teamPrice), 4 newest
	 * (createtime); else the stored order. Empty or absent parameters filter nothing. Each row kept gets
	 * "distance" from the request's location.
	 */
	public static List<ObjectNode> filter(Req q, List<ObjectNode> rows) {
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		String city = q.param("city", null), g = q.param("group", null), a = q.param("area", null), k = q.param("title", null);
		for (ObjectNode r : rows) {
			if (city != null && !city.equals(r.path("city").asText()))
				continue;
			if (g != null && !g.equals(r.path("group").asText()) && !g.equals(r.path("group2").asText()))
				continue;
			if (a != null && !a.equals(r.path("area").asText()) && !a.equals(r.path("circle").asText()))
				continue;
			if (k != null && !(r.path("title").asText() + r.path("summary").asText() + r.path("name").asText()
					+ r.path("groupName").asText() + r.path("keywords").asText()).contains(k.trim()))
				continue;
			r.put("distance", distance(q, r));
			l.add(r);
		}
		String s = q.param("sort", "");
		Comparator<ObjectNode> c = s.equals("1") ? Comparator.comparingDouble(r -> dist(q, r))
				: s.equals("2") ? Comparator.comparingDouble(r -> -r.path("grade").asDouble())
				: s.equals("3") ? Comparator.comparingDouble(r -> r.path("teamPrice").asDouble())
				: s.equals("4") ? Comparator.comparing(r -> r.path("createtime").asText(), Collections.reverseOrder())
				: null;
		if (c != null)
			l.sort(c);
		return l;
	}
}
