package net.valvizo.bean;

/**
 * 可选代理服务器：服务器列表接口 "result" 数组里的一项（_id、address、ip、name、port、protocol）。
 */
public class ChooseProxyInfo {
	private String _id;
	private String address;
	private String ip;
	private String name;
	private int port;
	private String protocol;

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
