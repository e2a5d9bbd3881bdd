/*
 * Serializable holder for one message or notice. Fields are set one by one through setters and
 * read back unchanged, with no parsing or checks. The times atime and ctime stay as the strings
 * they were given, and serialization lets a whole object be passed or stored as one value.
 */
package cn.sydazo.fanli.main.model;

import java.io.Serializable;

/**
 * 消息/公告数据实体
 */
public class NewDetail implements Serializable
{
	/**
	 * The fixed version id keeps earlier serialized copies readable as long as the field set stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String atime;
	private String ctime;
	/**
	 * Int fields start at 0 when never set, so a fresh object reads as unread.
	 */
	private int readed;               //0=未读 1=已读
	/**
	 * The default 0 matches none of the codes listed here.
	 */
	private int mtype;                //3,5=船舶报价 6=订单状态
	private int oid;
	private int sid;
	private int mid;
	private String sno;               //boat NO
	private String source;
	private String dest;
	private String mname;             //goods name

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getAtime()
	{
		return atime;
	}

	public void setAtime(String atime)
	{
		this.atime = atime;
	}

	public String getCtime()
	{
		return ctime;
	}

	public void setCtime(String ctime)
	{
		this.ctime = ctime;
	}

	public int getReaded()
	{
		return readed;
	}

	public void setReaded(int readed)
	{
		this.readed = readed;
	}

	public int getMtype()
	{
		return mtype;
	}

	public void setMtype(int mtype)
	{
		this.mtype = mtype;
	}

	public int getOid()
	{
		return oid;
	}

	public void setOid(int oid)
	{
		this.oid = oid;
	}

	public int getSid()
	{
		return sid;
	}

	public void setSid(int sid)
	{
		this.sid = sid;
	}

	public int getMid()
	{
		return mid;
	}

	public void setMid(int mid)
	{
		this.mid = mid;
	}

	public String getSno()
	{
		return sno;
	}

	public void setSno(String sno)
	{
		this.sno = sno;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getDest()
	{
		return dest;
	}

	public void setDest(String dest)
	{
		this.dest = dest;
	}

	public String getMname()
	{
		return mname;
	}

	public void setMname(String mname)
	{
		this.mname = mname;
	}
}
