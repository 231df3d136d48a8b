/*
 * Keeps the device's APN table pointed at a configured HTTP proxy by reading and writing the
 * telephony carriers content provider. A static map holds one ContentValues template per carrier
 * code. getCarriers(String) turns the SIM subscriber id, or a fallback numeric, into one of those
 * codes. checkCurrAPN and checkCurrAPN2 then find a matching proxy row or insert one from the
 * template, make it the preferred APN and save its id in MainApplication.mPref. saveUserApn
 * records the user's own preferred ids so stopappApn can restore them later, and startAppApn
 * reapplies the saved app row. Many query and write methods catch exceptions, report through
 * MainApplication.errorApnSetingInfo, and return -1, 0 or null.
 */
package net.valvizo.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.valvizo.app.MainApplication;

/**
 * Every member is static, so the only shared state is the template map and the preference keys it
 * reads and writes through MainApplication.mPref.
 */
public class ApnUtils {
    /**
     * Carrier codes 1 to 11 are keys into setApnMap, and each one has a template below;
     * getCarriers(String) returns 0 when no prefix matches, and callers treat 0 as "no template".
     */
    public static final int CARRIERS_CMCC = 1;
    public static final int CARRIERS_UNINET_2G = 2;
    public static final int CARRIERS_UNINET_3G = 3;
    public static final int CARRIERS_CT = 4;
    public static final int CARRIERS_CMCC02 = 5;
    public static final int CARRIERS_CMCC07 = 6;
    public static final int CARRIERS_CT99 = 7;
    public static final int CARRIERS_CT12 = 8;
    public static final int CARRIERS_CT13 = 9;
    public static final int CARRIERS_CT120 = 10;
    public static final int CARRIERS_CT_00 = 11;
    
    /**
     * Rows of APN_URI are the stored APNs. Reading CURRENT_APN_URI yields the currently preferred
     * row, and updating it with "apn_id" selects a new one; CURRENT_APN_URI2 is the second slot,
     * written with "apn2_id".
     */
    public static final Uri APN_URI = Uri.parse("content://telephony/carriers"); 
    public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    public static final Uri CURRENT_APN_URI2 = Uri.parse("content://telephony/carriers/preferapn2");
	/**
	 * The map and its ContentValues are shared and mutable: addNetAPN writes proxy, port and
	 * possibly ppppwd into these same instances, so later lookups through getCarriers(Context) or
	 * checkCurrAPN return templates that carry the last host and port inserted.
	 */
	public static final Map<Integer, ContentValues> setApnMap = new HashMap<Integer, ContentValues>();
    
