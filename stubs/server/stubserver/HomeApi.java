// Part of the backend stand-in: the home tab's adverts, recommendations and tips, and campaign sign-ups.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class HomeApi {
	static void register(StubServer s) {
		s.route("Recommend/adver", r -> {
			r.user();
			return s.table("home_adver");
		});
		s.route("Recommend/index", r -> {
			r.user();
			return new JSONObject().fluentPut("product", top(s.where("groups", "recommend", "1"), "sale_count"))
					.fluentPut("activity", top(s.where("campaigns", "id", null), "enter")).fluentPut("knowledge", s.table("knowledge"));
		});
		s.route("Recommend/tips", r -> {
			JSONObject tip = s.find("tips", "status", r.user().getString("status"));
			if (tip == null) {
				throw new StubServer.Fail("暂无提示");
			}
			return tip;
		});
		s.route("Campaign/apply", r -> {
			JSONObject u = r.user(), campaign = s.find("campaigns", "id", r.p("campaign_id"));
			if (campaign == null) {
				throw new StubServer.Fail("活动不存在");
			}
			int nums = r.intParam("nums", 0);
			if (nums < 1) {
				throw new StubServer.Fail("报名人数有误");
			}
			s.insert("campaign_applies", "apply_id", new JSONObject().fluentPut("uid", u.getString("uid"))
					.fluentPut("campaign_id", campaign.getString("id")).fluentPut("fullname", r.need("fullname", "请输入您的姓名"))
					.fluentPut("tel", r.need("tel", "请输入您的手机")).fluentPut("nums", String.valueOf(nums)).fluentPut("created_time", StubServer.now()));
			campaign.put("enter", String.valueOf(campaign.getIntValue("enter") + nums));
			return "报名成功";
		});
	}

	/** The rows ranked by a count, highest first. */
	static List<JSONObject> top(List<JSONObject> rows, String key) {
		rows.sort((a, b) -> b.getIntValue(key) - a.getIntValue(key));
		return rows;
	}
}
