// Part of the backend stand-in: the me tab's calls (personal centre, points, sign-in, messages, mall).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

class MeApi {
	static final String[] PROFILE = {"nickname", "child", "hobby", "address", "message"};

	static void register(StubServer s) {
		s.route("My/index", r -> {
			JSONObject u = r.user();
			long unread = s.where("notices", "uid", u.get("uid")).stream().filter(n -> "0".equals(n.get("is_read"))).count();
			return new JSONObject().fluentPut("news", String.valueOf(unread)).fluentPut("erwei", s.host + "/img/erwei" + u.get("uid") + ".png")
					.fluentPut("nickname", u.get("nickname")).fluentPut("now_money", u.get("now_money"))
					.fluentPut("score_count", u.get("score_count")).fluentPut("avatar", u.get("avatar"));
		});
		s.route("My/avatar", r -> {
			JSONObject u = r.user();
			String url = r.saveFile("avatar");
			if (url == null) {
				throw new StubServer.Fail("请选择头像");
			}
			u.put("avatar", url);
			return "头像修改成功";
		});
		s.route("My/point", r -> StubServer.page(newest(s.where("points", "uid", r.user().get("uid"))), r, 10));
		s.route("User/signlist", r -> newest(s.where("signs", "uid", r.user().get("uid"))));
		s.route("User/sign", r -> new JSONObject().fluentPut("sign", signedToday(s, r.user())));
		s.route("My/sign", r -> {
			JSONObject u = r.user();
			if (signedToday(s, u)) {
				throw new StubServer.Fail("今天已经签到过了");
			}
			s.insert("signs", "id", new JSONObject().fluentPut("uid", u.get("uid")).fluentPut("time", StubServer.now()));
			score(s, u, "每日签到", 5);
			return "签到成功，积分+5";
		});
		s.route("My/notice", r -> StubServer.page(newest(s.where("notices", "uid", r.user().get("uid"))), r, 10));
		s.route("Public/tool", r -> s.db.getJSONObject("tools"));
		s.route("Public/user_info", r -> {
			JSONObject u = s.find("users", "uid", r.p("uid")), info = new JSONObject();
			if (u == null) {
				throw new StubServer.Fail("用户不存在");
			}
			for (String k : PROFILE) {
				info.put(k, u.getString(k));
			}
			return info;
		});
		s.route("User/user_edit", r -> {
			JSONObject u = r.user();
			r.need("nickname", "昵称不能为空");
			for (String k : PROFILE) {
				u.put(k, r.p(k));
			}
			return "修改成功";
		});
		s.route("Intergral/index", r -> {
			r.user();
			return StubServer.page(s.table("mall"), r, 10);
		});
		s.route("Intergral/info", r -> item(s, r));
		s.route("Intergral/address", r -> {
			JSONObject u = r.user(), a = s.find("mall_addresses", "uid", u.get("uid"));
			return a != null ? a : new JSONObject().fluentPut("uid", u.get("uid"));
		});
		s.route("Intergral/exchange", r -> {
			JSONObject u = r.user(), item = item(s, r), a = s.find("mall_addresses", "uid", u.get("uid"));
			String[] keys = {"name", "phone", "adress", "remark"};
			for (int i = 0; i < 3; i++) {
				r.need(keys[i], "请填写收货人、联系方式和地址");
			}
			int point = item.getIntValue("point");
			if (u.getIntValue("score_count") < point) {
				throw new StubServer.Fail("积分不足");
			}
			if (a == null) {
				s.table("mall_addresses").add(a = new JSONObject().fluentPut("uid", u.get("uid")));
			}
			for (String k : keys) {
				a.put(k, r.p(k));
			}
			score(s, u, "积分兑换:" + item.getString("name"), -point);
			s.insert("exchanges", "id", ((JSONObject) a.clone()).fluentPut("item_id", item.get("id")).fluentPut("time", StubServer.now()));
			return "兑换成功";
		});
	}

	static JSONObject item(StubServer s, StubServer.Req r) {
		JSONObject item = s.find("mall", "id", r.p("id"));
		if (item == null) {
			throw new StubServer.Fail("商品不存在");
		}
		return item;
	}

	/** Rows are stored oldest first; lists show them newest first. */
	static List<JSONObject> newest(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}

	static boolean signedToday(StubServer s, JSONObject u) {
		return s.where("signs", "uid", u.get("uid")).stream().anyMatch(g -> g.getString("time").startsWith(StubServer.now().substring(0, 10)));
	}

	/** Adds points (or takes them, when negative) and records the change in the points history. */
	static void score(StubServer s, JSONObject u, String desc, int points) {
		u.put("score_count", String.valueOf(u.getIntValue("score_count") + points));
		s.insert("points", "id", new JSONObject().fluentPut("uid", u.get("uid")).fluentPut("desc", desc).fluentPut("time", StubServer.now())
				.fluentPut("type", points > 0 ? "1" : "2").fluentPut("score", String.valueOf(Math.abs(points))));
	}
}