    static {
        // Every template uses the same fixed name, sets "current" to 1, and sets numeric to mcc
        // followed by mnc. queryNetAPN(context, host, port) filters on current = 1, and
        // isManualStartApn and isCheckApnSucc recognise the app's row by that name.
        ContentValues cmnet = new ContentValues();
        cmnet.put("name", "加速宝");
        cmnet.put("apn", "cmnet");
        cmnet.put("mcc", "460");
        cmnet.put("mnc", "00");
        cmnet.put("port", "");
        cmnet.put("proxy", "");
        cmnet.put("type", "default,internet,hipri");
        cmnet.put("numeric", "46000");
        cmnet.put("current", "1");
        setApnMap.put(CARRIERS_CMCC, cmnet);
        
        ContentValues cmnet02 = new ContentValues();
        cmnet02.put("name", "加速宝");
        cmnet02.put("apn", "cmnet");
        cmnet02.put("mcc", "460");
        cmnet02.put("mnc", "02");
        cmnet02.put("port", "");
        cmnet02.put("proxy", "");
        cmnet02.put("type", "default,internet,hipri");
        cmnet02.put("numeric", "46002");
        cmnet02.put("current", "1");
        setApnMap.put(CARRIERS_CMCC02, cmnet02);
        
        ContentValues cmnet07 = new ContentValues();
        cmnet07.put("name", "加速宝");
        cmnet07.put("apn", "cmnet");
        cmnet07.put("mcc", "460");
        cmnet07.put("mnc", "07");
        cmnet07.put("port", "");
        cmnet07.put("proxy", "");
        cmnet07.put("type", "default,internet,hipri");
        cmnet07.put("numeric", "46007");
        cmnet07.put("current", "1");
        setApnMap.put(CARRIERS_CMCC07, cmnet07);
        
        // The 3G and 2G templates share mcc 460, mnc 01 and numeric 46001 and differ only in the
        // apn value; getCarriers(String) picks between them by checking whether a 3gwap or 3gnet
        // row already exists.
        ContentValues uninet3gnet = new ContentValues();
        uninet3gnet.put("name", "加速宝");
        uninet3gnet.put("apn", "3gnet");
        uninet3gnet.put("mcc", "460");
        uninet3gnet.put("mnc", "01");
        uninet3gnet.put("port", "");
        uninet3gnet.put("proxy", "");
        uninet3gnet.put("type", "default,internet,hipri");
        uninet3gnet.put("numeric", "46001");
        uninet3gnet.put("current", "1");
        setApnMap.put(CARRIERS_UNINET_3G, uninet3gnet);
        
        ContentValues uninet = new ContentValues();
        uninet.put("name", "加速宝");
        uninet.put("apn", "uninet");
        uninet.put("mcc", "460");
        uninet.put("mnc", "01");
        uninet.put("port", "");
        uninet.put("proxy", "");
        uninet.put("type", "default,internet,hipri");
        uninet.put("numeric", "46001");
        uninet.put("current", "1");
        setApnMap.put(CARRIERS_UNINET_2G, uninet);
        
        // The templates for this family add user and password fields, which the other families
        // lack.
        ContentValues ctnet = new ContentValues();
        ctnet.put("name", "加速宝");
        ctnet.put("apn", "ctnet");
        ctnet.put("mcc", "460");
        ctnet.put("mnc", "03");
        ctnet.put("port", "");
        ctnet.put("proxy", "");
        ctnet.put("user", "ctnet@mycdma.cn"); 
        ctnet.put("password", "vnet.mobi"); 
        ctnet.put("type", "default,internet,hipri");
        ctnet.put("numeric", "46003");
        ctnet.put("current", "1");
        setApnMap.put(CARRIERS_CT, ctnet);
        
        ContentValues ctnet99 = new ContentValues();
        ctnet99.put("name", "加速宝");
        ctnet99.put("apn", "ctnet");
        ctnet99.put("mcc", "460");
        ctnet99.put("mnc", "99");
        ctnet99.put("port", "");
        ctnet99.put("proxy", "");
        ctnet99.put("user", "ctnet@mycdma.cn");
        ctnet99.put("password", "vnet.mobi");
        ctnet99.put("type", "default,internet,hipri");
        ctnet99.put("numeric", "46099");
        ctnet99.put("current", "1");
        setApnMap.put(CARRIERS_CT99, ctnet99);
        
        // This template and the next use mcc 310; getCarriers(String) matches them by the
        // six-character prefixes "310120" and "310_00" instead of a five-character one.
        ContentValues ctnet120 = new ContentValues();
        ctnet120.put("name", "加速宝");
        ctnet120.put("apn", "ctnet");
        ctnet120.put("mcc", "310");
        ctnet120.put("mnc", "120");
        ctnet120.put("port", "");
        ctnet120.put("proxy", "");
        ctnet120.put("user", "ctnet@mycdma.cn");
        ctnet120.put("password", "vnet.mobi");
        ctnet120.put("type", "default,internet,hipri");
        ctnet120.put("numeric", "310120");
        ctnet120.put("current", "1");
        setApnMap.put(CARRIERS_CT120, ctnet120);
        
        ContentValues ctnet_00 = new ContentValues();
        ctnet_00.put("name", "加速宝");
        ctnet_00.put("apn", "ctnet");
        ctnet_00.put("mcc", "310");
        ctnet_00.put("mnc", "_00");
        ctnet_00.put("port", "");
        ctnet_00.put("proxy", "");
        ctnet_00.put("user", "ctnet@mycdma.cn");
        ctnet_00.put("password", "vnet.mobi");
        ctnet_00.put("type", "default,internet,hipri");
        ctnet_00.put("numeric", "310_00");
        ctnet_00.put("current", "1");
        setApnMap.put(CARRIERS_CT_00, ctnet_00);
        
        ContentValues ctnet12 = new ContentValues();
        ctnet12.put("name", "加速宝");
        ctnet12.put("apn", "ctnet");
        ctnet12.put("mcc", "460");
        ctnet12.put("mnc", "12");
        ctnet12.put("port", "");
        ctnet12.put("proxy", "");
        ctnet12.put("user", "ctnet@mycdma.cn");
        ctnet12.put("password", "vnet.mobi");
        ctnet12.put("type", "default,internet,hipri");
        ctnet12.put("numeric", "46012");
        ctnet12.put("current", "1");
        setApnMap.put(CARRIERS_CT12, ctnet12);
        
        ContentValues ctnet13 = new ContentValues();
        ctnet13.put("name", "加速宝");
        ctnet13.put("apn", "ctnet");
        ctnet13.put("mcc", "460");
        ctnet13.put("mnc", "13");
        ctnet13.put("port", "");
        ctnet13.put("proxy", "");
        ctnet13.put("user", "ctnet@mycdma.cn");
        ctnet13.put("password", "vnet.mobi");
        ctnet13.put("type", "default,internet,hipri");
        ctnet13.put("numeric", "46013");
        ctnet13.put("current", "1");
        setApnMap.put(CARRIERS_CT13, ctnet13);
       
    }
    
