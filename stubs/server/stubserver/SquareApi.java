// Part of the backend stand-in: the square calls (posts, likes, comments, forwards, follows, labels).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class SquareApi {
	static void register(StubServer s) {
		s.route("Square/index", r -> shown(s, StubServer.page(desc(s.where("posts", "uid", null)), r, 10), r.user()));
		s.route("Square/user_square", r -> {
			JSONObject me = r.user();
			String owner = r.p("to_uid").isEmpty() ? me.getString("uid") : r.p("to_uid");
			return shown(s, StubServer.page(desc(s.where("posts", "uid", owner)), r, 10), me);
		});
		s.route("Square/topic_info", r -> {
			JSONObject me = r.user(), p = post(s, r.p("tid"));
			p.put("browse", String.valueOf(p.getIntValue("browse") + 1));
			return show(s, p, me.getString("uid"));
		});
		s.route("Square/zan", r -> {
			String me = r.user().getString("uid"), tid = post(s, r.p("tid")).getString("id");
			toggle(s, "post_zans", "tid", tid, me, r.p("type"));
			return "add".equals(r.p("type")) ? "点赞成功" : "取消点赞成功";
		});
		s.route("Square/pzan", r -> {
			String me = r.user().getString("uid");
			toggle(s, "comment_zans", "pid", comment(s, r.p("pid")).getString("id"), me, r.p("type"));
			return "add".equals(r.p("type")) ? "点赞成功" : "取消点赞成功";
		});
		s.route("Square/zanlist", r -> {
			r.user();
			return people(s, StubServer.page(desc(s.where("post_zans", "tid", r.p("tid"))), r, 10), r.p("tid"));
		});
		s.route("Square/forwardlist", r -> {
			r.user();
			return people(s, StubServer.page(desc(s.where("posts", "send_id", r.p("tid"))), r, 10), r.p("tid"));
		});
		s.route("Square/commentslist", r -> {
			String me = r.user().getString("uid");
			JSONArray out = new JSONArray();
			for (JSONObject c : StubServer.page(desc(s.where("post_comments", "tid", r.p("tid"))), r, 10)) {
				out.add(showComment(s, c, me));
			}
			return out;
		});
		s.route("Square/comment", r -> {
			String me = r.user().getString("uid"), tid = post(s, r.p("tid")).getString("id");
			s.insert("post_comments", "id", new JSONObject().fluentPut("tid", tid).fluentPut("uid", me).fluentPut("to_uid", r.p("to_uid"))
					.fluentPut("parent_id", r.p("parent_id")).fluentPut("content", r.need("content", "请输入评论内容")).fluentPut("create_time", StubServer.now()));
			return "评论成功";
		});
		s.route("Square/delcoments", r -> {
			String me = r.user().getString("uid");
			JSONObject c = comment(s, r.p("pid"));
			if (!me.equals(c.getString("uid")) && !me.equals(post(s, c.getString("tid")).getString("uid"))) {
				throw new StubServer.Fail("只能删除自己的评论");
			}
			s.table("post_comments").remove(c);
			return "删除成功";
		});
		s.route("Square/deltopic", r -> {
			String me = r.user().getString("uid");
			JSONObject p = post(s, r.p("tid"));
			if (!me.equals(p.getString("uid"))) {
				throw new StubServer.Fail("只能删除自己的话题");
			}
			s.table("posts").remove(p);
			return "删除成功";
		});
		s.route("Square/forward", r -> {
			String me = r.user().getString("uid");
			JSONObject p = post(s, r.p("tid"));
			if (sent(p)) {
				p = post(s, p.getString("send_id"));
			}
			s.insert("posts", "id", new JSONObject().fluentPut("uid", me).fluentPut("label_id", p.getString("label_id")).fluentPut("title", "")
					.fluentPut("content", r.p("content")).fluentPut("img", new JSONArray()).fluentPut("lon", r.p("lon")).fluentPut("lat", r.p("lat"))
					.fluentPut("address", r.p("address")).fluentPut("create_time", StubServer.now()).fluentPut("send_id", p.getString("id")));
			return "转发成功";
		});
		s.route("Square/attention", r -> {
			String me = r.user().getString("uid");
			if (s.find("users", "uid", r.p("to_uid")) == null) {
				throw new StubServer.Fail("用户不存在");
			}
			if (me.equals(r.p("to_uid"))) {
				throw new StubServer.Fail("不能关注自己");
			}
			toggle(s, "follows", "to_uid", r.p("to_uid"), me, r.p("type"));
			return "add".equals(r.p("type")) ? "关注成功" : "取消关注成功";
		});
		s.route("Square/attention_list", r -> {
			String me = r.user().getString("uid");
			boolean fans = "user".equals(r.p("type"));
			JSONArray out = new JSONArray();
			for (JSONObject f : StubServer.page(desc(s.where("follows", fans ? "to_uid" : "uid", me)), r, 10)) {
				String other = f.getString(fans ? "uid" : "to_uid");
				JSONObject u = s.find("users", "uid", other);
				out.add(new JSONObject().fluentPut("uid", other).fluentPut("user", u.getString("nickname")).fluentPut("avatar", u.getString("avatar"))
						.fluentPut("attention", follows(s, fans ? me : other, fans ? other : me)));
			}
			return out;
		});
		s.route("Public/label_list", r -> {
			r.user();
			return s.table("labels");
		});
		s.route("Square/release", r -> {
			String me = r.user().getString("uid");
			if (s.find("labels", "id", r.p("label_id")) == null) {
				throw new StubServer.Fail("请选择话题标签");
			}
			JSONArray img = new JSONArray();
			for (String url; (url = r.saveFile("img[" + img.size() + "]")) != null; ) {
				img.add(url);
			}
			s.insert("posts", "id", new JSONObject().fluentPut("uid", me).fluentPut("label_id", r.p("label_id"))
					.fluentPut("title", r.need("title", "请输入标题")).fluentPut("content", r.need("content", "请输入内容")).fluentPut("img", img)
					.fluentPut("lon", r.p("lon")).fluentPut("lat", r.p("lat")).fluentPut("address", r.p("address")).fluentPut("create_time", StubServer.now()));
			return "发布成功";
		});
	}

	static JSONObject post(StubServer s, String id) {
		JSONObject p = s.find("posts", "id", id);
		if (p == null) {
			throw new StubServer.Fail("话题不存在");
		}
		return p;
	}

	static JSONObject comment(StubServer s, String id) {
		JSONObject c = s.find("post_comments", "id", id);
		if (c == null) {
			throw new StubServer.Fail("评论不存在");
		}
		return c;
	}

	static boolean sent(JSONObject p) {
		return p.getIntValue("send_id") > 0;
	}

	static boolean follows(StubServer s, String uid, String to) {
		for (JSONObject f : s.where("follows", "uid", uid)) {
			if (to.equals(f.getString("to_uid"))) {
				return true;
			}
		}
		return false;
	}

	/** Adds (type add) or removes (type del) the row {key: value, uid: me}; refuses a second add or a missing del. */
	static void toggle(StubServer s, String table, String key, String value, String me, String type) {
		JSONObject row = null;
		for (JSONObject o : s.where(table, key, value)) {
			row = me.equals(o.getString("uid")) ? o : row;
		}
		if ("add".equals(type) && row == null) {
			s.insert(table, "id", new JSONObject().fluentPut(key, value).fluentPut("uid", me).fluentPut("create_time", StubServer.now()));
		} else if ("del".equals(type) && row != null) {
			s.table(table).remove(row);
		} else {
			throw new StubServer.Fail("add".equals(type) ? "请勿重复操作" : "已经取消过了");
		}
	}

	static List<JSONObject> desc(List<JSONObject> rows) {
		rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
		return rows;
	}

	/** Likes or forwards of post tid, as {id, tid, uid, user, avatar, create_time}. */
	static List<JSONObject> people(StubServer s, List<JSONObject> rows, String tid) {
		for (int i = 0; i < rows.size(); i++) {
			JSONObject o = rows.get(i), u = s.find("users", "uid", o.getString("uid"));
			rows.set(i, new JSONObject().fluentPut("id", o.getString("id")).fluentPut("tid", tid).fluentPut("uid", o.getString("uid"))
					.fluentPut("user", u.getString("nickname")).fluentPut("avatar", u.getString("avatar")).fluentPut("create_time", o.getString("create_time")));
		}
		return rows;
	}

	static JSONArray shown(StubServer s, List<JSONObject> posts, JSONObject me) {
		JSONArray out = new JSONArray();
		for (JSONObject p : posts) {
			out.add(show(s, p, me.getString("uid")));
		}
		return out;
	}

	/** A posts row as the app reads it; create_time is stored as StubServer.now() and shown as "MM-dd HH:mm". */
	static JSONObject basic(StubServer s, JSONObject p) {
		JSONObject u = s.find("users", "uid", p.getString("uid")), label = s.find("labels", "id", p.getString("label_id"));
		String t = p.getString("create_time");
		return new JSONObject().fluentPut("id", p.getString("id")).fluentPut("uid", p.getString("uid")).fluentPut("user", u.getString("nickname"))
				.fluentPut("avatar", u.getString("avatar")).fluentPut("label_id", p.getString("label_id"))
				.fluentPut("label_name", label == null ? "" : label.getString("name")).fluentPut("title", p.getString("title"))
				.fluentPut("content", p.getString("content")).fluentPut("img", p.containsKey("img") ? p.get("img") : new JSONArray())
				.fluentPut("address", p.getString("address")).fluentPut("create_time", t.substring(5, 16)).fluentPut("year", t.substring(0, 4))
				.fluentPut("mouth", Integer.parseInt(t.substring(5, 7)) + "月");
	}

	static JSONObject show(StubServer s, JSONObject p, String me) {
		JSONObject o = basic(s, p);
		String id = p.getString("id");
		JSONArray zanuser = new JSONArray(), comments = new JSONArray();
		boolean like = false;
		for (JSONObject z : s.where("post_zans", "tid", id)) {
			zanuser.add(new JSONObject().fluentPut("uid", z.getString("uid")).fluentPut("nickname", s.find("users", "uid", z.getString("uid")).getString("nickname")));
			like |= me.equals(z.getString("uid"));
		}
		for (JSONObject c : desc(s.where("post_comments", "tid", id))) {
			comments.add(showComment(s, c, me));
		}
		JSONObject orig = sent(p) ? s.find("posts", "id", p.getString("send_id")) : null;
		return o.fluentPut("browse", String.valueOf(p.getIntValue("browse"))).fluentPut("zan", String.valueOf(zanuser.size())).fluentPut("zanuser", zanuser)
				.fluentPut("like", like).fluentPut("comment", String.valueOf(comments.size())).fluentPut("comment_list", comments)
				.fluentPut("forward", String.valueOf(s.where("posts", "send_id", id).size())).fluentPut("send", sent(p))
				.fluentPut("sendinfo", orig == null ? new JSONObject() : basic(s, orig)).fluentPut("attention", follows(s, me, p.getString("uid")));
	}

	static JSONObject showComment(StubServer s, JSONObject c, String me) {
		List<JSONObject> zans = s.where("comment_zans", "pid", c.getString("id"));
		JSONObject u = s.find("users", "uid", c.getString("uid")), to = s.find("users", "uid", c.getString("to_uid"));
		boolean pzan = false;
		for (JSONObject z : zans) {
			pzan |= me.equals(z.getString("uid"));
		}
		return new JSONObject().fluentPut("id", c.getString("id")).fluentPut("tid", c.getString("tid")).fluentPut("uid", c.getString("uid"))
				.fluentPut("user", u.getString("nickname")).fluentPut("avatar", u.getString("avatar")).fluentPut("content", c.getString("content"))
				.fluentPut("parent_id", c.getString("parent_id")).fluentPut("to_uid", c.getString("to_uid"))
				.fluentPut("to_user", to == null ? "" : to.getString("nickname")).fluentPut("zan", String.valueOf(zans.size()))
				.fluentPut("pzan", pzan).fluentPut("create_time", c.getString("create_time"));
	}
}
