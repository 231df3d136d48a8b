package net.valvizo.task;

/**
 * 推送绑定结果：服务器返回的内容，没有响应时为 null
 */
public interface BindDeviceCallback {
	void result(String string);
}