    /**
     * 
     * 方法作用及描述：获取该设置的APN值
     * 借口调用说明：
     * @param context
     * @return APN值
     */
    public static ContentValues getCarriers(Context context) {
    	// Starts at -1 so that "no preferred row" can be told apart from any real _id, which is
    	// zero or more.
    	int id = -1;
        ContentValues apnValue = null;
        try {
            Cursor cr = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
            
            // If the cursor has several rows the last _id wins; the apn string is read but its
            // value is discarded.
            while (cr != null && cr.moveToNext()) {
                id = cr.getInt(cr.getColumnIndex("_id"));
                cr.getString(cr.getColumnIndex("apn"));
            }
            
            if (cr != null) cr.close();
            int carriers ;
            // The preferred row's mcc+mnc is passed only as a fallback, because
            // getCarriers(String) tries the SIM subscriber id first and uses the argument only
            // when that id is empty.
            if(id > -1){
             String[] proxyInfo = queryAPNProxy(context, id);
            // Slot 2 holds mcc concatenated with mnc, for example "460" and "01" giving "46001",
            // which getCarriers(String) maps to one of the 46001 codes.
            if(proxyInfo != null && proxyInfo.length == 4){
            	String numeric = proxyInfo[2];
            	carriers  = getCarriers(numeric);
             }else{
            	 carriers  = getCarriers("");
             }
            }else{// id<=-1
            	carriers  = getCarriers("");
            }
            // A result of 0 leaves apnValue null, so callers get null both for an unrecognised
            // carrier and for a thrown exception.
            if(carriers  > 0){
            	apnValue = setApnMap.get(carriers );
            }
            
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("getCarriers(context)", "该设备不支持手工设置;"+e.getMessage()+";id:"+id);
        }
        return apnValue;
    }
    
    /**
     * 
     * 方法作用及描述：根据运营商数字编号获取APN
     * 借口调用说明：
     * @param currApnNumeric
     * @return
     */
    public static int getCarriers(String currApnNumeric) {
        // Matching is by prefix, in order. For example, a subscriber id "460011234567890" starts
        // with "46001", so the table is checked for a 3gwap or 3gnet row, giving 3 if one exists
        // and 2 otherwise. An id such as "31012..." reaches the six-character "310120" test and
        // gives 10.
        int type = 0;
        try {
            TelephonyManager telManager = (TelephonyManager)MainApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // When the subscriber id is empty, the numeric argument is matched instead; when that
            // is empty too, no branch runs and 0 is returned.
            String imsi = telManager.getSubscriberId();
            if(Utils.isEmpty(imsi)){
            	imsi = currApnNumeric;
            }
            if (!Utils.isEmpty(imsi)) {
                if (imsi.startsWith("46000")) {
                    type = CARRIERS_CMCC;
                } else if (imsi.startsWith("46002")) {
                    type = CARRIERS_CMCC02;
                } else if (imsi.startsWith("46007")) {
                    type = CARRIERS_CMCC07;
                } else if (imsi.startsWith("46001")) {
                	// queryNetCarriersAPN has no handler of its own, so if it throws, the catch
                	// below leaves type at 0 rather than choosing either code.
                	if(queryNetCarriersAPN(MainApplication.mContext, "3gwap", "3gnet") != -1){
                		type = CARRIERS_UNINET_3G;
                	}else{
                		type = CARRIERS_UNINET_2G;
                	}
                } else if (imsi.startsWith("46003")) {
                    type = CARRIERS_CT;
                }else if (imsi.startsWith("46099")) {
                	type = CARRIERS_CT99;
                } else if (imsi.startsWith("46012")) {
                	type = CARRIERS_CT12;
                } else if (imsi.startsWith("46013")) {
                	type = CARRIERS_CT13;
                } else if (imsi.startsWith("310120")) {
                	type = CARRIERS_CT120;
                }else if (imsi.startsWith("310_00")) {
                	type = CARRIERS_CT_00;
                }
            }
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("getCarriers(String)", e.getMessage());
        }
        return type;
    }
    
