// Part of the stand-in backend: take-out (restaurants, menus, comments, orders, delivery addresses).
// Table "sellOrders": state "unpay" (states 等待付款) → "paid" on sellConfirm (states 等待处理; the seed also
// holds 订单完成) → "refund" (退款申请中); type "1" paid online, "2" cash on delivery; star -1 = not yet rated.
// Comments in "sellComments", addresses in "sellAddresses" (isDefault "1" for the user's default).
package backend;

import static backend.Backend.MAPPER;
import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Registers the take-out handlers for restaurants, menus, comments, orders and delivery addresses,
 * all kept as Store tables. sellFirmOrder prices an order from the chosen dishes and stores it as
 * unpaid. sellConfirm then pays it through Orders. After that the order may be refunded, deleted
 * or rated. Both ordering steps are capped at DAILY per user each day.
 */
public class Waimai {
	static final String ITEM = "id,title,logo,status,star,sales,sprice,spend,isPay,give,isFirst,compensate,isDisc";
	static final String ORDER = "id,title,logo,price,total,states,type,star,addressId,address,mobile,discounted,isPay";
	static final String ADDRESS = "id,address,mobile,phone,createtime";
	/** Orders a user may place (sellFirmOrder) and confirm (sellConfirm) a day. */
	static final int DAILY = 5;

