/*
 * Mutable bean holding text, a numeric code, key, value and label strings, and an untyped data
 * object. Each field stays null or 0 until its setter runs, and callers of getData must cast to
 * whatever type was stored.
 */
package cn.sydazo.fanli.common.http;

public class ApiResult {

	private String text;
	private int code;
	private String key;
	private String value;
	private String label;
	private Object data;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	

}
