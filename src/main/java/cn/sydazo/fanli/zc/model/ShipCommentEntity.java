/*
 * Carries one comment as four strings: a name, the comment text, an avatar path and ctime. Plain
 * accessors read and write them, and being Serializable lets the object travel in an Intent or
 * Bundle.
 */
package cn.sydazo.fanli.zc.model;

import java.io.Serializable;

/**
 * 货主对船东的一条评价
 */
public class ShipCommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String comment;
	private String avatarpath;
	private String ctime;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getAvatarpath() {
		return avatarpath;
	}
	public void setAvatarpath(String avatarpath) {
		this.avatarpath = avatarpath;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
