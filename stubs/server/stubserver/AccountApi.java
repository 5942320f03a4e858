// Part of the backend stand-in: users, login, SMS codes, OAuth, stages, password, feedback and the app version.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

class AccountApi {
	static void register(StubServer s) {
		s.route("Login/dologin", r -> {
			JSONObject u = s.find("users", "phone", r.need("phone", "请输入手机号"));
			if (u == null || !u.getString("pwd").equals(r.need("pwd", "请输入密码"))) {
				throw new StubServer.Fail("手机号或密码错误");
			}
			return session(u);
		});
		// No SMS gateway here: the code is in the reply, which the app toasts.
		s.route("Login/gencode", r -> {
			String phone = r.need("phone", "请输入手机号").trim();
			if (!phone.matches("1\\d{10}")) {
				throw new StubServer.Fail("手机号格式不正确");
			}
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			JSONObject sent = s.find("sms_codes", "phone", phone);
			if (sent == null) {
				s.table("sms_codes").add(sent = new JSONObject().fluentPut("phone", phone));
			}
			sent.put("code", code);
			return "验证码已发送：" + code;
		});
		s.route("Login/doreg", r -> {
			String phone = r.need("phone", "请输入手机号").trim();
			if (s.find("users", "phone", phone) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			if (!r.need("pwd", "请输入密码").equals(r.p("repwd"))) {
				throw new StubServer.Fail("两次输入的密码不一致");
			}
			JSONObject sent = s.find("sms_codes", "phone", phone);
			if (sent == null || !sent.getString("code").equals(r.p("code").trim())) {
				throw new StubServer.Fail("验证码错误");
			}
			return session(newUser(s, phone, r.p("pwd"), phone, "").fluentPut("email", r.p("email")));
		});
		// One user per provider identity; the first login creates it.
		s.route("Login/oauth", r -> {
			String key = r.need("type", "授权失败") + "_openid", openid = r.need("openid", "授权失败");
			r.need("access_token", "授权失败");
			JSONObject u = s.find("users", key, openid);
			return session(u != null ? u : newUser(s, "", "", r.p("nick"), r.p("head")).fluentPut(key, openid));
		});
		s.route("Public/version", r -> {
			JSONObject v = s.db.getJSONObject("version");
			if (v.getIntValue("version_code") <= r.intParam("code", 0)) {
				throw new StubServer.Fail("已是最新版本");
			}
			return v;
		});
		s.route("Pregnent/index", r -> {
			JSONObject u = r.user();
			return new JSONObject().fluentPut("status", u.getString("status")).fluentPut("avatar", u.getString("avatar"));
		});
		s.route("Pregnent/save", r -> {
			r.user().put("status", stage(r));
			return "状态设置成功";
		});
		s.route("Pregnent/saveinfo", r -> {
			JSONObject u = r.user();
			String status = stage(r);
			r.need("age", "请输入内容");
			for (String k : new String[] {"age", "last_mens", "mens_days", "mens_cycle", "pregnent_date"}) {
				u.put(k, r.p(k).trim());
			}
			u.put("status", status);
			return "信息保存成功";
		});
		s.route("My/password", r -> {
			JSONObject u = r.user();
			if (!u.getString("pwd").equals(r.p("pwd"))) {
				throw new StubServer.Fail("原密码错误");
			}
			if (!r.need("newpwd", "请输入新密码").equals(r.p("repwd"))) {
				throw new StubServer.Fail("两次输入的密码不一致");
			}
			u.put("pwd", r.p("newpwd"));
			return "密码修改成功";
		});
		s.route("My/feedback", r -> {
			JSONObject row = new JSONObject().fluentPut("uid", r.user().getString("uid"));
			s.insert("feedbacks", "id", row.fluentPut("content", r.need("content", "请输入内容")).fluentPut("time", StubServer.now()));
			return "感谢您的反馈";
		});
	}

	/** Stage 0..3: period, trying, pregnant, parenting. */
	static String stage(StubServer.Req r) {
		int status = r.intParam("status", -1);
		if (status < 0 || status > 3) {
			throw new StubServer.Fail("请选择一个状态");
		}
		return String.valueOf(status);
	}

	static JSONObject newUser(StubServer s, String phone, String pwd, String nickname, String avatar) {
		JSONObject u = new JSONObject().fluentPut("phone", phone).fluentPut("pwd", pwd).fluentPut("nickname", nickname)
				.fluentPut("avatar", avatar).fluentPut("status", "").fluentPut("now_money", "0.00").fluentPut("score_count", "0");
		for (String k : new String[] {"child", "hobby", "address", "message"}) {
			u.put(k, "");
		}
		return s.insert("users", "uid", u);
	}

	/** uid and the hash the app signs its requests with. */
	static JSONObject session(JSONObject u) {
		if (u.getString("hash") == null) {
			u.put("hash", UUID.randomUUID().toString().replace("-", ""));
		}
		return new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("hash", u.getString("hash"));
	}
}
