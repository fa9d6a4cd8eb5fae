// Part of the stand-in backend: group buys and mall products (lists, map, detail), ordering and paying them,
// the mall's delivery addresses, and the user centre's orders, refunds and codes. Table "orders": state
// "unpay" → "normal" once paid (isPay "1") → "askrefund" after a refund request; use "N"/"Y" (codes used). Codes of
// paid group buys in "codes", mall coupons in "payCoupons", mall addresses in "addresses".
package backend;

import static backend.Backend.MAPPER;
import static backend.Backend.fail;
import static backend.Backend.filter;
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
import java.util.Random;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class Orders {
	static final String ORDER = "id,title,num,price,money,type,address,image,state,isComment";
	static final String ADDRESS = "id,name,phone,address,zipcode";
	/** Account fields a payment draws on. */
	static final String[] BAL = { "money", "cardMoney", "vouchers" };
	/** Metres around the position that "map" covers. */
	static final double NEAR = 5000;

	static void register(Map<String, Act> acts) {
		acts.put("teamList", q -> ok().set("team", page(q, filter(q, store().rows("teams")), Users.GROUP_BUY)));
		acts.put("productList",
				q -> ok().set("product", page(q, filter(q, store().rows("products")), "id,image,title,summary,values,marketPrice")));
		acts.put("map", q -> {
			List<ObjectNode> l = new ArrayList<ObjectNode>();
			for (ObjectNode t : store().rows("teams"))
				if (Backend.dist(q, t) <= NEAR)
					l.add(t);
			if (l.isEmpty())
				throw fail("002", "附近暂无团购");
			l.sort(Comparator.comparingDouble(t -> Backend.dist(q, t)));
			return ok().set("dataList", list(l, "id,image,mapx,mapy,name,title"));
		});
		acts.put("productDetails", q -> {
			ObjectNode p = item("2", q.need("id")), d = pick(p, "teamPrice,marketPrice,title,summary,address,phones,phone,mapx,mapy,product,grade");
			String id = p.path("id").asText(), c = "";
			List<ObjectNode> other = store().where("products", "partner", p.path("partner").asText());
			other.remove(p);
			for (ObjectNode n : store().where("collects", "infoId", id))
				if (n.path("type").asText().equals("3") && n.path("userId").asText().equals(q.param("userId", "-")))
					c = n.path("id").asText();
			d.put("atwill", p.path("atwill").asText("Y")).put("expired", p.path("expired").asText("Y")).put("type", p.has("product") ? "1" : "0")
					.put("buyNeedToKnow", "help/notice.html").put("notice", "product/" + id + "/notice.html").put("detail", "product/" + id + ".html")
					.put("commentNum", "" + store().where("comments", "target", id).size()).put("collect", c);
			d.set("dataList", list(other, "id,title,teamPrice"));
			d.putArray("img").addObject().put("img", p.path("image").asText());
			return ok().set("product", d);
		});
		acts.put("payTeam", q -> {
			ObjectNode u = Users.user(q, "userId"), t = item(q.param("type", "1"), q.need("id"));
			List<ObjectNode> a = store().where("addresses", "userId", u.path("id").asText());
			ObjectNode p = pick(t, "title,teamPrice").put("mobile", u.path("mobile").asText()).put("atwill", t.path("atwill").asText("Y"))
					.put("expired", t.path("expired").asText("Y"));
			p.set("address", a.isEmpty() ? MAPPER.createObjectNode() : pick(a.get(a.size() - 1), ADDRESS));
			ObjectNode r = ok().set("team", p);
			for (ObjectNode c : store().where("payCoupons", "userId", u.path("id").asText()))
				if (q.param("type", "1").equals("2") && !c.has("used"))
					return r.set("coupon", pick(c, "id,money"));
			return r;
		});
		acts.put("submitOrders", q -> {
			ObjectNode u = Users.user(q, "userId");
			String type = q.param("type", "1"), uid = u.path("id").asText();
			ObjectNode t = item(type, q.need("id"));
			int num = q.integer("num", 0), limit = t.path("limit").asInt(t.path("zero").asInt() == 1 ? 1 : 0), bought = 0;
			if (num < 1)
				throw fail("003", "购买数量至少为1");
			for (ObjectNode o : store().where("orders", "userId", uid))
				if (o.path("item").asText().equals(t.path("id").asText()) && !o.path("state").asText().equals("unpay"))
					bought += o.path("num").asInt();
			// codes the client reads as "未知错误NNN": no phone bound, out of stock, limit bought, limit exceeded
			String c = u.path("mobile").asText().isEmpty() ? "222" : t.has("stock") && t.path("stock").asInt() < num ? "006"
					: limit > 0 && bought >= limit ? "005" : limit > 0 && bought + num > limit ? "004" : null;
			if (c != null)
				return MAPPER.createObjectNode().put("succeed", c);
			double price = t.path("teamPrice").asDouble(), off = 0;
			ObjectNode o = MAPPER.createObjectNode().put("userId", uid).put("type", type).put("item", t.path("id").asText())
					.put("title", t.path("title").asText()).put("image", t.path("image").asText()).put("num", num).put("price", price);
			if (type.equals("2")) {
				ObjectNode a = store().get("addresses", q.param("addressId"));
				if (a == null || !a.path("userId").asText().equals(uid))
					throw fail("003", "请添加收货人信息");
				o.put("time", q.param("time", "不限")).put("remark", q.param("remark", "")).set("address", pick(a, ADDRESS));
				if (q.param("couponId", null) != null) {
					ObjectNode cp = store().get("payCoupons", q.param("couponId"));
					if (cp == null || !cp.path("userId").asText().equals(uid) || cp.has("used"))
						throw fail("003", "优惠券不可用");
					o.put("couponId", cp.path("id").asText());
					off = cp.path("money").asDouble();
				}
			}
			o.put("money", r2(Math.max(0, price * num - off))).put("state", "unpay").put("use", "N").put("isComment", "0")
					.put("createtime", Store.now());
			return ok().set("order", purse(pick(store().insert("orders", o), ORDER), u));
		});
		acts.put("validateOrderNum", q -> {
			ObjectNode o = order(q, "orderId"), t = item(o.path("type").asText(), o.path("item").asText());
			if (!o.path("state").asText().equals("unpay"))
				throw fail("004", "订单已经支付");
			if (t.has("stock") && t.path("stock").asInt() < o.path("num").asInt())
				throw fail("006", "该商品库存不足，请重新下单");
			return ok();
		});
		acts.put("modifyPayMoney", q -> {
			ObjectNode o = store().get(q.param("type", "t").equals("w") ? "sellOrders" : "orders", q.param("orderId", ""));
			String c = q.param("orderId", null) == null ? "501" : o == null || !q.param("userId", o.path("userId").asText()).equals(o.path("userId").asText()) ? "002"
					: !o.path("state").asText().equals("unpay") ? "004" : null;
			if (c == null) {
				double[] a = amounts(q, o, false);
				c = holds(store().user(o.path("userId").asText()), a) && a[0] + a[1] + a[2] <= due(o) + 0.005 ? "001" : "003";
				if (c.equals("001"))
					o.set("plan", MAPPER.valueToTree(a));
			}
			return MAPPER.createObjectNode().put("succeed", c);
		});
		acts.put("payOrder", q -> {
			ObjectNode o = order(q, "id"), u = store().user(o.path("userId").asText()), t = item(o.path("type").asText(), o.path("item").asText());
			boolean ext = !q.param("type", "4").equals("4");
			int n = o.path("num").asInt();
			double[] a = amounts(q, o, ext);
			ObjectNode cp = store().get("payCoupons", o.path("couponId").asText());
			if (!o.path("state").asText().equals("unpay"))
				throw fail("004", "订单已经支付");
			if (!holds(u, a))
				throw fail("003", "余额不足");
			if (a[0] + a[1] + a[2] + (ext ? q.number("money") : 0) < due(o) - 0.005)
				throw fail("003", "支付金额不足");
			if (t.has("stock") && t.path("stock").asInt() < n)
				throw fail("006", "该商品库存不足");
			if (cp != null && cp.has("used"))
				throw fail("003", "优惠券已使用");
			if (cp != null)
				cp.put("used", o.path("id").asText());
			if (t.has("stock"))
				t.put("stock", t.path("stock").asInt() - n);
			t.put("sold", t.path("sold").asInt() + n);
			take(u, a);
			o.put("state", "normal").put("isPay", "1").put("payType", q.param("type", "4")).put("paid", ext ? q.number("money") : 0).put("paytime", Store.now())
					.set("plan", MAPPER.valueToTree(a));
			Random r = new Random();
			for (int i = 0; o.path("type").asText().equals("1") && i < n; i++)
				store().insert("codes", MAPPER.createObjectNode().put("orderId", o.path("id").asText()).put("userId", u.path("id").asText())
						.put("code", String.format("%04d%08d", r.nextInt(10000), r.nextInt(100000000))).put("state", "unUse"));
			return ok();
		});
		acts.put("orderList", q -> {
			ObjectNode u = Users.user(q, "id");
			String type = q.param("type", ""), use = q.param("use", "");
			List<ObjectNode> l = store().where("orders", "userId", u.path("id").asText());
			Collections.reverse(l);
			ArrayNode a = MAPPER.createArrayNode();
			for (ObjectNode o : l)
				if ((type.isEmpty() || type.equals("1") == o.path("state").asText().equals("unpay"))
						&& (use.isEmpty() || use.equals(o.path("use").asText())))
					a.add(purse(pick(o, ORDER), u));
			if (a.size() == 0)
				throw fail("002", "暂无数据");
			return ok().set("order", a);
		});
		acts.put("delOrder", q -> {
			if (!order(q, "id").path("state").asText().equals("unpay"))
				throw fail("003", "只能删除未付款的订单");
			store().delete("orders", q.param("id"));
			return ok();
		});
		acts.put("refund", q -> {
			ObjectNode o = order(q, "id");
			if (!o.path("state").asText().equals("normal") || o.path("use").asText().equals("Y"))
				throw fail("003", "该订单不能退款");
			o.put("state", "askrefund");
			for (ObjectNode c : store().where("codes", "orderId", o.path("id").asText()))
				if (c.path("state").asText().equals("unUse"))
					c.put("state", "askrefund");
			return ok();
		});
		acts.put("voucher", q -> {
			ObjectNode o = order(q, "id");
			ArrayNode a = MAPPER.createArrayNode();
			for (ObjectNode c : store().where("codes", "orderId", o.path("id").asText()))
				a.add(pick(c, "code,state").put("url", "upload/code/" + c.path("code").asText() + ".png").put("title", o.path("title").asText()));
			if (a.size() == 0)
				throw fail("002", "暂无数据");
			return ok().set("dataList", a);
		});
		acts.put("addressList", q -> {
			List<ObjectNode> l = store().where("addresses", "userId", Users.user(q, "userId").path("id").asText());
			if (l.isEmpty())
				throw fail("002", "暂无数据");
			return ok().set("dataList", list(l, ADDRESS));
		});
		acts.put("addAddress", q -> {
			String uid = Users.user(q, "userId").path("id").asText(), place = "";
			for (JsonNode p : store().t("provinces"))
				for (JsonNode c : p.path("city"))
					for (JsonNode d : c.path("country"))
						if (d.path("id").asText().equals(q.param("districtId")) && c.path("id").asText().equals(q.param("cityId")))
							place = p.path("name").asText() + (c.path("name").equals(p.path("name")) ? "" : c.path("name").asText()) + d.path("name").asText();
			store().insert("addresses", MAPPER.createObjectNode().put("userId", uid).put("name", q.need("name")).put("phone", q.need("phone"))
					.put("address", place + q.need("address")).put("zipcode", q.need("zipcode")));
			return ok();
		});
	}

	/** The group buy (type "1") or mall product (type "2"). */
	static ObjectNode item(String type, String id) {
		ObjectNode t = store().get(type.equals("2") ? "products" : "teams", id);
		if (t == null)
			throw fail("003", "商品不存在");
		return t;
	}

	/** The order the field names; it must be the sender's when the request names a userId. */
	static ObjectNode order(Req q, String field) {
		ObjectNode o = store().get("orders", q.need(field));
		if (o == null || !q.param("userId", o.path("userId").asText()).equals(o.path("userId").asText()))
			throw fail("003", "订单不存在");
		return o;
	}

	/** Puts the account's balance, card money and vouchers (what the pay screens offer) on the reply row. */
	static ObjectNode purse(ObjectNode o, ObjectNode u) {
		double c = u.path("cardMoney").asDouble(), v = u.path("vouchers").asDouble();
		return o.put("userMoney", u.path("money").asDouble()).put("cardMoney", c).put("vouchers", v).put("isCardMoney", c > 0 ? "1" : "0")
				.put("isVouchers", v > 0 ? "1" : "0");
	}

	/** What the order costs: a take-out order its discounted price, others their money. */
	static double due(ObjectNode o) {
		return o.path(o.has("discounted") ? "discounted" : "money").asDouble();
	}

	/**
	 * Balance, card money and vouchers a payment uses: those modifyPayMoney recorded before a third-party
	 * payment (ext), else the request's.
	 */
	static double[] amounts(Req q, ObjectNode o, boolean ext) {
		JsonNode p = o.path("plan");
		double[] a = new double[3];
		for (int i = 0; i < 3; i++)
			a[i] = ext && p.isArray() ? p.path(i).asDouble() : q.number(i == 0 ? "userMoney" : BAL[i]);
		return a;
	}

	/** Whether the account holds these amounts. */
	static boolean holds(ObjectNode u, double[] a) {
		for (int i = 0; i < 3; i++)
			if (a[i] < 0 || a[i] > u.path(BAL[i]).asDouble() + 0.005)
				return false;
		return true;
	}

	static void take(ObjectNode u, double[] a) {
		for (int i = 0; i < 3; i++)
			u.put(BAL[i], r2(u.path(BAL[i]).asDouble() - a[i]));
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
