/*
 * Wraps fastjson serialization and parsing so that any exception is printed and null is returned
 * instead; callers must treat null as a failure.
 */
package net.valvizo.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJsonTools {

	private FastJsonTools(){}
	/**
	 * 将对象或者list集合转换成json格式
	 * @param obj
	 * @return
	 */
	public static String toJSONStr(Object obj){
		String result = null;
		try {
			result = JSON.toJSONString(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将json格式转换成对象,并准确指定类型
	 * @param jsonString
	 * @param type
	 * @return
	 */
	public static <T> T deserializeObject(String jsonString, Class<T> type){
		T result = null;
		try {
			result = JSON.parseObject(jsonString, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将json格式转换成list对象,并准确指定类型
	 * @param jsonString
	 * @param type
	 * @return
	 */
	public static <T> List<T>deserializeObjectList(String jsonString, Class<T> type){
		List<T> result = null;
		try {
			// A parsing failure of any kind gives null rather than an empty list.
			result = JSON.parseArray(jsonString, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
