/*
 * Holds one banner entry's image address and description; AdBannerView reads only advImg, and
 * advDesc has a setter but no getter.
 */
package cn.sydazo.fanli.main.model;

/**
 * 广告栏的一项：图片地址和描述
 */
public class AdInfo {

	private String advImg;
	private String advDesc;

	public String getAdvImg() {
		return advImg;
	}

	public void setAdvImg(String advImg) {
		this.advImg = advImg;
	}

	public void setAdvDesc(String advDesc) {
		this.advDesc = advDesc;
	}
}
