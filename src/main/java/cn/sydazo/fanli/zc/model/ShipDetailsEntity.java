/*
 * Holds the full detail record of one ship as ints and Strings for passing between screens and
 * serializing. It carries the listing fields of ShipEntity plus a comment count, two verification
 * flags, shipds, an avatar path and comments text. Each accessor reads or writes its field
 * directly, with no checks or conversion.
 */
package cn.sydazo.fanli.zc.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes that id, and copies serialized earlier will no longer read
 * back.
 */
public class ShipDetailsEntity implements Serializable{
	/**
	 * commentcnt and suid have the same names as the intent extras CommentListActivity reads to
	 * set its title and request its list.
	 */
	private int commentcnt;
	private int sid;
	private int suid;
	private String no;
	private int category;
	private int tonnage;
	/**
	 * Sizes and the rating are kept as text, so parsing or number formatting is left to whoever
	 * reads them.
	 */
	private String length;
	private String width;
	private String clength;
	private String cwidth;
	private int cabtype;
	private int dcount;
	private String rating;
	private String oname;
	private String mobile;
	private String utime;
	/**
	 * Both flags are plain ints rather than booleans, so any value the source supplies is stored
	 * unchanged.
	 */
	private int certVerified;
	private int idcardVerified;
	private String shipds;
	private String avatarpath;
	private String comments;
	private String pic;
	public int getCommentcnt() {
		return commentcnt;
	}
	public void setCommentcnt(int commentcnt) {
		this.commentcnt = commentcnt;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getSuid() {
		return suid;
	}
	public void setSuid(int suid) {
		this.suid = suid;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getTonnage() {
		return tonnage;
	}
	public void setTonnage(int tonnage) {
		this.tonnage = tonnage;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getClength() {
		return clength;
	}
	public void setClength(String clength) {
		this.clength = clength;
	}
	public String getCwidth() {
		return cwidth;
	}
	public void setCwidth(String cwidth) {
		this.cwidth = cwidth;
	}
	public int getCabtype() {
		return cabtype;
	}
	public void setCabtype(int cabtype) {
		this.cabtype = cabtype;
	}
	public int getDcount() {
		return dcount;
	}
	public void setDcount(int dcount) {
		this.dcount = dcount;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getOname() {
		return oname;
	}
	public void setOname(String oname) {
		this.oname = oname;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUtime() {
		return utime;
	}
	public void setUtime(String utime) {
		this.utime = utime;
	}
	public int getCertVerified() {
		return certVerified;
	}
	public void setCertVerified(int certVerified) {
		this.certVerified = certVerified;
	}
	public int getIdcardVerified() {
		return idcardVerified;
	}
	public void setIdcardVerified(int idcardVerified) {
		this.idcardVerified = idcardVerified;
	}
	public String getShipds() {
		return shipds;
	}
	public void setShipds(String shipds) {
		this.shipds = shipds;
	}
	public String getAvatarpath() {
		return avatarpath;
	}
	public void setAvatarpath(String avatarpath) {
		this.avatarpath = avatarpath;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
