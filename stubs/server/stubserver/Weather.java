// Part of the backend stand-in: answers the weather host's weather.today call for the asked city.
package stubserver;

import com.alibaba.fastjson.JSONObject;

class Weather {
	static JSONObject today(StubServer s, String city) {
		JSONObject weather = city == null ? null : s.find("weather", "citynm", city);
		if (weather == null) {
			return new JSONObject().fluentPut("success", "0").fluentPut("msg", "城市不存在");
		}
		return new JSONObject().fluentPut("success", "1").fluentPut("result", weather);
	}
}