    /**
     * Returns {proxy, port, mcc+mnc, name} for the row with the given _id, with each null column
     * replaced by "". It returns null when no row matches or the query throws, and if several rows
     * match, the last one wins.
     */
    public static String[] queryAPNProxy(Context context, int apnId) {
    	String[] proxyInfo = null;
        try {
            // apnId is an int, so concatenating it into the selection can only produce a numeric
            // comparison.
            Cursor cr = context.getContentResolver().query(APN_URI, null, "_id =  " + apnId, null, null);
            while (cr != null && cr.moveToNext()) {
            	String proxy = cr.getString(cr.getColumnIndex("proxy"));
            	if (proxy == null) proxy = "";
            	String port = cr.getString(cr.getColumnIndex("port"));
            	if (port == null) port = "";
            	
            	String mcc = cr.getString(cr.getColumnIndex("mcc"));
            	if (mcc == null) mcc = "";
            	String mnc = cr.getString(cr.getColumnIndex("mnc"));
            	if (mnc == null) mnc = "";
            	
            	String name = cr.getString(cr.getColumnIndex("name"));
            	if (name == null) name = "";
            	
            	proxyInfo = new String[]{proxy, port, mcc+mnc, name};
            }
            if(cr != null) 
            	cr.close();
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("queryAPNProxy", e.getMessage());
        }
        return proxyInfo;
    }
    
    /**
     * 
     * 方法作用及描述：根据运营商、代理主机和代理端口查询相应的APN
     * 借口调用说明：
     * @param context
     * @param carriers
     * @param host
     * @param port
     * @return
     */
    public static int queryNetAPN(Context context, int carriers, String host, String port) {
    	// Picks the apn value required for each carrier family and binds host and port as
    	// arguments. It returns the _id of the last matching row, or -1 when none match, the code
    	// is unknown or the query throws.
    	int id = -1;
        try {
        	Cursor cr = null;
        	String[] args = new String[]{host, port};
        	if(carriers == CARRIERS_CMCC || carriers == CARRIERS_CMCC02 || carriers == CARRIERS_CMCC07){
        		cr = context.getContentResolver().query(APN_URI, null, "apn = 'cmnet'  and proxy = ? and port = ?", args, null);
			} else if (carriers == CARRIERS_UNINET_3G) {
				 cr = context.getContentResolver().query(APN_URI, null,
						"apn = '3gnet' and proxy = ? and port = ?", args, null);
			} else if (carriers == CARRIERS_UNINET_2G) { //2G特殊处理
				 cr = context.getContentResolver().query(APN_URI, null,
						"apn = 'uninet'  and proxy = ? and port = ?", args, null);
			}else if (carriers == CARRIERS_CT || carriers == CARRIERS_CT12 || carriers == CARRIERS_CT13 || carriers == CARRIERS_CT99 || carriers == CARRIERS_CT120 || carriers == CARRIERS_CT_00) {
				// When the table has a ppppwd column, rows for this family must also carry ppppwd
				// '#777', which is the value addNetAPN puts into its inserts on such devices, so
				// an inserted row is found again next time.
				if(isPPPApn(context)){
					cr = context.getContentResolver().query(APN_URI, null, "apn = 'ctnet' and  ppppwd='#777' and proxy = ? and port = ?", args, null);
				}else{
					cr = context.getContentResolver().query(APN_URI, null, "apn = 'ctnet'  and proxy = ? and port = ?", args, null);
				}
			}else{
				cr = context.getContentResolver().query(APN_URI, null, "proxy = ? and port = ?", args, null);
			}
            while (cr != null && cr.moveToNext()) {
                String _id = cr.getString(cr.getColumnIndex("_id"));
                id = Integer.parseInt(_id);
            }
            if (cr != null) cr.close();
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("queryNetAPN()", e.getMessage());
        }
        return id;
    }
    
    /**
     * 
     * 方法作用及描述：查询当前APN是否已经保存
     * 借口调用说明：
     * @param context
     * @param host
     * @param port
     * @return
     */
    public static int queryNetAPN(Context context, String host, String port) {
    	// Both host and port must be non-empty; otherwise the method returns -1 without querying.
    	// Only rows with current = 1 are considered, which includes every row inserted from the
    	// templates.
    	int id = -1;
    	if(!Utils.isEmpty(host) && !Utils.isEmpty(port)){
        try {
	        Cursor cr = context.getContentResolver().query(APN_URI, null, "current = 1 and proxy = ? and port = ?", new String[]{host, port}, null);
	        while (cr != null && cr.moveToNext()) {
	            String _id = cr.getString(cr.getColumnIndex("_id"));
	            id = Integer.parseInt(_id);
	        }
	        if (cr != null) cr.close();
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("queryNetAPN", e.getMessage());
        }
    	}
        return id;
    }
    
