/*
 * One region node at level province, city or county. pid holds the parent's id;
 * DestinationItemClickListener matches it against a province's id to collect that province's
 * cities. Values are stored as set, with no checks.
 */
package cn.sydazo.fanli.user.login.model;

/**
 * 地区数据实体（省、市、区县），由 DataCache 从启动时保存的地区数据解析
 */
public class LocationEntity
{
	private int id;
	private int pid;	//上级地区ID
	private String name;
	private int level;	//1=省, 2=市, 其他=区县

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getPid()
	{
		return pid;
	}

	public void setPid(int pid)
	{
		this.pid = pid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}
}
