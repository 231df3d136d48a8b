/*
 * Holds one social login account as five strings: snsnid, snstype, snstoken, nickname and ismain.
 * Unlike in ThirdUserInfo, ismain is text here.
 */
package net.valvizo.bean;

public class SocialloginType {
	private String snsnid;
	private String snstype;
	private String snstoken;
	private String nickname;
	private String ismain;

	/**
	 * Leaves every field null so that the setters can fill them.
	 */
	public SocialloginType() {

	}

	/**
	 * Takes the five values in field order; because all five are strings, passing them in another
	 * order silently swaps fields.
	 */
	public SocialloginType(String snsnid, String snstype, String snstoken,
			String nickname, String ismain) {
		this.snsnid = snsnid;
		this.snstype = snstype;
		this.snstoken = snstoken;
		this.nickname = nickname;
		this.ismain = ismain;
	}

	public String getSnsnid() {
		return snsnid;
	}

	public void setSnsnid(String snsnid) {
		this.snsnid = snsnid;
	}

	public String getSnstype() {
		return snstype;
	}

	public void setSnstype(String snstype) {
		this.snstype = snstype;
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

	public String getIsmain() {
		return ismain;
	}

	public void setIsmain(String ismain) {
		this.ismain = ismain;
	}

	/**
	 * Prints all five fields, the token included, with null for any unset one.
	 */
	@Override
	public String toString() {
		return "SocialloginType [snsnid=" + snsnid + ", snstype=" + snstype
				+ ", snstoken=" + snstoken + ", nickname=" + nickname
				+ ", ismain=" + ismain + "]";
	}

}
