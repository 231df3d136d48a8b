/*
 * Holds a user's profile: account name, image, nickname, experience points, account type, an
 * identifier, and the fields fuss and flag. Each is exposed through a plain getter and setter that
 * do no checking or conversion. Any caller can overwrite any field at any time.
 */
package net.valvizo.bean;

public class UserInfo {
    private String account;//用户名
    private String uimg;
    private String nickname;//昵称
    /**
     * Starts as an empty string rather than null, unlike the other string fields, so reading it
     * before setting never yields null.
     */
    private String snslist = "";
    private int exp;//经验值

    public String getSnslist() {
        return snslist;
    }

    public void setSnslist(String snslist) {
        this.snslist = snslist;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private String uuid;
    private int bindness;//账号类型
    private String fuss;
    private int flag;

    public String getFuss() {
        return fuss;
    }

    public void setFuss(String fuss) {
        this.fuss = fuss;
    }


    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getBindness() {
        return bindness;
    }

    public void setBindness(int bindness) {
        this.bindness = bindness;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
