/*
 * Process-wide mutable statics shared by all callers: a response string and a header map.
 */
package cn.sydazo.fanli.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置：最近一次请求的应答内容，以及请求默认附加的头（可被请求类写入，须可变）。
 */
public class AppConfig {

	public static String lastResponse;

	public static Map<String, String> defaultHeaders = new HashMap<String, String>();
}
