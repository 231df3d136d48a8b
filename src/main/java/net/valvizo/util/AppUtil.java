/*
 * Builds a text report of every installed package, giving each one's id, label and version, tagged
 * with the stored ValvizoUserId.
 */
package net.valvizo.util;

import android.content.pm.PackageInfo;

import java.util.List;

import net.valvizo.app.MainApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil
{

  public static String getallApps()
  {
    List<PackageInfo> AppInfolist=Utils.getAllApps(MainApplication.appContext);
  	JSONObject json;
  	JSONArray list = new JSONArray();
  	for (int i = 0; i < AppInfolist.size(); i++) {
  		// A package whose entry throws JSONException is left out, and the loop continues with the
  		// next one.
  		try {
  			json=new JSONObject();
  			json.put("id", AppInfolist.get(i).packageName);
  			json.put("name", AppInfolist.get(i).applicationInfo.loadLabel(MainApplication.appContext.getPackageManager()));
  			json.put("ver", AppInfolist.get(i).versionName);
  			list.put(json);
  		} catch (JSONException e) {
  			e.printStackTrace();
  		}
  		        
  		
  	}
  	StringBuffer appmsg= new StringBuffer();
  	String userid=MainApplication.preferences.getString("ValvizoUserId", "");
  	// The outer object is assembled by hand, with unquoted keys and a single-quoted deviceid
  	// wrapped around the JSONArray's own text. The update and delete arrays are always empty.
  	appmsg.append("{");
  	appmsg.append("deviceid:'").append(userid).append("',");
  	appmsg.append("add:").append(list).append(",");
  	appmsg.append("update:[]").append(",");
  	appmsg.append("delete:[]");
  	appmsg.append("}");
    return appmsg.toString();
   
  }
}
