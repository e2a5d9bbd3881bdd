/*
 * Holds one row of the news table. NewsDBManager reads and fills the public fields directly, and
 * the getters and setters act on those same fields. The four constructors build a full row, a row
 * without id for inserting, an empty object for cursor mapping, and a message parsed from JSON.
 */
package cn.sydazo.fanli.common.db;

import org.json.JSONObject;

public class NewsInfo {

	public NewsInfo(int id, int type, String title, String content,
			String atime, int isRead) {
		super();
		this.id = id;
		this.type = type;
		this.title = title;
		this.content = content;
		this.atime = atime;
		this.isRead = isRead;
	}
	
	/**
	 * Builds an unread message of type 1. optString yields empty strings rather than null for
	 * missing keys, and id stays 0 until a database row supplies one.
	 */
	public NewsInfo(JSONObject json) {
		this.title = json.optString("title");
		this.content = json.optString("content");
		this.atime = json.optString("atime");
		this.isRead = 0;
		this.type = 1;
	}

	/**
	 * Leaves id at 0, which suits insert and insertAll, where SQLite assigns the id.
	 */
	public NewsInfo(int type, String title, String content,
			String atime, int isRead) {
		super();
		this.type = type;
		this.title = title;
		this.content = content;
		this.atime = atime;
		this.isRead = isRead;
	}
	
	public NewsInfo() {
		super();
	}

	/**
	 * id
	 */
	public int id;
	/**
	 * 消息类型
	 */
	public int type;
	/**
	 * 消息标题
	 */
	public String title;
	/**
	 * 消息内容
	 */
	public String content;
	/**
	 * 消息时间
	 */
	public String atime;
	/**
	 * 消息是否已读，0未读，1已读
	 */
	public int isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	@Override
	public String toString() {
		return "NewInfo [id=" + id + ", type=" + type + ", title=" + title
				+ ", content=" + content + ", atime=" + atime + ", isRead="
				+ isRead + "]";
	}
}
