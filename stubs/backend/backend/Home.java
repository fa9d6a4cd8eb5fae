// Part of the stand-in backend: home (search, new today, brands, events), coupons, merchants, group-buy and
// coupon details, other shops and comments.
package backend;

import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.pick;
import static backend.Backend.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class Home {
	/** Item tables by type: "1" group buy, "2" coupon, "3" mall product. */
	static final String[] ITEMS = { "teams", "coupons", "products" };
	static final String SHOP = "title,address,distance,businessHours,traffic,additional,mapx,mapy,phone";

	static ObjectNode item(String type, String id) {
		int t = "123".indexOf(type == null || type.length() != 1 ? "x" : type);
		ObjectNode r = t < 0 ? null : store().get(ITEMS[t], id);
		if (r == null)
			throw fail("002", "信息不存在");
		return r;
	}

	/** Rows as HomeSearchResult: kind gives each row's type. */
	static ArrayNode results(Req q, List<ObjectNode> rows, Map<ObjectNode, String> kind) {
		ArrayNode a = Backend.MAPPER.createArrayNode();
		for (ObjectNode r : rows)
			a.add(pick(r, "id,image,title,summary,groupName,downNum,teamPrice,marketPrice,make").put("type", kind.get(r))
					.put("area", r.path("values").asText()).put("distance", Backend.distance(q, r))
					.put("num", "" + store().where("coupons", "partner", r.path("partner").asText()).size()));
		return a;
	}

	/** The merchant's branches (its brand's shops in the same city, or itself), nearest first, as OtherShopItem. */
	static ObjectNode shops(Req q, String partnerId) {
		ObjectNode p = store().get("partners", partnerId);
		if (p == null)
			throw fail("002", "商户不存在");
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode b : p.has("brand") ? store().where("partners", "brand", p.path("brand").asText()) : Collections.singletonList(p))
			if (b.path("city").asText().equals(p.path("city").asText()))
				l.add(b.deepCopy().put("title", b.path("name").asText()).put("distance", Backend.distance(q, b)));
		l.sort(Comparator.comparingDouble(b -> Backend.dist(q, b)));
		return (ObjectNode) ok().set("partner", list(l, SHOP));
	}

	/** The user's collection id for this item, or "". */
	static String collect(Req q, String type, String id) {
		for (ObjectNode c : store().where("collects", "userId", q.param("userId", "-")))
			if (c.path("type").asText().equals(type) && c.path("infoId").asText().equals(id))
				return c.path("id").asText();
		return "";
	}

	static int count(String field, String value, String state) {
		int n = 0;
		for (ObjectNode c : store().where("comments", field, value))
			if (state == null || c.path("state").asText().equals(state))
				n++;
		return n;
	}

	static String pageOf(String table, ObjectNode r) {
		return table + "/" + r.path("id").asText() + ".html";
	}

	/** A coupon the user gets: a stored record with its own code (once per user and coupon). */
	static ObjectNode userCoupon(String userId, ObjectNode c) {
		for (ObjectNode uc : store().where("userCoupons", "userId", userId))
			if (userId.length() > 0 && uc.path("couponId").asText().equals(c.path("id").asText()))
				return uc;
		c.put("downNum", c.path("downNum").asInt() + 1);
		String code = String.format("%08d", (long) (Math.random() * 1e8));
		return store().insert("userCoupons", Backend.MAPPER.createObjectNode().put("userId", userId).put("couponId", c.path("id").asText())
				.put("code", code).put("ecode", "upload/ecode/" + code + ".png").put("createtime", Store.now()));
	}

	static void register(Map<String, Act> acts) {
		acts.put("preRetrieve", q -> (ObjectNode) ok().set("key", list(store().where("keywords", "city", q.param("city", "")), "name")));
		acts.put("retrieve", q -> {
			Map<ObjectNode, String> kind = new IdentityHashMap<ObjectNode, String>();
			List<ObjectNode> all = new ArrayList<ObjectNode>();
			for (int i = 0; i < 3; i++)
				for (ObjectNode r : store().rows(ITEMS[i])) {
					kind.put(r, "" + (i + 1));
					all.add(r);
				}
			return (ObjectNode) ok().set("dataList", results(q, Backend.page(q, Backend.filter(q, all)), kind));
		});
		acts.put("today", q -> {
			Map<ObjectNode, String> kind = new IdentityHashMap<ObjectNode, String>();
			List<ObjectNode> l = new ArrayList<ObjectNode>();
			String day = Store.now().substring(0, 10);
			for (int i = 0; i < 3; i++)
				for (ObjectNode r : store().where(ITEMS[i], "city", q.param("city", "")))
					if (r.path("createtime").asText().startsWith(day)) {
						kind.put(r, "" + (i + 1));
						l.add(r);
					}
			if (l.isEmpty())
				throw fail("002", "今日暂无新单");
			return (ObjectNode) ok().set("dataList", results(q, l, kind));
		});
		acts.put("partnerList", q -> {
			ArrayNode a = Backend.MAPPER.createArrayNode();
			for (ObjectNode b : store().rows("brands"))
				for (ObjectNode p : store().where("partners", "brand", b.path("id").asText()))
					if (p.path("city").asText().equals(q.param("city", ""))) {
						a.add(pick(b, "id,name,image"));
						break;
					}
			return (ObjectNode) ok().set("partner", a);
		});
		acts.put("partner", q -> {
			ArrayNode a = Backend.MAPPER.createArrayNode();
			for (ObjectNode p : store().where("partners", "brand", q.need("id")))
				if (p.path("city").asText().equals(q.param("city", "")))
					for (int i = 0; i < 3; i++)
						for (ObjectNode r : store().where(ITEMS[i], "partner", p.path("id").asText()))
							a.add(pick(r, "id,image,title").put("type", "" + (i + 1)).put("perCapita", p.path("perCapita").asText())
									.put("views", p.path("views").asText()));
			return (ObjectNode) ok().set("dataList", a);
		});
		acts.put("sellIndex", q -> {
			ArrayNode img = Backend.MAPPER.createArrayNode(), grid = Backend.MAPPER.createArrayNode();
			for (ObjectNode e : store().where("events", "city", q.param("city", "")))
				(e.path("banner").asText().equals("1") ? img : grid).add(pick(e, "id,type,name,img"));
			ObjectNode r = ok();
			r.set("imgList", img);
			return (ObjectNode) r.set("dataList", grid);
		});
		acts.put("sellSpecial", q -> {
			ObjectNode e = store().get("events", q.param("id"));
			if (e == null || !e.has("teams"))
				throw fail("002", "活动不存在");
			List<ObjectNode> l = new ArrayList<ObjectNode>();
			for (JsonNode id : e.path("teams"))
				if (store().get("teams", id.asText()) != null)
					l.add(store().get("teams", id.asText()));
			return (ObjectNode) ((ObjectNode) ok().setAll(pick(e, "img,title,summary,r,g,b"))).set("dataList", Backend.page(q, l, Users.GROUP_BUY));
		});
		acts.put("couponList", q -> (ObjectNode) ok().set("coupon",
				Backend.page(q, Backend.filter(q, store().rows("coupons")), "id,image,title,summary,address,downNum")));
		acts.put("details", q -> {
			boolean team = q.param("type", "1").equals("1");
			ObjectNode r = item(team ? "1" : "2", q.param("id")), d;
			if (team) {
				d = pick(r, "teamPrice,marketPrice,title,summary,address,phones,phone,mapx,mapy,atwill,expired,product,grade");
				d.put("atwill", r.path("atwill").asText("Y")).put("expired", r.path("expired").asText("Y")).put("buyNeedToKnow", "help/notice.html")
						.put("type", r.has("product") ? "1" : "2").put("detail", pageOf("teams", r))
						.put("commentNum", "" + count("target", r.path("id").asText(), "1")).put("collect", collect(q, "0", r.path("id").asText()));
				ArrayNode other = d.putArray("other"), img = d.putArray("img");
				for (ObjectNode o : store().where("teams", "partner", r.path("partner").asText()))
					if (o != r)
						other.add(pick(o, "id,title,teamPrice"));
				for (String s : new String[] { "", "-2", "-3" })
					img.addObject().put("img", r.path("image").asText().replace(".png", s + ".png"));
			} else
				d = pick(r, "title,time,product,downNum,name,address,phones,phone,mapx,mapy,start")
						.put("img", r.path("image").asText()).put("summaryTitle", r.path("summary").asText())
						.put("type", r.path("type").asText("2")).put("summary", pageOf("coupons", r))
						.put("apply", "" + shops(q, r.path("partner").asText()).path("partner").size())
						.put("partnerId", r.path("partner").asText());
			return (ObjectNode) ok().set(team ? "team" : "coupon", d);
		});
		acts.put("couponVoucher", q -> {
			ObjectNode c = item("2", q.param("id")), uc = userCoupon(Users.user(q, "userId").path("id").asText(), c);
			return ok().put("ecode", uc.path("ecode").asText()).put("code", uc.path("code").asText()).put("title", c.path("title").asText());
		});
		acts.put("code", q -> {
			String code = String.format("%04d", (int) (Math.random() * 10000));
			store().sms.put("captcha:" + q.param("userId", ""), code);
			return ok().put("code", code);
		});
		acts.put("sendingMobilephone", q -> {
			String phone = q.need("mobile");
			if (!phone.matches("1\\d{10}"))
				throw fail("003", "请输入正确的手机号码");
			ObjectNode uc = userCoupon(q.param("userId", ""), item("2", q.param("id")));
			store().sms.put(phone, uc.path("code").asText());
			return ok();
		});
		acts.put("partnerDetails", q -> {
			ObjectNode p = store().get("partners", q.param("id"));
			if (p == null)
				throw fail("002", "商户不存在");
			String id = p.path("id").asText();
			ObjectNode d = pick(p, "name,phone,mapx,mapy,image,start,address").put("other", pageOf("partners", p))
					.put("collect", collect(q, "2", id)).put("num", "" + count("partner", id, null));
			List<ObjectNode> teams = store().where("teams", "partner", id), coupons = store().where("coupons", "partner", id);
			d.put("team", teams.isEmpty() ? "0" : "1").put("coupon", coupons.isEmpty() ? "0" : "1");
			ArrayNode a = d.putArray("dataList");
			for (ObjectNode t : teams)
				a.add(pick(t, "id,title").put("type", "1"));
			for (ObjectNode c : coupons)
				a.add(pick(c, "id,title").put("type", "2"));
			return (ObjectNode) ok().set("partner", d);
		});
		acts.put("supportPartner", q -> shops(q, q.param("id", "")));
		acts.put("otherPartner", q -> shops(q, item(q.param("type"), q.param("id")).path("partner").asText()));
		acts.put("commentList", q -> {
			String type = q.param("type", "1"), state = q.param("state", "null");
			List<ObjectNode> l = new ArrayList<ObjectNode>();
			for (ObjectNode c : store().rows("comments"))
				if (type.equals("1") ? c.path("partner").asText().equals(q.param("id"))
						: c.path("target").asText().equals(q.param("id")) && (state.equals("null") || c.path("state").asText().equals(state)))
					l.add(c);
			l.sort(Comparator.comparing(c -> c.path("createtime").asText(), Collections.reverseOrder()));
			return (ObjectNode) ok().set("comment", Backend.page(q, l, "username,content,grade,createtime"));
		});
		acts.put("comment", q -> {
			ObjectNode u = Users.user(q, "userId"), c = Backend.MAPPER.createObjectNode();
			if (q.param("type", "1").equals("1")) {
				if (store().get("partners", q.param("partnerId")) == null)
					throw fail("002", "商户不存在");
				c.put("type", "1").put("target", q.param("partnerId")).put("partner", q.param("partnerId"));
			} else {
				ObjectNode o = store().get("orders", q.param("orderId"));
				if (o == null || !o.path("userId").asText().equals(u.path("id").asText()))
					throw fail("002", "订单不存在");
				if (o.path("isComment").asText().equals("1"))
					throw fail("003", "该订单已评价");
				String state = o.path("type").asText(q.param("state", "1"));
				c.put("type", "2").put("state", state).put("target", o.path("item").asText())
						.put("partner", item(state.equals("2") ? "3" : "1", o.path("item").asText()).path("partner").asText());
				o.put("isComment", "1");
			}
			String name = u.path("realname").asText();
			c.put("username", name.length() > 0 ? name : u.path("username").asText()).put("userId", u.path("id").asText())
					.put("content", q.need("content")).put("grade", q.integer("grade", 5)).put("environment", q.integer("environment", 0))
					.put("service", q.integer("service", 0)).put("createtime", Store.now());
			store().insert("comments", c);
			return ok();
		});
	}
}
