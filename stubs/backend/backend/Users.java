// Part of the stand-in backend: start-up data, accounts, SMS codes and the user centre
// (messages, help, suggestions, VIP, collections, the user's coupons).
package backend;

import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.pick;
import static backend.Backend.store;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Registers the handlers for start-up data, accounts and the user centre in the shared action map.
 * Each handler reads its Req, works on the Store rows and answers with ok() plus fields, or throws
 * fail() with a code and a message. A user is found by the id in a request field, and a login
 * matches either the username or the bound mobile number.
 */
public class Users {
	static final String USER = "id,username,realname,gender,mobile,cityId,avatar,isVip";
	static final String GROUP_BUY = "id,image,make,title,summary,values,marketPrice,teamPrice";

	/** The user the field names, or a "请先登录" failure. */
	static ObjectNode user(Req q, String field) {
		ObjectNode u = store().user(q.param(field, ""));
		if (u == null)
			throw fail("008", "请先登录");
		return u;
	}

	/** The account a login names (username or bound mobile) when the password matches, else null. */
	static ObjectNode check(String username, String password) {
		ObjectNode u = username == null || username.isEmpty() ? null : store().userByName(username);
		return u != null && u.path("password").asText().equals(password) ? u : null;
	}

	static ArrayNode idNames(JsonNode items) {
		ArrayNode a = Backend.MAPPER.createArrayNode();
		for (JsonNode n : items)
			a.add(pick(n, "id,name"));
		return a;
	}

