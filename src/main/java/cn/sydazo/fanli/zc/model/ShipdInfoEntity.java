/*
 * Holds one sailing slot: btime and etime as strings, and src and dest region ids as ints. Plain
 * accessors read and write them, and being Serializable lets the object go into an Intent or
 * Bundle.
 */
package cn.sydazo.fanli.zc.model;

import java.io.Serializable;

/**
 * 船期：空船时间段与航行方向（出发地、目的地的地区id）
 */
public class ShipdInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String btime;
	private String etime;
	private int src;
	private int dest;
	public String getBtime() {
		return btime;
	}
	public void setBtime(String btime) {
		this.btime = btime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public int getSrc() {
		return src;
	}
	public void setSrc(int src) {
		this.src = src;
	}
	public int getDest() {
		return dest;
	}
	public void setDest(int dest) {
		this.dest = dest;
	}
}
