/*
 * Holds one goods type as a numeric id and a display name, read and written through plain
 * accessors.
 */
package cn.sydazo.fanli.wtfh.model;

/**
 * 货物类型数据实体，由 DataCache 从启动时保存的货物类型数据解析
 */
public class GoodTypeEntity
{
	private int id;
	private String name;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
