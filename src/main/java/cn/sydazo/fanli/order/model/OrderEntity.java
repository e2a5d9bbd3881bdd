/*
 * Serializable holder for one order row in a list. Setters store values as given and getters
 * return them, with no checks. src and dest are location ids, not names, and weight is a float
 * that carries no unit.
 */
package cn.sydazo.fanli.order.model;

import java.io.Serializable;

/**
 * 订单（预订单）列表数据实体
 */
public class OrderEntity implements Serializable
{
	/**
	 * The fixed version id keeps serialized copies compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int id;	//订单ID
	private int mid;	//货源ID
	private int mtype;	//1=委托, 2=代销
	/**
	 * No status codes are defined in this class.
	 */
	private int status;
	private String mobile;
	private String name;	//货物名称
	/**
	 * Unset ints read as 0, and only 1 has a stated meaning here.
	 */
	private int arbitory;	//1=随船
	private float weight;
	private int src;	//出发地ID
	private int dest;	//目的地ID
	private String comments;	//备注

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getMid()
	{
		return mid;
	}

	public void setMid(int mid)
	{
		this.mid = mid;
	}

	public int getMtype()
	{
		return mtype;
	}

	public void setMtype(int mtype)
	{
		this.mtype = mtype;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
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

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}
}
