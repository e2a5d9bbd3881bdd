/*
 * Serializable holder for one ship offered on an order, filled through plain getters and setters
 * that do no checks. The marked-ship list adapter reads it to draw each row. The item click passes
 * sid to the ship details screen, and an order submission sends pid, sid and suid back to the
 * server.
 */
package cn.sydazo.fanli.order.model;

import java.io.Serializable;

/**
 * 中标船只数据实体
 * @ClassName: MarkedShipEntity
 * @Description: zhongbiaoChuan Api Data Model
 * 
 */

public class MarkedShipEntity implements Serializable
{
	/**
	 * Fixed so that serialized instances stay readable while the field list is unchanged; changing
	 * it makes earlier serialized objects unreadable.
	 */
	private static final long serialVersionUID = -1501247455455613179L;	
	/**
	 * Ship id: sent as the details screen's id extra and as shipid when an order is submitted.
	 */
	private int sid;					
	private String no; //boat NO  
	/**
	 * The list shows only its first 11 characters; a null or shorter value shows as empty.
	 */
	private String ctime;             //create time
	private int category;             //ship type
	private int tonnage;              //tonnage
	/**
	 * Length and width stay strings and are shown unchanged with a metre suffix.
	 */
	private String length; 
	private String width;
	private String clength;           //length of the ship cabin
	private String cwidth;            //width of the ship cabin
	private int cabtype;              //1=前置, 其他=后置
	/**
	 * Shown in the list as the number of completed orders.
	 */
	private int dcount; 
	/**
	 * Parsed as a float and halved for the row's rating bar, so it must hold numeric text.
	 */
	private String rating;            //average rating
	private String oname;
	private String mobile;
	private int suid;                 //ship owner uid
	private int status;
	/**
	 * Sent as pid when an order is submitted for this ship.
	 */
	private int pid;
	private int swish;                 //客户收藏
	/**
	 * With order type 2, swish, scancel and deal all at 0 select the choose-button image; scancel
	 * or gcancel at 1 selects the cancelled image.
	 */
	private int scancel;              //中标船退单
	private int gcancel;              //退单
	private int deal;                 //是否选定中标
	/**
	 * Comma-separated image URLs; the list loads only the first one.
	 */
	private String pic;
	/**
	 * 1 shows the verified badge in the list; any other value shows the unverified one.
	 */
	private int certverified;		  //是否已认证
	
	
	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}
	
	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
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
	public int getSuid() {
		return suid;
	}

	public void setSuid(int suid) {
		this.suid = suid;
	}
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getSwish() {
		return swish;
	}

	public void setSwish(int swish) {
		this.swish = swish;
	}

	public int getScancel() {
		return scancel;
	}

	public void setScancel(int scancel) {
		this.scancel = scancel;
	}

	public int getGcancel() {
		return gcancel;
	}

	public void setGcancel(int gcancel) {
		this.gcancel = gcancel;
	}

	public int getDeal() {
		return deal;
	}

	public void setDeal(int deal) {
		this.deal = deal;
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