	static void register(Map<String, Act> acts) {
		acts.put("sellPartner", q -> {
			List<ObjectNode> l = shops(q, "city", q.param("city", null));
			l.sort(Comparator.comparingDouble(r -> Backend.dist(q, r)));
			return shopList(q, l);
		});
		acts.put("sellPartnerList", q -> shopList(q, shops(q, "circle", q.param("circleId", null))));
		acts.put("sellPartnerDetails", q -> {
			ObjectNode r = shop(q.need("id"));
			return ok().set("details", pick(r, "logo,title,way,star,spend,sprice,dprice,isPay,isFirst,activity,give,compensate,mprice,jprice,phone,notify,summary")
					.put("num", comments(r).size()));
		});
		acts.put("sellMenu", q -> {
			ObjectNode r = shop(q.need("id"));
			ArrayNode m = r.get("menu").deepCopy();
			for (JsonNode g : m)
				for (JsonNode d : g.path("minList"))
					((ObjectNode) d).put("image", "upload/dishes/" + d.path("id").asText() + ".png");
			return ok().put("status", r.path("status").asText()).put("mprice", r.path("mprice").asText()).put("jprice", r.path("jprice").asText())
					.set("maxList", m);
		});
		acts.put("sellCommentsList", q -> {
			List<ObjectNode> l = comments(shop(q.need("partnerId")));
			List<ObjectNode> p = page(q, l);
			double s = 0;
			for (ObjectNode c : l)
				s += c.path("star").asDouble();
			// With no comments the average is 0/0, which is NaN, and Math.round(NaN) gives 0.
			return ok().put("total", Math.round(s / l.size())).set("dataList", list(p, "mobile,star,content,createtime"));
		});
		acts.put("sellCommentsAdd", q -> {
			ObjectNode o = order(q), u = store().user(o.path("userId").asText());
			int star = q.integer("star", 0);
			if (!o.path("states").asText().equals("订单完成") || o.path("star").asInt() != -1)
				throw fail("003", "该订单不能点评");
			if (star < 1 || star > 5)
				throw fail("003", "请设置评分");
			String m = u.path("mobile").asText(u.path("username").asText());
			store().insert("sellComments", MAPPER.createObjectNode().put("partner", o.path("partner").asText()).put("orderId", o.path("id").asText())
					.put("userId", u.path("id").asText()).put("mobile", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m)
					.put("star", star).put("flavor", q.integer("flavor", 0)).put("speed", q.integer("speed", 0)).put("content", q.need("content"))
					.put("createtime", Store.now()));
			o.put("star", star);
			return ok();
		});
		acts.put("sellFirmOrder", q -> {
			ObjectNode u = Users.user(q, "userId"), r = shop(q.need("partnerId"));
			String uid = u.path("id").asText();
			if (today(uid, "createtime") >= DAILY)
				return MAPPER.createObjectNode().put("succeed", "006").put("msg", "今日下单数量已达上限");
			if (r.path("status").asText().equals("0"))
				throw fail("003", "餐厅尚未开始营业");
			ArrayNode items = MAPPER.createArrayNode();
			int total = 0;
			double price = 0, off = 0;
			// The id field is a list of "dishId,count" entries joined by "@". For example,
			// "12,2@15,1" adds two of dish 12 and one of dish 15. Entries without a comma or with
			// a count of 0 are skipped.
			for (String s : q.need("id").split("@"))
				for (JsonNode g : r.path("menu"))
					for (JsonNode d : g.path("minList"))
						if (s.contains(",") && d.path("id").asText().equals(s.split(",")[0]) && Integer.parseInt(s.split(",")[1].trim()) > 0) {
							int n = Integer.parseInt(s.split(",")[1].trim());
							items.add(pick(d, "id,title,price").put("num", n));
							total += n;
							price += n * d.path("price").asDouble();
						}
			if (total == 0)
				throw fail("003", "请至少选择一份菜品");
			if (price < r.path("sprice").asDouble())
				throw fail("003", "未达到起送价");
			String first = "";
			// The first-order reduction applies only when none of the user's orders at this
			// restaurant has left the unpay state.
			if (r.path("isFirst").asDouble() > 0 && store().where("sellOrders", "userId", uid).stream()
					.noneMatch(o -> o.path("partner").equals(r.path("id")) && !o.path("state").asText().equals("unpay"))) {
				off = r.path("isFirst").asDouble();
				first = "首单立减" + r.path("isFirst").asText() + "元";
			}
			// The full-amount reduction adds on top of it. For example, with mprice 50, jprice 5,
			// isFirst 3 and a price of 60, off is 8 and discounted is 52, never below 0.
			if (r.path("mprice").asDouble() > 0 && price >= r.path("mprice").asDouble())
				off += r.path("jprice").asDouble();
			ObjectNode a = home(uid), o = MAPPER.createObjectNode().put("userId", uid).put("partner", r.path("id").asText())
					.put("title", r.path("title").asText()).put("logo", r.path("logo").asText()).put("isPay", r.path("isPay").asText())
					.put("total", total).put("price", Orders.r2(price)).put("discounted", Orders.r2(Math.max(0, price - off))).put("firstDisc", first)
					.put("state", "unpay").put("states", "等待付款").put("type", "1").put("star", -1).put("createtime", Store.now());
			o.set("items", items);
			if (a != null)
				o.put("addressId", a.path("id").asText()).put("address", a.path("address").asText()).put("mobile", a.path("mobile").asText());
			store().insert("sellOrders", o);
			ObjectNode d = a == null ? MAPPER.createObjectNode() : pick(a, ADDRESS);
			d.put("orderId", o.path("id").asText()).put("price", o.path("price").asDouble()).put("discounted", o.path("discounted").asDouble())
					.put("firstDisc", first);
			return ok().set("address", Orders.purse(d, u));
		});
		acts.put("sellConfirm", q -> {
			ObjectNode o = order(q), u = store().user(o.path("userId").asText()), r = shop(o.path("partner").asText());
			boolean online = q.param("way", "online").equals("online"), ext = !q.param("type", "4").equals("4");
			double[] a = Orders.amounts(q, o, ext);
			if (!o.path("state").asText().equals("unpay"))
				throw fail("004", "订单已经提交");
			if (today(u.path("id").asText(), "paytime") >= DAILY)
				return MAPPER.createObjectNode().put("succeed", "006").put("msg", "今日下单数量已达上限");
			if (online && r.path("isPay").asText().isEmpty())
				throw fail("003", "该餐厅不支持在线支付");
			if (!Orders.holds(u, a))
				throw fail("003", "余额不足");
			// The 0.005 margin lets amounts that differ from the price only by rounding still
			// pass.
			if (online && a[0] + a[1] + a[2] + (ext ? q.number("money") : 0) < o.path("discounted").asDouble() - 0.005)
				throw fail("003", "支付金额不足");
			Orders.take(u, a);
			o.put("state", "paid").put("states", "等待处理").put("type", online ? "1" : "2").put("payType", q.param("type", "4"))
					.put("paid", ext ? q.number("money") : 0).put("address", q.param("address", o.path("address").asText()))
					.put("mobile", q.param("phone", o.path("mobile").asText())).put("name", q.param("name", "")).put("time", q.param("time", ""))
					.put("remark", q.param("remark", "")).put("paytime", Store.now()).set("plan", MAPPER.valueToTree(a));
			return ok();
		});
		acts.put("sellOrder", q -> {
			ObjectNode u = Users.user(q, "userId");
			String t = q.param("type", "2");
			List<ObjectNode> l = store().where("sellOrders", "userId", u.path("id").asText());
			Collections.reverse(l);
			ArrayNode a = MAPPER.createArrayNode();
			for (ObjectNode o : l) {
				String s = o.path("state").asText();
				if (t.equals("1") ? s.equals("unpay") : t.equals("3") ? s.equals("refund")
						: s.equals("paid") && (!t.equals("4") || o.path("states").asText().equals("订单完成")))
					a.add(Orders.purse(pick(o, ORDER), u));
			}
			if (a.size() == 0)
				throw fail("002", "暂无数据");
			return ok().set("dataList", a);
		});
		acts.put("sellDelOrder", q -> {
			ObjectNode o = order(q);
			if (o.path("state").asText().equals("paid") && o.path("type").asText().equals("1") && !o.path("states").asText().equals("订单完成"))
				throw fail("003", "该订单不能删除");
			store().delete("sellOrders", o.path("id").asText());
			return ok();
		});
		acts.put("sellRefund", q -> {
			ObjectNode o = order(q);
			if (!o.path("state").asText().equals("paid") || !o.path("type").asText().equals("1")
					|| o.path("states").asText().matches("订单完成|制作配送中"))
				throw fail("003", "该订单不能退款");
			o.put("state", "refund").put("states", "退款申请中");
			return ok();
		});
		acts.put("sellNum", q -> {
			int n = 0;
			for (ObjectNode o : store().where("sellOrders", "userId", q.param("userId", "-")))
				if (o.path("states").asText().equals("订单完成") && o.path("state").asText().equals("paid") && o.path("star").asInt() == -1)
					n++;
			return ok().put("num", "" + n);
		});
		acts.put("sellAddressList", q -> {
			List<ObjectNode> l = store().where("sellAddresses", "userId", Users.user(q, "userId").path("id").asText());
			if (l.isEmpty())
				throw fail("002", "暂无数据");
			l.sort(Comparator.comparing(a -> !a.path("isDefault").asText().equals("1")));
			return ok().set("dataList", list(l, ADDRESS));
		});
		acts.put("sellAddressAdd", q -> {
			String uid = Users.user(q, "userId").path("id").asText();
			ObjectNode a = MAPPER.createObjectNode().put("userId", uid).put("mobile", q.need("mobile")).put("phone", q.param("phone", ""))
					.put("address", q.need("address")).put("createtime", Store.now()).put("isDefault", home(uid) == null ? "1" : "0");
			return ok().set("address", pick(store().insert("sellAddresses", a), ADDRESS));
		});
		acts.put("sellAddressDel", q -> {
			ObjectNode a = address(q);
			store().delete("sellAddresses", a.path("id").asText());
			// After the deletion, home picks the remaining default, or else the first address
			// left, and marks it as the default.
			ObjectNode h = home(a.path("userId").asText());
			if (h != null)
				h.put("isDefault", "1");
			return ok();
		});
		acts.put("sellAddressDefault", q -> {
			ObjectNode a = address(q);
			for (ObjectNode b : store().where("sellAddresses", "userId", a.path("userId").asText()))
				b.put("isDefault", b == a ? "1" : "0");
			return ok();
		});
	}

