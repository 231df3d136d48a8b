/*
 * Holds a third-party account (type, id, token, nickname and an int ismain), and treats two
 * instances as equal when their snstype matches.
 */
package net.valvizo.bean;

public class ThirdUserInfo {

	private String snstype;
	private String snsid;
	private String snstoken;
	private String nickname;
	private int ismain;
	
	/**
	 * Compares snstype alone and handles null, so two accounts of the same type but with different
	 * ids are equal. A null argument or an object of any other class gives false.
	 */
	@Override
	public boolean equals(Object o) {
		
		if (!(o instanceof ThirdUserInfo)) return false;
		ThirdUserInfo info = (ThirdUserInfo) o;
		return info.snstype == null ? this.snstype == null : info.snstype.equals(this.snstype);
		
	}

	public String getSnstype() {
		return snstype;
	}

	public void setSnstype(String snstype) {
		this.snstype = snstype;
	}

	public String getSnsid() {
		return snsid;
	}

	public void setSnsid(String snsid) {
		this.snsid = snsid;
	}

	public String getSnstoken() {
		return snstoken;
	}

	public void setSnstoken(String snstoken) {
		this.snstoken = snstoken;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getIsmain() {
		return ismain;
	}

	public void setIsmain(int ismain) {
		this.ismain = ismain;
	}

}
