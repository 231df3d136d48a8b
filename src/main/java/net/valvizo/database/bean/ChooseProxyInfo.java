package net.valvizo.database.bean;

/**
 * 节点选择列表的一条线路：接口返回的 code、host、name、desc，以及测速结果。
 */
public class ChooseProxyInfo {
	private String code;
	private String host; // 测速时下载文件的地址
	private String name;
	private String directions; // 线路说明（desc）
	/**
	 * 负数表示还没有测速。
	 */
	private float speed = -1f;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDirections() {
		return directions;
	}

	public void setDirections(String directions) {
		this.directions = directions;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
