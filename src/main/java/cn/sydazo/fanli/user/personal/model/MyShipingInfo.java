/*
 * Holds one ship's record as plain mutable fields: name, hull and cabin sizes, tonnage, launch
 * date, insurer id, cabin type, docking port code, photo and certificate URLs, and two review
 * states. Every field is private and reached only through a getter and setter pair that stores or
 * returns it unchanged, with no validation, copying or derived values. Unset String fields read as
 * null and unset numbers as 0, so a fresh object reports status 0 and cabType 0, neither of which
 * is among the listed codes.
 */
package cn.sydazo.fanli.user.personal.model;

public class MyShipingInfo {
	/**
	 * The identifier is a String while insId is an int, so ids must be compared with equals, not
	 * ==.
	 */
	private  String id;
	/**
	 * 船名
	 */
	private  String no;
	/**
	 * 船舶证书
	 */
	private  String cert1;
	/*
	 * 船舶分类
	 */
	private String category;
	/**
	 * 船长,单位米
	 */
	private  float  length;	   
	/*
	 * 船宽,单位米
	 */
	private  float  width;
	/**
	 * 满载吃水,单位米
	 */
	private  float  high;
	/**
	 * 舱型"
	 */
	private  String  cabinCap;
	
	
	/**
	 *舱长
	 */
	private float cabinLength;
	/**
	 * 舱宽"
	 */
	private float cabinWidth;
	
	/**
	 * 载重吨
	 */
	private int tonnage;
	/**
	 * 下水时间
	 */
	private String launchDate;
	/**
	 * 船承保人ID
	 */
	private int insId;
	/**
	 * 1-单甲板，2-多甲板
	 */
	private int cabType;
	
	
	/**
	 * "1-未认证2-认证待审核3 -认证通过；4 -认证拒绝
	 */
	private int status;
	/**
	 * 靠档地址编码
	 */
	private String port;
	/**
	 * 船舶照片
	 */
	private String shipPic;
	/**
	 * 船照待审核URL
	 */
	private String shipPicVerified;
	/**
	 * 交押金证明
	 */
	private String cert2;
	/**
	 * 营业执照N
	 */
	private String cert3;
	/**
	 * 身份证
	 */
	private String cert4;
	/**
	 * 买船证明
	 */
	private String cert5;
	/**
	 * 法人身份证
	 */
	private String cert6;
	/**
	 * 正在审核：1，审核失败：2，审核成功：3
	 */
	private String certVerified;
	
	
	
	
	
	public void setId(String id) {
		this.id = id;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setCert1(String cert1) {
		this.cert1 = cert1;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * Accepts any float, including zero, negatives and NaN; the meter unit is not enforced here,
	 * and the same holds for setWidth and setHigh.
	 */
	public void setLength(float length) {
		this.length = length;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public void setHigh(float high) {
		this.high = high;
	}
	public void setCabinCap(String cabinCap) {
		this.cabinCap = cabinCap;
	}
	public void setCabinLength(float cabinLength) {
		this.cabinLength = cabinLength;
	}
	public void setCabinWidth(float cabinWidth) {
		this.cabinWidth = cabinWidth;
	}
	/**
	 * Tonnage is an int, so a fractional value must be rounded or truncated by the caller before
	 * it is set.
	 */
	public void setTonnage(int tonnage) {
		this.tonnage = tonnage;
	}
	/**
	 * The launch date is stored as raw text; no format is parsed or checked, so an empty or
	 * malformed string is kept as given.
	 */
	public void setLaunchDate(String launchDate) {
		this.launchDate = launchDate;
	}
	public void setInsId(int insId) {
		this.insId = insId;
	}
	/**
	 * Values other than 1 and 2 are stored without complaint, so readers of getCabType should
	 * expect 0 from an object that was never set.
	 */
	public void setCabType(int cabType) {
		this.cabType = cabType;
	}
	/**
	 * status is an int code while certVerified is a String code; a status of 0 means it was never
	 * set, since 0 is not a listed value.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public void setShipPic(String shipPic) {
		this.shipPic = shipPic;
	}
	public String getId() {
		return id;
	}
	public String getNo() {
		return no;
	}
	public String getCert1() {
		return cert1;
	}
	public String getCategory() {
		return category;
	}
	public float getLength() {
		return length;
	}
	public float getWidth() {
		return width;
	}
	public float getHigh() {
		return high;
	}
	public String getCabinCap() {
		return cabinCap;
	}
	public float getCabinLength() {
		return cabinLength;
	}
	public float getCabinWidth() {
		return cabinWidth;
	}
	public int getTonnage() {
		return tonnage;
	}
	public String getLaunchDate() {
		return launchDate;
	}
	public int getInsId() {
		return insId;
	}
	public int getCabType() {
		return cabType;
	}
	public int getStatus() {
		return status;
	}
	
	public String getPort() {
		return port;
	}
	public String getShipPic() {
		return shipPic;
	}
	public String getShipPicVerified() {
		return shipPicVerified;
	}
	/**
	 * shipPicVerified is independent of shipPic, so setting one never changes the other and the
	 * pending and current photo URLs can differ.
	 */
	public void setShipPicVerified(String shipPicVerified) {
		this.shipPicVerified = shipPicVerified;
	}
	public String getCert2() {
		return cert2;
	}
	public void setCert2(String cert2) {
		this.cert2 = cert2;
	}
	public String getCert3() {
		return cert3;
	}
	public void setCert3(String cert3) {
		this.cert3 = cert3;
	}
	public String getCert4() {
		return cert4;
	}
	public void setCert4(String cert4) {
		this.cert4 = cert4;
	}
	public String getCert5() {
		return cert5;
	}
	public void setCert5(String cert5) {
		this.cert5 = cert5;
	}
	public String getCert6() {
		return cert6;
	}
	public void setCert6(String cert6) {
		this.cert6 = cert6;
	}
	public String getCertVerified() {
		return certVerified;
	}
	/**
	 * The review state is a String, so compare it with "1", "2" or "3" using equals; an unset
	 * value is null, not a number.
	 */
	public void setCertVerified(String certVerified) {
		this.certVerified = certVerified;
	}
	
	
	
	
}
