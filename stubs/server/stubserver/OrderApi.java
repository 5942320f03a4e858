// Part of the backend stand-in: group-buy orders, paying (coupon, balance, the Alipay notify), bookings, ratings, coupons, top-up.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class OrderApi {
	static void register(StubServer s) {
		s.route("Group/buy", r -> {
			JSONObject u = r.user(), g = group(s, r.p("group_id"));
			String phone = u.getString("phone");
			return new JSONObject().fluentPut("group_id", g.getString("group_id")).fluentPut("group_name", g.getString("group_name"))
					.fluentPut("price", g.getString("price")).fluentPut("now_money", u.getString("now_money"))
					.fluentPut("uid", u.getString("uid")).fluentPut("phone", phone == null || phone.isEmpty() ? "null" : phone);
		});
		s.route("Group/dobuy", r -> {
			JSONObject u = r.user(), g = group(s, r.p("group_id"));
			int num = r.intParam("quantity", 0);
			if (num < 1) {
				throw new StubServer.Fail("购买数量有误");
			}
			if (!r.p("phone").matches("1\\d{10}")) {
				throw new StubServer.Fail("请输入正确的手机号码");
			}
			JSONObject o = s.insert("orders", "order_id", new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("type", "group")
					.fluentPut("group_id", g.getString("group_id")).fluentPut("order_name", g.getString("group_name"))
					.fluentPut("num", String.valueOf(num)).fluentPut("price", g.getString("price"))
					.fluentPut("total_money", g.getBigDecimal("price").multiply(new BigDecimal(num)).toPlainString())
					.fluentPut("list_pic", g.getString("pic")).fluentPut("appoint", g.getString("appoint"))
					.fluentPut("phone", r.p("phone")).fluentPut("paid", "0").fluentPut("status", "0").fluentPut("pass", new JSONArray()));
			return new JSONObject().fluentPut("order_id", o.getString("order_id"));
		});
		s.route("My/recharge", r -> {
			JSONObject u = r.user();
			BigDecimal m = money(r.p("money"));
			if (m == null || m.signum() <= 0 || m.scale() > 2) {
				throw new StubServer.Fail("请输入正确的金额");
			}
			JSONObject o = s.insert("orders", "order_id", new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("type", "recharge")
					.fluentPut("order_name", "充值").fluentPut("num", "1").fluentPut("price", m.toPlainString())
					.fluentPut("total_money", m.toPlainString()).fluentPut("paid", "0").fluentPut("status", "0"));
			return new JSONObject().fluentPut("order_id", o.getString("order_id"));
		});
		s.route("Pay/check", r -> {
			JSONObject u = r.user(), o = unpaid(s, r, r.p("type"));
			JSONObject order = new JSONObject().fluentPut("order_id", o.getString("order_id")).fluentPut("order_name", o.getString("order_name"))
					.fluentPut("group_id", o.getString("group_id")).fluentPut("order_num", o.getString("num"))
					.fluentPut("order_price", o.getString("price")).fluentPut("order_total_money", o.getString("total_money"));
			return new JSONObject().fluentPut("order", order).fluentPut("pay_money", text(due(s, u, o, r.p("card_id"))))
					.fluentPut("now_user", new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("now_money", u.getString("now_money")));
		});
		// 优惠券和余额先抵扣，答还需支付宝支付的金额；为0时订单即已支付
		s.route("Pay/go_pay", r -> {
			JSONObject u = r.user(), o = unpaid(s, r, r.p("order_type"));
			BigDecimal due = due(s, u, o, r.p("card_id"));
			o.put("card_id", r.p("card_id"));
			o.put("pay_money", text(due));
			if (due.signum() == 0) {
				paid(s, o, BigDecimal.ZERO);
			}
			return text(due);
		});
		// 支付宝异步通知：out_trade_no为group_<id>或recharge_<id>，total_fee为实付金额
		s.route("Pay/notify", r -> {
			String[] no = r.p("out_trade_no").split("_");
			JSONObject o = no.length == 2 ? s.find("orders", "order_id", no[1]) : null;
			if (o == null || !o.getString("type").equals(no[0]) || !"TRADE_SUCCESS".equals(r.p("trade_status"))) {
				throw new StubServer.Fail("fail");
			}
			if (o.getString("paid").equals("0")) {
				BigDecimal fee = money(r.p("total_fee"));
				if (fee == null || o.getString("pay_money") == null || fee.compareTo(o.getBigDecimal("pay_money")) != 0) {
					throw new StubServer.Fail("fail");
				}
				paid(s, o, fee);
			}
			return "success";
		});
		s.route("Pay/appoint", r -> {
			JSONObject o = order(s, r, "group");
			if (o.getString("paid").equals("0")) {
				throw new StubServer.Fail("订单未支付");
			}
			if (!"1".equals(o.getString("appoint"))) {
				throw new StubServer.Fail("该商品目前不提供预约服务");
			}
			String name = r.need("name", "请输入您的姓名"), phone = r.need("phone", "请输入您的联系方式"), at = r.need("appoint_data", "请输入您的预约时间");
			for (Object p : o.getJSONArray("pass")) {
				JSONObject code = (JSONObject) p;
				if (code.getString("tatus").equals("0")) {
					code.fluentPut("tatus", "1").fluentPut("status_txt", "已预约 " + at).fluentPut("name", name).fluentPut("phone", phone)
							.fluentPut("appoint_data", at).fluentPut("remark", r.p("remark"));
					return "预约成功";
				}
			}
			throw new StubServer.Fail("消费码已全部预约");
		});
		s.route("My/coupon", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : s.where("coupons", "uid", r.user().getString("uid"))) {
				out.add(((JSONObject) c.clone()).fluentPut("status", status(c)));
			}
			return out;
		});
		s.route("My/select_coupon", r -> {
			JSONObject u = r.user();
			r.need("order_id", "请在支付订单时使用优惠券");
			JSONObject o = unpaid(s, r, "group"), c = coupon(s, u, r.p("coupon_id"));
			return new JSONObject().fluentPut("order_id", o.getString("order_id")).fluentPut("card_id", c.getString("couponid"))
					.fluentPut("price", c.getString("price"));
		});
		s.route("My/group_order_list", r -> {
			String paid = r.p("status").equals("1") ? "1" : "0";
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : s.where("orders", "uid", r.user().getString("uid"))) {
				if (o.getString("type").equals("group") && o.getString("paid").equals(paid)) {
					out.add(0, o);
				}
			}
			return StubServer.page(out, r, 10);
		});
		s.route("My/group_order", r -> {
			JSONObject o = order(s, r, "group"), g = group(s, o.getString("group_id"));
			JSONObject group = new JSONObject().fluentPut("list_pic", o.getString("list_pic")).fluentPut("name", o.getString("order_name"))
					.fluentPut("s_name", g.getString("s_name")).fluentPut("price", o.getString("price")).fluentPut("old_price", g.getString("old_price"))
					.fluentPut("intro", g.getString("intro")).fluentPut("deadline_time", g.getString("deadline_time"))
					.fluentPut("url", g.getString("group_info")).fluentPut("appoint", o.getString("appoint"));
			return new JSONObject().fluentPut("group", group).fluentPut("pass", o.getJSONArray("pass"))
					.fluentPut("order", new JSONObject().fluentPut("order_id", o.getString("order_id")).fluentPut("pay_time", o.getString("pay_time")));
		});
		s.route("My/group_order_del", r -> {
			s.table("orders").remove(order(s, r, "group"));
			return "删除成功";
		});
		s.route("My/group_feedback", r -> {
			JSONObject o = order(s, r, "group");
			if (o.getString("paid").equals("0")) {
				throw new StubServer.Fail("订单未支付，不能评价");
			}
			if (o.getString("score") != null) {
				throw new StubServer.Fail("您已评价过该订单");
			}
			int score = r.intParam("score", 0);
			if (score < 1 || score > 5) {
				throw new StubServer.Fail("请选择评分");
			}
			JSONArray pics = new JSONArray();
			for (int i = 0; r.files.containsKey("img[" + i + "]"); i++) {
				pics.add(r.saveFile("img[" + i + "]"));
			}
			o.fluentPut("comment", r.need("comment", "请先输入内容")).fluentPut("score", String.valueOf(score)).fluentPut("pics", pics)
					.fluentPut("reply_time", StubServer.now());
			return "评价成功";
		});
	}

	static JSONObject group(StubServer s, String id) {
		JSONObject g = s.find("groups", "group_id", id);
		if (g == null) {
			throw new StubServer.Fail("商品不存在");
		}
		return g;
	}

	/** The signed-in user's order of this type named by order_id. */
	static JSONObject order(StubServer s, StubServer.Req r, String type) {
		JSONObject u = r.user(), o = s.find("orders", "order_id", r.p("order_id"));
		if (o == null || !o.getString("uid").equals(u.getString("uid")) || !o.getString("type").equals(type)) {
			throw new StubServer.Fail("订单不存在");
		}
		return o;
	}

	static JSONObject unpaid(StubServer s, StubServer.Req r, String type) {
		JSONObject o = order(s, r, type);
		if (!o.getString("paid").equals("0")) {
			throw new StubServer.Fail("该订单已支付");
		}
		return o;
	}

	/** 1可用 2已失效 3已使用 4还没到时间 5已过期：可用的券按日期再判断 */
	static String status(JSONObject c) {
		String today = StubServer.now().substring(0, 10);
		if (!c.getString("status").equals("1")) {
			return c.getString("status");
		}
		return today.compareTo(c.getString("statdate")) < 0 ? "4" : today.compareTo(c.getString("enddate")) > 0 ? "5" : "1";
	}

	static JSONObject coupon(StubServer s, JSONObject u, String id) {
		JSONObject c = s.find("coupons", "couponid", id);
		if (c == null || !c.getString("uid").equals(u.getString("uid"))) {
			throw new StubServer.Fail("优惠券不存在");
		}
		if (!status(c).equals("1")) {
			throw new StubServer.Fail("该优惠券不可用");
		}
		return c;
	}

	static boolean hasCard(String card) {
		return card != null && !card.isEmpty() && !card.equals("0");
	}

	/** What Alipay still has to pay: a recharge in full, a group order after its coupon and the balance. */
	static BigDecimal due(StubServer s, JSONObject u, JSONObject o, String card) {
		BigDecimal d = o.getBigDecimal("total_money");
		if (o.getString("type").equals("recharge")) {
			return d;
		}
		if (hasCard(card)) {
			d = d.subtract(coupon(s, u, card).getBigDecimal("price"));
		}
		return d.subtract(u.getBigDecimal("now_money")).max(BigDecimal.ZERO);
	}

	/** Marks the order paid, alipay having paid that much: a recharge adds it to the balance; a group order uses its coupon, takes the rest from the balance and gets its codes. */
	static void paid(StubServer s, JSONObject o, BigDecimal alipay) {
		JSONObject u = s.find("users", "uid", o.getString("uid"));
		BigDecimal balance = u.getBigDecimal("now_money").add(alipay);
		if (o.getString("type").equals("group")) {
			JSONObject c = hasCard(o.getString("card_id")) ? coupon(s, u, o.getString("card_id")) : null;
			BigDecimal rest = o.getBigDecimal("total_money").subtract(c == null ? BigDecimal.ZERO : c.getBigDecimal("price")).max(BigDecimal.ZERO);
			balance = balance.subtract(rest);
			if (balance.signum() < 0) {
				throw new StubServer.Fail("余额不足");
			}
			if (c != null) {
				c.put("status", "3");
			}
			for (int i = 1; i <= o.getIntValue("num"); i++) {
				o.getJSONArray("pass").add(new JSONObject().fluentPut("group_pass_txt", String.format("%06d%04d", o.getIntValue("order_id"), i))
						.fluentPut("status_txt", "未使用").fluentPut("tatus", "0"));
			}
		}
		u.put("now_money", balance.setScale(2).toPlainString());
		o.fluentPut("paid", "1").fluentPut("status", "1").fluentPut("pay_time", StubServer.now());
	}

	static BigDecimal money(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String text(BigDecimal m) {
		return m.stripTrailingZeros().toPlainString();
	}
}
