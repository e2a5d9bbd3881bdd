/*
 * Builds a read-only ad from one JSON object of the advertise data array. optString gives an empty
 * string for a missing pic, link or title key instead of throwing, and there are no setters.
 */
package cn.sydazo.fanli.main.model;

import org.json.JSONObject;

/**
 * 广告：advertise接口返回的data数组中的一项
 */
public class Advertise {

	private String pic;
	private String link;
	private String title;

	public Advertise(JSONObject json) {
		pic = json.optString("pic");
		link = json.optString("link");
		title = json.optString("title");
	}

	public String getPic() {
		return pic;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}
}