    /**
     * Returns the _id of the first row whose apn equals either name, or -1. There is no try/catch
     * here, so a provider failure propagates to the caller; getCarriers(String) catches it. Both
     * names are concatenated into the selection text rather than bound as arguments.
     */
    public static int queryNetCarriersAPN(Context context, String wapApn, String netApn) {
    	int id = -1;
        Cursor cr = context.getContentResolver().query(APN_URI, null, " apn = '" + wapApn+ "' or apn='"+netApn+"'" , null, null);
        if (cr != null && cr.moveToNext()) {
            String _id = cr.getString(cr.getColumnIndex("_id"));
            id = Integer.parseInt(_id);
        }
        if (cr != null) cr.close();
        return id;
    }
    
    /**
     * 方法作用及描述：添加APN
     * @param carriers
     */
    public static int addNetAPN(Context context, int carriers, String host, String port) {
    	// Returns the new row's _id, or -1 when the code has no template, the insert returns no
    	// URI, or an exception occurs. Each failure path is reported through errorApnSetingInfo.
    	int id = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues value = setApnMap.get(carriers);
            if(value != null){
            	// These puts modify the shared template in setApnMap, so host and port also show
            	// up in the values checkCurrAPN returns afterwards.
            	value.put("proxy", host);
            	value.put("port", port);
            	
            	// isPPPApn queries the whole table just to check for the column; "#777" is added
            	// only when that column exists.
            	if (isPPPApn(context)){
            		value.put("ppppwd", "#777");
            	}
            	
            	// The provider returns the URI of the inserted row; querying that URI is how the
            	// generated _id is obtained.
            	Uri newRow = resolver.insert(APN_URI, value);
            	Cursor c = null;
            	if(newRow != null){
                    c = resolver.query(newRow, null, null, null, null);
                    try {
                        int _id = c.getColumnIndex("_id");  
                        c.moveToFirst();
                        id = c.getInt(_id);
                    } finally {
                        c.close();
                    }
            	}else{
            		MainApplication.errorApnSetingInfo("addNetAPN", "newRow is null");
            	}
               if (c != null) c.close();
	        }else {// value is null
	        	MainApplication.errorApnSetingInfo("addNetAPN", "value is null"); 
	        }
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("addNetAPN", e.getMessage());
        }
        return id;
    }
    
    
    /**
     * Updating the preferapn URI with "apn_id" makes that row the preferred APN. A result of zero
     * rows is logged, but nothing is retried or returned.
     */
    public static void setCurrAPN(Context context, int id) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues value = new ContentValues();
            value.put("apn_id", id);
            int updatevalue =  resolver.update(CURRENT_APN_URI, value, null, null);
            if(updatevalue <= 0){
            	MainApplication.errorApnSetingInfo("setCurrAPN", "updatevalue:"+updatevalue);
            }
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("setCurrAPN", e.getMessage() + "id:"+id);
        }
    }
    
    /**
     * Unlike setCurrAPN, the update count is not checked, and exceptions go only to Log.e.
     */
    public static void setCurrAPN2(Context context, int id) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues value = new ContentValues();
            value.put("apn2_id", id);
            resolver.update(CURRENT_APN_URI2, value, null, null);
        } catch (Exception e) {
            Log.e("setCurrAPN2", e.getMessage());
        }
    }
    
    /**
     * 方法作用及描述：检查APN是否处理
     * 借口调用说明：
     * @param context
     * @param host
     * @param port
     * @return
     */
    public static ContentValues checkCurrAPN(Context context, String host, String port) {
        // When the preferred row already uses the requested host and port, the carrier comes from
        // the subscriber id alone. Otherwise that row's mcc+mnc is used as the fallback numeric.
        // For example, a preferred row with numeric 46000 and a different proxy passes "46000", so
        // a device without a readable subscriber id still resolves to code 1.
        ContentValues apnValue = null;
        try {
            Cursor cr = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
            int id = -1;
            while (cr != null && cr.moveToNext()) {
                id = cr.getInt(cr.getColumnIndex("_id"));
                cr.getString(cr.getColumnIndex("apn"));
            }
            if (cr != null) cr.close();
            int carriers ;
            if(id > -1){
             String[] proxyInfo = queryAPNProxy(context, id);
             if(proxyInfo != null && proxyInfo.length == 4){
            	// If the preferred row's proxy column was null, queryAPNProxy has already turned
            	// it into "", so this equals call has a non-null receiver.
            	if(proxyInfo[0].equals(host) && proxyInfo[1].equals(port)){	
            		carriers = getCarriers("");
            	}else{
            		carriers = getCarriers(proxyInfo[2]);
            	}
            }else{//proxyInfo == null || proxyInfo.length != 4
            	carriers = getCarriers("");
              }
             
            }else{//id<=-1
            	carriers  = getCarriers("");
            }
            // Steps run in order: find an existing row with this proxy and port, otherwise insert
            // one from the template, then make it preferred. The id is stored under
            // "ValviZoSettingApn", which startAppApn reads back later.
            if (carriers > 0) {
                id = queryNetAPN(context, carriers, host, port);
                if (id == -1) {
                    id = addNetAPN(context, carriers, host, port);
                }
                
                if (id > -1) {
                    setCurrAPN(context, id);
                    SharedPreferences.Editor editor = MainApplication.mPref.edit();
                    editor.putString("ValviZoSettingApn", String.valueOf(id));
                    editor.commit();
                }
                
                // The returned template is the shared map entry; if addNetAPN ran, it now holds
                // the host and port just inserted.
                apnValue = setApnMap.get(carriers);
            }
            
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("checkCurrAPN", e.getMessage());
        }
        return apnValue;
    }
    
    /**
     * Same flow as checkCurrAPN, but for preferapn2. The id is stored under "ValviZoSettingApn2".
     */
    public static ContentValues checkCurrAPN2(Context context, String host, String port) {
        // Mirrors checkCurrAPN step by step, but reads the second preferred slot and selects the
        // row with setCurrAPN2.
        ContentValues apnValue = null;
        try {
            int id = -1;
            int carriers  ;
            Cursor cr = context.getContentResolver().query(CURRENT_APN_URI2, null, null, null, null);
            while (cr != null && cr.moveToNext()) {
                id = cr.getInt(cr.getColumnIndex("_id"));
                cr.getString(cr.getColumnIndex("apn"));
            }
            if (cr != null) cr.close();
            if(id > -1){
            	 String[] proxyInfo = queryAPNProxy(context, id);
            	 if(proxyInfo != null && proxyInfo.length == 4){
                	if(proxyInfo[0].equals(host) && proxyInfo[1].equals(port)){
                		carriers = getCarriers("");
                	}else{
                		carriers = getCarriers(proxyInfo[2]);
                	}
                }else{//proxyInfo == null || proxyInfo.length != 4
                	carriers  = getCarriers("");
                  }
            }else{// id<=-1
         	   carriers = getCarriers("");
            }
            if (carriers > 0) {
                id = queryNetAPN(context, carriers, host, port);
                if (id == -1) {
                    id = addNetAPN(context, carriers, host, port);
                }
                if (id > -1) {
                    setCurrAPN2(context, id);
                    SharedPreferences.Editor editor = MainApplication.mPref.edit();
                    // The id is saved under "FlashAppSettingApn2", which is the key startAppApn
                    // reads for the second slot.
                    editor.putString("FlashAppSettingApn2", String.valueOf(id));
                    editor.commit();
                }
                apnValue = setApnMap.get(carriers);
            }
            
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("checkCurrAPN2", e.getMessage()); 
        }
        return apnValue;
    }
    
    /**
     * Returns {id, apn, name, proxy, port} from the last row of the preferred-APN query. With no
     * rows it still returns {"-1", "", "", "", ""}; it returns null only when an exception is
     * caught. The column values themselves may be null.
     */
    public static String[] queryCurrAPN(Context context) {
    	String[] apn = null;
    	Cursor cr = null;
        try {
            cr = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
            int id = -1;
            String name = "";
            String apnStr = "";
            String proxy = "";
            String port = "";
            // isManualStartApn, isManualStopApn and isCheckApnSucc read index 2, the name, from
            // the array built after this loop.
            while (cr != null && cr.moveToNext()) {
                id = cr.getInt(cr.getColumnIndex("_id"));
                apnStr = cr.getString(cr.getColumnIndex("apn"));
                name = cr.getString(cr.getColumnIndex("name"));
                proxy = cr.getString(cr.getColumnIndex("proxy"));
                port = cr.getString(cr.getColumnIndex("port"));
            }
            apn = new String[]{String.valueOf(id), apnStr, name, proxy, port};
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("queryCurrAPN", e.getMessage());
        } finally{
        	if(cr != null) 
        		cr.close();
        }
        return apn;
    }
    
    /**
     * Matches the name exactly and uses only the first row, returning {id, apn, proxy, port,
     * numeric}, or null when no row matches.
     */
    public static String[] queryAPNByName(Context context, String name) {
        String[] apn = null;
        Cursor cr =  null;
        try {
            cr = context.getContentResolver().query(APN_URI, null, "name = ?", new String[]{name}, null);
            if (cr != null && cr.moveToNext()) {
                int id = cr.getInt(cr.getColumnIndex("_id"));
                String apnStr = cr.getString(cr.getColumnIndex("apn"));
                String proxy = cr.getString(cr.getColumnIndex("proxy"));
                String port = cr.getString(cr.getColumnIndex("port"));
                String numeric = cr.getString(cr.getColumnIndex("numeric"));
                
                apn = new String[]{String.valueOf(id), apnStr, proxy, port, numeric};
            }
        } catch (Exception e) {
        	MainApplication.errorApnSetingInfo("queryAPNByName", e.getMessage());
        } finally{
        	if(cr != null) 
        		cr.close();
        }
        return apn;
    }
    
    /**
     * 方法作用及描述：保存用户设置的APN节点
     * 借口调用说明：
     * @param context
     */
    public static void saveUserApn(Context context) {
        // Two independent passes record the user's preferred ids for slot 1 and slot 2 before the
        // app switches APNs. On an empty cursor, getInt after moveToFirst throws; the empty catch
        // swallows it and leaves the earlier saved key in place. Each commit writes synchronously.
        SharedPreferences.Editor editor = MainApplication.mPref.edit();
        int id = -1;
        Cursor cr = null;
        try {
            cr = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
            if(cr != null){
            	cr.moveToFirst();
            	id = cr.getInt(cr.getColumnIndex("_id"));
            }
            if (id > -1) {
                editor.putString("UserSettingApn", String.valueOf(id)).commit();
            }
        } catch (Exception e) {
        } finally{
        	if(cr != null) 
            	cr.close();
        }
        // Reset so that a failed second query cannot save slot 1's id as slot 2's.
        id = -1;
        try {
            cr = context.getContentResolver().query(CURRENT_APN_URI2, null, null, null, null);
            if(cr != null){
            	cr.moveToFirst();
            	id = cr.getInt(cr.getColumnIndex("_id"));
            }
            if (id > -1) {
                editor.putString("UserSettingApn2", String.valueOf(id)).commit();
            }
        } catch (Exception e) {
        } finally{
        	if(cr != null) 
            	cr.close();
        }
    }
    
    /**
     * Restores the ids saved by saveUserApn. A non-numeric stored value makes parseInt throw, and
     * nothing here catches that.
     */
    public static void stopappApn(Context context) {
        String apn = MainApplication.mPref.getString("UserSettingApn", "");
        if (!Utils.isEmpty(apn)) {
            setCurrAPN(context, Integer.parseInt(apn));
        }
        String apn2 = MainApplication.mPref.getString("UserSettingApn2", "");
        if (!Utils.isEmpty(apn2)) {
            setCurrAPN2(context, Integer.parseInt(apn2));
        }
    }
    
    /**
     * Runs only after a user APN id has been saved. It then rewrites proxy and port on every row
     * carrying the template name, whatever that row's carrier.
     */
    public static void changeproxy(Context context,String host, String port) {
    	 String apn = MainApplication.mPref.getString("UserSettingApn", "");
    	 if (!Utils.isEmpty(apn)) {
         	ContentValues values = new ContentValues();
         	values.put("proxy", host);
         	values.put("port", port);
         	context.getContentResolver().update(APN_URI, values, "name = ? ", new String[]{"加速宝"});
         }
	}
    
    /**
     * Prefers the id saved by checkCurrAPN. Without it, the method falls back to a current = 1 row
     * matching the saved proxy host and port, and requires id > 0, so a row with _id 0 is never
     * selected this way. The second slot is restored independently.
     */
    public static void startAppApn(Context context) {
        String value = MainApplication.mPref.getString("ValviZoSettingApn", "");
        if(!Utils.isEmpty(value)){
        	setCurrAPN(context, Integer.parseInt(value));
		}else{
			String hostValue = MainApplication.mPref.getString("ValvizoProxyHost", "");
	        String portValue = MainApplication.mPref.getString("ValvizoProxyPort", "");
	        int id = queryNetAPN(context, hostValue, portValue);
	        if (id > 0){
	        	setCurrAPN(context, id);
	        }
		}
        String value2 = MainApplication.mPref.getString("FlashAppSettingApn2", "");
        if(!Utils.isEmpty(value2)){
        	setCurrAPN2(context, Integer.parseInt(value2));
        }
    }
    
    
    /**
     * Renames every row whose name equals oldName; the update count is not checked.
     */
    public static void updateAPNName(Context context, String oldName, String newName) {
        ContentValues values = new ContentValues(); 
        values.put("name", newName); 
        context.getContentResolver().update(APN_URI, values, "name = ?", new String[]{oldName});
    }
    
    /**
     * Both user and name must match, so rows with the same user under another name are left
     * unchanged.
     */
    public static void updateAPNUser(
    		Context context, String oldUser, String newUser, String apnName) {
        ContentValues values = new ContentValues(); 
        values.put("user", newUser);  
        context.getContentResolver().update(APN_URI, values, "user = ? and name = ? ", new String[]{oldUser, apnName });
    }
    
    /**
     * Deletes by the _id saved under "ValviZoSettingApn" and then removes that key, whether or not
     * a row was actually deleted.
     */
    public static void deleteAPN(Context context) {
    	context.getContentResolver().delete(APN_URI, "_id = ? ", new String[]{MainApplication.mPref.getString("ValviZoSettingApn", "")});
    	MainApplication.mPref.edit().remove("ValviZoSettingApn").commit();
    	Log.i("APN", "已删除");
    }
    
    /**
     * 方法作用及描述：判断是否需要手工设置
     * 借口调用说明：
     * @param context
     * @return
     */
    public static boolean isManualStartApn(Context context) {
    	// On API level 10 and below, this always returns false. On newer levels, it returns true
    	// whenever the preferred APN's name differs from the template name, including when
    	// queryCurrAPN returned null.
    	if (Build.VERSION.SDK_INT > 10){
    		String[] currApn = queryCurrAPN(context);
    		if (currApn != null && currApn[2].equals("加速宝")){
    			return false;
    		}else{ //手动设置
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * 方法作用及描述：判断是否需要手工关闭 
     * 借口调用说明：
     * @param context
     * @return
     */
    public static boolean isManualStopApn(Context context) {
        // Uses the same test as isManualStartApn.
        if (Build.VERSION.SDK_INT > 10){
	        String[] currApn = queryCurrAPN(context);
	        if (currApn != null && currApn[2].equals("加速宝")){
	            return false;
	        }else{//手动关掉
	        	return true;
	        }
        }
        return false;
    }
    
    /**
     * 方法作用及描述：检查当前APN是否成功
     * 借口调用说明：
     * @param context
     * @return
     */
    public static boolean isCheckApnSucc(Context context) {
    	// True only when the preferred row carries the template name; a null result or a caught
    	// exception gives false.
    	try {
    	    String[] currApn = queryCurrAPN(context);
	        if (currApn != null && currApn[2].equals("加速宝")){
	        	return true;
	        }
    	} catch (Exception e) {
    		MainApplication.errorApnSetingInfo("isCheckApnSucc", e.getMessage());
    	}
        return false;
    }
    
    /**
     * Reads the int stored under "proxyFlag"; any positive value counts as success, and the
     * default 0 gives false.
     */
    public static boolean isApnProxySucc() {
    	int proxyFalg = MainApplication.mPref.getInt("proxyFlag", 0);
    	
        return proxyFalg > 0;
    }
    
    
    
    /**
     * Checks only whether the table has a ppppwd column, not what any row contains. There is no
     * try/catch, so a provider failure reaches the caller.
     */
    public static boolean isPPPApn(Context context) {
        boolean isPPP = false;
        Cursor cr = context.getContentResolver().query(APN_URI, null, null, null, null);
        if (cr != null) {
            cr.moveToFirst();
            int nameId = cr.getColumnIndex("ppppwd");
            if(nameId >= 0){
            	isPPP = true;
            }
        }
        if (cr != null) cr.close();
        
        return isPPP;
    }
    

    /**
     * True when the subscriber id starts with one of the four prefixes that getCarriers(String)
     * maps to CARRIERS_CT, CARRIERS_CT99, CARRIERS_CT12 and CARRIERS_CT13. The 310 prefixes are
     * not included, and a null id gives false.
     */
    public static boolean isDianXin() {
    	TelephonyManager telManager = (TelephonyManager)MainApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId(); 
        if(imsi == null) {
        	return false;
        }
        
    	return imsi.startsWith("46003") || imsi.startsWith("46099") || imsi.startsWith("46012") || imsi.startsWith("46013");
    }
    
    /**
     * Joins the carriers table's column names, each followed by "|". For example, columns _id and
     * name give "_id|name|". A failure returns whatever had been collected so far, or "".
     */
    public static String getCarriesTable(Context context){
    	 String value = "";
        try {
             Cursor  cursor = context.getContentResolver().query(APN_URI, null, null, null, null);
             
        	 for (int i = 0; i < cursor.getColumnCount(); i++) {
        		 String columnName = cursor.getColumnName(i);
        		 value += columnName + "|";
				}
        	 cursor.close();
        	 
        } catch (Exception e) {
        }
		return value;
        
    }
    
    /**
     * Builds the same "|"-separated list for the preferred-APN URI, but without a try/catch, so
     * exceptions reach the caller.
     */
    public static String getcurrent_apn_uri(Context context){
   	 String value = "";
       
            Cursor  cursor = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
            
            for (int i = 0; i < cursor.getColumnCount(); i++) {
				String columnName = cursor.getColumnName(i);
				value += columnName + "|";
			}
            cursor.close();
       
	        return value;
       
   }
    
    
    
}
