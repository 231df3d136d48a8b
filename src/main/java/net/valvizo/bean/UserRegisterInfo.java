/*
 * Carries the account name and account type for a registration step, with plain getters and
 * setters and no validation of either value.
 */
package net.valvizo.bean;

public class UserRegisterInfo {
    private String account;//用户名
    private int bindness;//账号类型

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getBindness() {
        return bindness;
    }

    public void setBindness(int bindness) {
        this.bindness = bindness;
    }
}
