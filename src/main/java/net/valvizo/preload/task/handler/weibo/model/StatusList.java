package net.valvizo.preload.task.handler.weibo.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 微博列表接口 (statuses 数组) 的结果
 */
public class StatusList {
	public ArrayList<Status> statusList;

	public static StatusList parse(String jsonString) throws JSONException {
		StatusList list = new StatusList();
		JSONArray statuses = new JSONObject(jsonString).optJSONArray("statuses");
		if (statuses != null) {
			list.statusList = new ArrayList<Status>();
			for (int i = 0; i < statuses.length(); i++) {
				list.statusList.add(Status.parse(statuses.getJSONObject(i)));
			}
		}
		return list;
	}
}
