/*
 * Builds a user profile from the JSON body of an HTTP response and exposes it through getters and
 * setters. The constructor reads the body and hands the object to init, which copies each key into
 * a field. Any failure, in parsing or in a single key, ends as an ApiException, so a partly filled
 * object never reaches the caller.
 */
package net.valvizo.database.bean;

import com.turbomanage.httpclient.HttpResponse;

import java.util.Date;

import com.veltaZa.ApiException;
import net.valvizo.util.DateUtils;

import org.json.JSONObject;

/**
 * 用户个人信息
 *
 */
public class UserInfo {
     
     /**
	 * 如果是登录后台
	 */
	private boolean isExit;
	/*用户id*/
     private String id;
     /*用户等级*/
     private int level;
     /*锁屏密码*/
     private String pwd;
     /*用户名*/
     private String username;
     /*用户昵称*/
     private String nickname;
     /*邀请码*/
     private String vericode;
     /*绑定设备id*/
     private String deviceID;
     /*用户状态*/
     private int status;
     /*注册日期*/
     private Date createTime;
     /*上次登录时间*/
     private Date loginTime;
     /*当前积分*/
     private double curentNum;
     /*用户积分*/
     private double steadyNum;
     
     
    UserInfo userInfo;
    
    public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getVericode() {
		return vericode;
	}

	public void setVericode(String vericode) {
		this.vericode = vericode;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public double getCurentNum() {
		return curentNum;
	}

	public void setCurentNum(double curentNum) {
		this.curentNum = curentNum;
	}
	
	public double getSteadyNum() {
		return steadyNum;
	}

	public void setSteadyNum(double steadyNum) {
		this.steadyNum = steadyNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Any exception, including the ApiException from init, is wrapped again here, so the outer
	 * message is the inner one.
	 */
	public UserInfo(HttpResponse res) throws ApiException {
        try {
        	JSONObject j = new JSONObject(res.getBodyAsString());
            init(j);
        } catch (Exception jsone) {
            throw new ApiException(jsone.getMessage(), jsone);
        }
    }
	
	/**
	 * Every key except createTime and loginTime is required. The org.json getters throw when a key
	 * is missing or has the wrong type, and the catch then adds the full JSON text to the message.
	 */
	private void init( JSONObject json) throws ApiException{
		try {              
			    id=json.getString("id");
			    level=json.getInt("level");
			    pwd=json.getString("pwd");			   
			    username=json.getString("username");
			    nickname=json.getString("nickname");
			    // The JSON key exit maps to isExit.
			    isExit=json.getBoolean("exit");
			    vericode=json.getString("vericode");
			    deviceID=json.getString("deviceID");
			    status=json.getInt("status");
                // A missing or null createTime leaves the field null instead of failing; the text
                // must match yyyy-MM-dd HH:mm:ss for DateUtils.
                if(!json.isNull("createTime")){
        		String createDate = json.getString("createTime");	
                createTime=DateUtils.parseChinaDate(createDate, "yyyy-MM-dd HH:mm:ss");
                }
                if(!json.isNull("loginTime")){
            	String loginDate = json.getString("loginTime");	
                loginTime=DateUtils.parseChinaDate(loginDate, "yyyy-MM-dd HH:mm:ss");
                }
                
                // getDouble also accepts numeric strings for these two values.
                curentNum=json.getDouble("curentNum");
            	steadyNum=json.getDouble("steadyNum");
                
            	
            
		} catch (Exception jsone) {
			throw new ApiException(jsone.getMessage()+":"+json.toString(), jsone);
		}
	}

}