	static void register(Map<String, Act> acts) {
		acts.put("initProgram", q -> {
			Store s = store();
			String city = q.param("city", "");
			ArrayNode group2 = Backend.MAPPER.createArrayNode(), group = Backend.MAPPER.createArrayNode(), hot = Backend.MAPPER.createArrayNode(),
					areas = Backend.MAPPER.createArrayNode(), market = Backend.MAPPER.createArrayNode(), team = Backend.MAPPER.createArrayNode();
			for (ObjectNode c : s.rows("categories")) {
				group2.add(pick(c, "id,name,image").set("minList", idNames(c.path("minList"))));
				group.add(pick(c, "id,name,image"));
			}
			// Areas, hot circles, recommended group buys and keywords are limited to the requested
			// city; categories and provinces are not.
			for (ObjectNode a : s.where("areas", "city", city)) {
				areas.add(pick(a, "id,name").set("minList", idNames(a.path("minList"))));
				ArrayNode circles = market.addObject().put("city_ids", a.path("name").asText()).putArray("listSellCircle");
				for (JsonNode c : a.path("minList")) {
					circles.addObject().put("id", c.path("id").asText()).put("title", c.path("name").asText());
					if (c.path("hot").asText().equals("1"))
						hot.add(pick(c, "id,name").set("minList", Backend.MAPPER.createArrayNode()));
				}
			}
			for (ObjectNode t : s.where("teams", "city", city))
				if (t.path("recommend").asText().equals("1"))
					team.add(pick(t, GROUP_BUY));
			ObjectNode r = ok();
			r.set("group2", group2);
			r.set("group", group);
			r.set("team", team);
			r.set("city", hot);
			r.set("dataList", areas);
			r.set("key", list(s.where("keywords", "city", city), "name"));
			// When the request also carries a username and a matching password, the reply includes
			// that user, so start-up doubles as a login.
			ObjectNode u = check(q.param("username"), q.param("password"));
			if (u != null)
				r.set("user", pick(u, USER));
			r.set("about", s.obj("about").deepCopy());
			r.set("alipay", s.obj("alipay").deepCopy());
			r.set("versionInfo", s.obj("versionInfo").deepCopy());
			r.set("market", market);
			r.set("waimaiType", s.t("waimaiTypes").deepCopy());
			r.set("citys", list(s.rows("cities"), "code,cityName"));
			ArrayNode prov = r.putArray("province"), proName = r.putArray("proName");
			for (ObjectNode p : s.rows("provinces")) {
				proName.add(p.path("name").asText());
				ObjectNode po = prov.addObject().put("id", p.path("id").asText());
				ArrayNode cities = po.putArray("city"), cityName = po.putArray("cityName");
				for (JsonNode c : p.path("city")) {
					cityName.add(c.path("name").asText());
					ObjectNode co = cities.addObject().put("id", c.path("id").asText());
					ArrayNode ds = co.putArray("country"), dn = co.putArray("countryName");
					for (JsonNode d : c.path("country")) {
						ds.addObject().put("id", d.path("id").asText());
						dn.add(d.path("name").asText());
					}
				}
			}
			return r;
		});
		acts.put("login", q -> {
			ObjectNode u;
			if (q.param("type", "0").equals("0")) {
				u = check(q.param("username"), q.param("password"));
				if (u == null)
					throw fail("003", store().userByName(q.param("username", "")) == null ? "用户不存在" : "密码错误");
			} else {
				// Any type other than "0" is a uuid login: the first login with a uuid creates a
				// user named by realname, or else by the uuid, and later logins return that same
				// row.
				List<ObjectNode> l = store().where("users", "uuid", q.need("uuid"));
				u = l.isEmpty() ? store().insert("users", Backend.MAPPER.createObjectNode().put("username", q.param("realname", q.param("uuid")))
						.put("uuid", q.param("uuid")).put("realname", q.param("realname", "")).put("gender", "M").put("mobile", "")
						.put("cityId", "").put("avatar", "").put("isVip", "0").put("money", 0).put("cardMoney", 0).put("vouchers", 0))
						: l.get(0);
			}
			return (ObjectNode) ok().set("user", pick(u, USER));
		});
		acts.put("register", q -> {
			String name = q.need("username");
			if (store().userByName(name) != null)
				throw fail("007", "该用户名已被注册");
			if (name.matches("1\\d{10}") && store().lastSms(name) == null)
				throw fail("003", "请先获取验证码");
			store().insert("users", Backend.MAPPER.createObjectNode().put("username", name).put("password", q.need("password"))
					.put("realname", q.param("realname", "")).put("gender", "M").put("mobile", name.matches("1\\d{10}") ? name : "")
					.put("cityId", "").put("avatar", "").put("isVip", "0").put("money", 0).put("cardMoney", 0).put("vouchers", 0)
					.put("channel", q.param("channel", "")).put("createtime", Store.now()));
			return ok();
		});
		acts.put("userSendRandomCode2", q -> {
			String phone = q.need("mobilePhone");
			if (store().userByName(phone) != null)
				throw fail("007", "该手机号已注册或绑定");
			return ok().put("randomCode", store().sendSms(phone));
		});
		acts.put("mobileRandomCode", q -> {
			String phone = q.need("mobilePhone");
			if (store().userByName(phone) == null)
				throw fail("003", "该手机号未注册");
			return ok().put("randomCode", store().sendSms(phone));
		});
		acts.put("forgetThePassword", q -> {
			ObjectNode u = store().userByName(q.need("username"));
			if (u == null)
				throw fail("003", "该手机号未注册");
			if (store().lastSms(q.param("username")) == null)
				throw fail("003", "请先获取验证码");
			u.put("password", q.need("password"));
			return ok();
		});
		acts.put("bindingMobilephone", q -> {
			ObjectNode u = user(q, "id");
			String phone = q.need("mobile");
			if (store().userByName(phone) != null)
				throw fail("007", "该手机号已注册或绑定");
			if (store().lastSms(phone) == null)
				throw fail("003", "请先获取验证码");
			u.put("mobile", phone);
			return ok().put("mobile", phone);
		});
		acts.put("userUpdateInfo", q -> {
			ObjectNode u = user(q, "id");
			for (String f : new String[] { "realname", "gender", "cityId" })
				if (q.param(f, null) != null)
					u.put(f, q.param(f));
			byte[] avatar = q.files.get("avatar");
			if (avatar != null && avatar.length > 0) {
				String path = "upload/avatar/" + u.path("id").asText() + "-" + store().nextId() + ".png";
				store().files.put(path, avatar);
				u.put("avatar", path);
			}
			return (ObjectNode) ok().set("user", pick(u, USER));
		});
		acts.put("userUpdatePassword", q -> {
			ObjectNode u = user(q, "id");
			if (!u.path("password").asText().equals(q.param("oldPass")))
				throw fail("003", "原密码错误");
			u.put("password", q.need("newPass"));
			return ok();
		});
		acts.put("record", q -> {
			int orders = 0;
			String id = q.param("id", "");
			for (ObjectNode o : store().where("orders", "userId", id))
				if (!"1".equals(o.path("isPay").asText()))
					orders++;
			// The order count covers only the user's rows in the "orders" table whose isPay is not
			// "1"; take-out orders are not counted.
			return ok().put("order", "" + orders).put("coupon", "" + store().where("userCoupons", "userId", id).size());
		});
		acts.put("news", q -> {
			List<ObjectNode> l = store().rows("news");
			// createtime text sorts like the date because its format is fixed-width, so this lists
			// the newest first.
			l.sort(Comparator.comparing(n -> n.path("createtime").asText(), Collections.reverseOrder()));
			return (ObjectNode) ok().set("dataList", Backend.page(q, l, "id,title,createtime"));
		});
		acts.put("newsDetails", q -> {
			ObjectNode n = store().get("news", q.param("id"));
			if (n == null)
				throw fail("002", "消息不存在");
			return ok().setAll(pick(n, "title,createtime,description"));
		});
		acts.put("help", q -> ok().setAll(pick(store().obj("about"), "problem,customer,agreement")));
		acts.put("suggest", q -> {
			store().insert("suggestions", Backend.MAPPER.createObjectNode().put("content", q.need("content"))
					.put("contact", q.param("contact", "")).put("createtime", Store.now()));
			return ok();
		});
		acts.put("vip", q -> {
			// Without an id, this returns the VIP offer; with an id, the user becomes a VIP and a
			// record of the offer's money is stored.
			if (q.param("id", null) == null)
				return ok().setAll(store().obj("vip").deepCopy());
			ObjectNode u = user(q, "id");
			u.put("isVip", "1");
			store().insert("vipRecords", Backend.MAPPER.createObjectNode().put("userId", u.path("id").asText())
					.put("money", store().obj("vip").path("money").asText()).put("createtime", Store.now()));
			return ok();
		});
		acts.put("collectList", q -> {
			ArrayNode a = Backend.MAPPER.createArrayNode();
			for (ObjectNode c : store().where("collects", "userId", user(q, "id").path("id").asText())) {
				String type = c.path("type").asText();
				// Type "0" is a group buy, "1" a coupon, "2" a merchant, and anything else a
				// product. Collects whose item no longer exists are skipped.
				ObjectNode it = store().get(type.equals("0") ? "teams" : type.equals("1") ? "coupons" : type.equals("2") ? "partners" : "products",
						c.path("infoId").asText());
				if (it == null)
					continue;
				ObjectNode o = pick(c, "id,infoId,type").setAll(pick(it, "teamPrice,marketPrice,image,title,summary,address"));
				if (type.equals("2"))
					o.put("title", it.path("name").asText()).put("summary", it.path("groupName").asText());
				a.add(o);
			}
			return (ObjectNode) ok().set("collectList", a);
		});
		acts.put("addCollect", q -> {
			String uid = user(q, "userId").path("id").asText(), id = q.need("id"), type = q.param("type", "0");
			// A collect of the same item and type that already exists is returned as it is, so
			// repeated calls add no duplicates.
			for (ObjectNode c : store().where("collects", "userId", uid))
				if (c.path("infoId").asText().equals(id) && c.path("type").asText().equals(type))
					return ok().put("collect", c.path("id").asText());
			ObjectNode c = store().insert("collects", Backend.MAPPER.createObjectNode().put("userId", uid).put("infoId", id)
					.put("type", type).put("createtime", Store.now()));
			return ok().put("collect", c.path("id").asText());
		});
		acts.put("delCollect", q -> {
			if (!store().delete("collects", q.param("id", "")))
				throw fail("002", "收藏不存在");
			return ok();
		});
		acts.put("userCouponList", q -> {
			ArrayNode a = Backend.MAPPER.createArrayNode();
			for (ObjectNode uc : store().where("userCoupons", "userId", user(q, "id").path("id").asText())) {
				ObjectNode c = store().get("coupons", uc.path("couponId").asText());
				if (c != null)
					a.add(pick(c, "id,image,title,summary,address,downNum").put("cid", uc.path("id").asText()));
			}
			return (ObjectNode) ok().set("couponList", a);
		});
		acts.put("delUserCoupon", q -> {
			if (!store().delete("userCoupons", q.param("id", "")))
				throw fail("002", "优惠券不存在");
			return ok();
		});
	}
}
