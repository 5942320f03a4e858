// Part of the backend stand-in: users, login and the app version.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class AccountApi {
	static void register(StubServer s) {
		s.route("Login/dologin", r -> {
			JSONObject u = s.find("users", "phone", r.p("phone"));
			if (u == null || !u.getString("pwd").equals(r.p("pwd"))) {
				throw new StubServer.Fail("手机号或密码错误");
			}
			return session(u);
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
	}

	/** uid and the hash the app signs its requests with. */
	static JSONObject session(JSONObject u) {
		if (u.getString("hash") == null) {
			u.put("hash", UUID.randomUUID().toString().replace("-", ""));
		}
		return new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("hash", u.getString("hash"));
	}
}