	/** Restaurants whose field equals the value (any when null), of the type the request names. */
	static List<ObjectNode> shops(Req q, String field, String value) {
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode r : store().rows("restaurants"))
			if ((value == null || value.equals(r.path(field).asText())) && q.param("partnerTypeId", r.path("type").asText()).equals(r.path("type").asText()))
				l.add(r);
		return l;
	}

	static ObjectNode shopList(Req q, List<ObjectNode> l) {
		ArrayNode a = MAPPER.createArrayNode();
		for (ObjectNode r : page(q, l))
			a.add(pick(r, ITEM).put("num", comments(r).size()));
		return ok().set("dataList", a);
	}

	static ObjectNode shop(String id) {
		ObjectNode r = store().get("restaurants", id);
		if (r == null)
			throw fail("003", "餐厅不存在");
		return r;
	}

	/** The restaurant's comments, newest first. */
	static List<ObjectNode> comments(ObjectNode r) {
		List<ObjectNode> l = store().where("sellComments", "partner", r.path("id").asText());
		Collections.reverse(l);
		return l;
	}

	static ObjectNode order(Req q) {
		ObjectNode o = store().get("sellOrders", q.need("orderId"));
		if (o == null)
			throw fail("003", "订单不存在");
		return o;
	}

	static ObjectNode address(Req q) {
		ObjectNode a = store().get("sellAddresses", q.need("id"));
		if (a == null)
			throw fail("003", "地址不存在");
		return a;
	}

	/** The user's default delivery address (else the first), or null. */
	static ObjectNode home(String uid) {
		List<ObjectNode> l = store().where("sellAddresses", "userId", uid);
		for (ObjectNode a : l)
			if (a.path("isDefault").asText().equals("1"))
				return a;
		return l.isEmpty() ? null : l.get(0);
	}

	/** How many of the user's take-out orders have the field (createtime, paytime) on today's date. */
	static int today(String uid, String field) {
		int n = 0;
		for (ObjectNode o : store().where("sellOrders", "userId", uid))
			if (o.path(field).asText().startsWith(Store.now().substring(0, 10)))
				n++;
		return n;
	}
}
