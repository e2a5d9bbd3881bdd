/*
 * Serializable holder for one order's full detail: its numbers and goods name, route ids, load and
 * arrival dates, both parties' comments and ratings, and a timestamp for each progress step. Every
 * field is stored exactly as passed, with no parsing or validation. All dates and times stay
 * strings. Unlike OrderEntity, arbitory gives 0 an explicit meaning, so the two classes can read
 * the same value differently.
 */
package cn.sydazo.fanli.order.model;

import java.io.Serializable;

/**
 * 订单（预订单）详情数据实体
 */
public class OrderInfoEntity implements Serializable
{
	/**
	 * The fixed version id keeps serialized copies compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String mno;	//货源编号
	private String ono;	//订单编号
	/**
	 * Route endpoints are held as ids, the same as in OrderEntity.
	 */
	private int src;
	private int dest;
	private int category;	//货物类型ID
	private String btime;	//装货日期
	private String etime;	//到货日期
	private String name;	//货物名称
	/**
	 * Unset ints are 0, so a freshly built object reads as priced by tonnage.
	 */
	private int arbitory;	//0=按吨数, 其他=随船
	private float weight;
	private String comments;	//备注
	private String ctime;	//下单时间
	private String username;	//船主
	private String sno;	//船名
	private int status;
	/**
	 * The s2g fields hold the ship owner's comment and rating about the goods owner, and the g2s
	 * fields hold the reverse. Ratings read 0 until set.
	 */
	private String s2gcmt;	//船主对货主的评论
	private int s2grating;
	private String g2scmt;	//货主对船主的评论
	private int g2srating;
	private int mtype;
	private String mobile;
	/**
	 * Each step time is a raw string and stays null until its setter is called.
	 */
	private String utime2;	//装货时间
	private String utime3;	//航行时间
	private String utime4;	//卸货时间
	private String utime5;	//待收货时间
	private String utime99;	//完成时间

	public String getMno()
	{
		return mno;
	}

	public void setMno(String mno)
	{
		this.mno = mno;
	}

	public String getOno()
	{
		return ono;
	}

	public void setOno(String ono)
	{
		this.ono = ono;
	}

	public int getSrc()
	{
		return src;
	}

	public void setSrc(int src)
	{
		this.src = src;
	}

	public int getDest()
	{
		return dest;
	}

	public void setDest(int dest)
	{
		this.dest = dest;
	}

	public int getCategory()
	{
		return category;
	}

	public void setCategory(int category)
	{
		this.category = category;
	}

	public String getBtime()
	{
		return btime;
	}

	public void setBtime(String btime)
	{
		this.btime = btime;
	}

	public String getEtime()
	{
		return etime;
	}

	public void setEtime(String etime)
	{
		this.etime = etime;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getArbitory()
	{
		return arbitory;
	}

	public void setArbitory(int arbitory)
	{
		this.arbitory = arbitory;
	}

	public float getWeight()
	{
		return weight;
	}

	public void setWeight(float weight)
	{
		this.weight = weight;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getCtime()
	{
		return ctime;
	}

	public void setCtime(String ctime)
	{
		this.ctime = ctime;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getSno()
	{
		return sno;
	}

	public void setSno(String sno)
	{
		this.sno = sno;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getS2gcmt()
	{
		return s2gcmt;
	}

	public void setS2gcmt(String s2gcmt)
	{
		this.s2gcmt = s2gcmt;
	}

	public int getS2grating()
	{
		return s2grating;
	}

	public void setS2grating(int s2grating)
	{
		this.s2grating = s2grating;
	}

	public String getG2scmt()
	{
		return g2scmt;
	}

	public void setG2scmt(String g2scmt)
	{
		this.g2scmt = g2scmt;
	}

	public int getG2srating()
	{
		return g2srating;
	}

	public void setG2srating(int g2srating)
	{
		this.g2srating = g2srating;
	}

	public int getMtype()
	{
		return mtype;
	}

	public void setMtype(int mtype)
	{
		this.mtype = mtype;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getUtime2()
	{
		return utime2;
	}

	public void setUtime2(String utime2)
	{
		this.utime2 = utime2;
	}

	public String getUtime3()
	{
		return utime3;
	}

	public void setUtime3(String utime3)
	{
		this.utime3 = utime3;
	}

	public String getUtime4()
	{
		return utime4;
	}

	public void setUtime4(String utime4)
	{
		this.utime4 = utime4;
	}

	public String getUtime5()
	{
		return utime5;
	}

	public void setUtime5(String utime5)
	{
		this.utime5 = utime5;
	}

	public String getUtime99()
	{
		return utime99;
	}

	public void setUtime99(String utime99)
	{
		this.utime99 = utime99;
	}
}
