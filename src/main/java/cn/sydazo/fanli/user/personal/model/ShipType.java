/*
 * A ship type as an id and display name. The id is a String here, unlike the int ids of the other
 * entities.
 */
package cn.sydazo.fanli.user.personal.model;

/**
 * 船舶类型数据实体，由 DataCache 从启动时保存的船舶类型数据解析
 */
public class ShipType
{
	private String id;
	private String type;	//类型名称

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
