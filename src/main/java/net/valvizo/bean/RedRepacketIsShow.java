/*
 * Holds a show flag and a long stime, which stay false and 0 until set.
 */
package net.valvizo.bean;

public class RedRepacketIsShow {
	
	
	private boolean show;
	private long stime;
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	public long getStime() {
		return stime;
	}
	public void setStime(long stime) {
		this.stime = stime;
	}
	
	

}
