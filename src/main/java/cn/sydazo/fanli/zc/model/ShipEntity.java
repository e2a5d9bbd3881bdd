/*
 * Holds one ship as a serializable record for lists and passing between screens. It has the same
 * core fields as ShipDetailsEntity without the comment, description and avatar data, and it has a
 * single verification flag. Each getter and setter reads or writes its field directly.
 */
package cn.sydazo.fanli.zc.model;

import java.io.Serializable;

public class ShipEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable after compatible field changes; change it only
	 * when old copies must be rejected.
	 */
	private static final long serialVersionUID = -1501247455455613179L;
	private int sid;
	private int suid;
	private String no;
	private int category;
	private int tonnage;
	/**
	 * Dimensions and rating are Strings here as in ShipDetailsEntity, so both classes can be
	 * filled from the same text values.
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
	private String pic;
	/**
	 * Spelled certverified here but certVerified in ShipDetailsEntity. Anything that maps by
	 * property name treats them as different keys.
	 */
	private int certverified;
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
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getCertverified() {
		return certverified;
	}
	public void setCertverified(int certverified) {
		this.certverified = certverified;
	}
	
}
