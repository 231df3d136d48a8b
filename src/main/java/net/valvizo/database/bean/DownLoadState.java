package net.valvizo.database.bean;

/**
 * 下载状态表 download_state 的一行：下载地址和它的状态
 */
public class DownLoadState {
	private int state;
	private String url;

	public void setState(int state) {
		this.state = state;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
