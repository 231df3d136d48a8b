/*
 * Creates and activates a proxied APN row in the device's APN table and can switch back to the
 * user's own APN. generateAPN picks a template APN for the SIM's numeric code, first from the
 * system table via getSysApnList and otherwise from the bundled default_apns.xml via
 * getXmlApnList. It sets the proxy on that template, updates or inserts the row, and activates it.
 * It saves the proxied row's ID and the user's prior APN ID in MainApplication.preferences under
 * ValviZoSettingApn and UserSettingApn, and startValviZoApn and stopValviZoApn read those keys
 * later to switch between the two.
 */
package net.valvizo.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;

import org.xmlpull.v1.XmlPullParser;

public class ApnUtil
{
  /**
   * This name is written into the proxied row, and getAPNId finds that row again by substring
   * match on it. Changing the name means rows created earlier are no longer found.
   */
  public static final String APN_NAME_STR = "加速宝";

  public static final String APN_PROXY = "valvizo";
  
  /**
   * Prefix for the labels passed to MainApplication.errorApnSetingInfo.
   */
  public String TAG = "ApnUtil";

  /**
   * ID of the proxied APN row as set by the latest generateAPN call, and "" before that. Local
   * variables named apnId in the other methods shadow this field.
   */
  private String apnId = "";
  
  /**
   * No Exception leaves this method. Every failure, from a null context to an empty saved ID, is
   * caught at the end and reported through MainApplication.errorApnSetingInfo, so callers get no
   * signal of success.
   */
  public void generateAPN(Context context, String proxy, String port)
  {
    try
    {
      if (context == null)
        throw new Exception("context is null");
      
      ContentValues addApn = null;

      // This value is the key both template sources are matched on. getSysApnList compares it for
      // exact equality, and getXmlApnList matches it as a substring of the XML numeric attribute.
      String numeric = GetBaseInfo.getIMSI();

      if (numeric == null)
        throw new Exception("imsi is null");

      List<ContentValues> systemApnList = getSysApnList(context, numeric);

      // A system row is preferred, and the XML asset is read only when no matching system row
      // exists.
      if ((systemApnList != null) && (systemApnList.size() > 0))
        addApn = (ContentValues)systemApnList.get(0);

      if (addApn == null)
      {
        List apnList = getXmlApnList(context, numeric);

        if ((apnList != null) && (apnList.size() > 0))
          addApn = (ContentValues)apnList.get(0);
      }

      if (addApn == null)
        throw new Exception("addApn is null");

      // The template keeps its apn, user, password, numeric, mcc and mnc. The name, proxy, port
      // and type are replaced and the MMS proxy settings are cleared, so the row keeps the
      // carrier's access point and credentials but routes through the given proxy.
      addApn.put("name", APN_NAME_STR);
      addApn.put("port", port);
      addApn.put("proxy", proxy);
      addApn.put("type", "default,internet,hipri");
      addApn.put("mmsproxy", "");
      addApn.put("mmsport", "");

      // Passing false requires the row's proxy to be non-empty and to contain the given proxy, so
      // a matching name alone does not cause a row to be reused.
      this.apnId = getAPNId(context, APN_NAME_STR, proxy, false);

      if (!Utils.isEmpty(this.apnId))
      {
        // An existing row is rewritten only when haveUpdate reports a difference. haveUpdate also
        // reports one when its query fails.
        if (haveUpdate(context, this.apnId, addApn))
          update(context, this.apnId, addApn);
      }
      else
      {
        // insert throws when the template lacks a name or apn, or has a numeric of three
        // characters or fewer. That throw ends generateAPN here with nothing activated or saved.
        this.apnId = insert(context ,addApn);
      }

      // This records the APN that was active before the switch. If nothing is active, or the
      // proxied row is already current (as on a second run), the user's APN is instead taken from
      // the XML default via addDefaultApn rather than saving the proxied row as the user's APN.
      String userApn = queryCurrAPN(context);

      if ((Utils.isEmpty(userApn)) || (userApn.equals(this.apnId)))
        userApn = addDefaultApn(context, numeric);

      // Activation happens before the IDs are checked and saved, so the proxied APN can be active
      // even when a later check throws.
      if (!Utils.isEmpty(this.apnId)) {
        activateApnById(context, this.apnId);
      }
      SharedPreferences.Editor editor = MainApplication.preferences.edit();

      // Both IDs go onto one editor and are committed together. If either is empty, the throw
      // skips commit and neither key changes: for example, apnId "12" with userApn null leaves
      // both stored keys as they were.
      if (Utils.isEmpty(this.apnId))
        throw new Exception("sysApn is null");

      editor.putString("ValviZoSettingApn", this.apnId);

      if (Utils.isEmpty(userApn))
        throw new Exception("userApn is null");
      editor.putString("UserSettingApn", userApn);

      editor.commit();
    }
    catch (Exception e)
    {
      String trace = MainApplication.getTraceInfo(e);
      MainApplication.errorApnSetingInfo(this.TAG + ":generateAPN", trace + e.getMessage());
    }
  }

  public String getAPNId(Context context, String sysApnName, String sysApnProxy, boolean allEqual)
  {
    Cursor cursor = context.getContentResolver().query(ApnUtils.APN_URI, null, null, null, null);

    String apnId = "";
    while ((cursor != null) && (cursor.moveToNext()))
    {
      String apnName = getColumnValue(cursor, "name");
      String apnProxy = getColumnValue(cursor, "proxy");

      if ((Utils.isEmpty(apnName)) || (!apnName.contains(sysApnName)))
        continue;

      if (allEqual)
      {
        if ((!Utils.isEmpty(apnProxy)) && (!apnProxy.contains(sysApnProxy)))
          continue;

        apnId = getColumnValue(cursor, "_id");
        break;
      }
      
      if ((Utils.isEmpty(apnProxy)) || (!apnProxy.contains(sysApnProxy)))
        continue;

      apnId = getColumnValue(cursor, "_id");
      break;
    }

    if (cursor != null)
      cursor.close();
      return apnId;
  }

  /**
   * Returns false only when the row with this _id exists and all twelve compared fields match. A
   * missing row, a query error, or a null field on either side yields true, because isEquals
   * treats null as unequal.
   */
  public boolean haveUpdate(Context context, String apnId, ContentValues cvUpdate)
  {
    boolean isUpdate = true;
    try
    {
      Cursor cursor = context.getContentResolver().query(ApnUtils.APN_URI, null, " _id=? ", new String[] { apnId }, null);

      if ((cursor != null) && (cursor.moveToFirst()))
      {
        String oldName = getColumnValue(cursor, "name");
        String oldProxy = getColumnValue(cursor, "proxy");
        String oldPort = getColumnValue(cursor, "port");
        String oldApn = getColumnValue(cursor, "apn");
        String oldUser = getColumnValue(cursor, "user");
        String oldPwd = getColumnValue(cursor, "password");
        String oldNumeric = getColumnValue(cursor, "numeric");
        String oldMnc = getColumnValue(cursor, "mnc");
        String oldMcc = getColumnValue(cursor, "mcc");
        String oldType = getColumnValue(cursor, "type");
        String oldCurrent = getColumnValue(cursor, "current");
        String oldAuthtype = getColumnValue(cursor, "authtype");

        String newName = cvUpdate.getAsString("name");
        String newProxy = cvUpdate.getAsString("proxy");
        String newPort = cvUpdate.getAsString("port");
        String newApn = cvUpdate.getAsString("apn");
        String newUser = cvUpdate.getAsString("user");
        String newPwd = cvUpdate.getAsString("password");
        String newNumeric = cvUpdate.getAsString("numeric");
        String newMcc = cvUpdate.getAsString("mcc");
        String newMnc = cvUpdate.getAsString("mnc");
        String newType = cvUpdate.getAsString("type");
        String newCurrent = cvUpdate.getAsString("current");
        String newAuthtype = cvUpdate.getAsString("authtype");

        if ((isEquals(oldName, newName)) && (isEquals(oldApn, newApn)) && (isEquals(oldProxy, newProxy)) && (isEquals(oldPort, newPort)) && (isEquals(oldUser, newUser)) && (isEquals(oldPwd, newPwd)) && (isEquals(oldNumeric, newNumeric)) && (isEquals(oldAuthtype, newAuthtype)) && (isEquals(oldType, newType)) && (isEquals(oldMcc, newMcc)) && (isEquals(oldMnc, newMnc)) && (isEquals(oldCurrent, newCurrent)))
        
          isUpdate = false;
      }

      if (cursor != null)
        cursor.close();

    }
    catch (Exception e)
    {
      Log.e("haveUpdate", e.getMessage());
      MainApplication.errorApnSetingInfo(this.TAG + ":haveUpdate", e.getMessage());
    }
    return isUpdate;
  }

  /**
   * Returns false when cvUpdate is null or no row was updated. A provider exception is logged and
   * rethrown to the caller.
   */
  public boolean update(Context context, String apnId, ContentValues cvUpdate)
  {
    boolean success = true;

    if (cvUpdate != null)
    {
      int count = 0;
      try
      {
        count = context.getContentResolver().update(ApnUtils.APN_URI, 
          cvUpdate, " _id=? ", new String[] { 
          apnId });
      }
      catch (Exception e)
      {
        Log.e("update", e.getMessage());
        MainApplication.errorApnSetingInfo(this.TAG + ":update", e.getMessage());
        throw e;
      }
      finally
      {
        if (count <= 0)
          success = false;
      }
    }
    else
    {
      success = false;
    }
    return success;
  }

  /**
   * Copies selected fields into a fresh ContentValues rather than inserting cvSetting directly,
   * and marks the row current. Returns the new row's _id read back through the returned URI, or
   * null when the provider returns no URI. Every failure is logged and rethrown.
   */
  public String insert(Context context, ContentValues cvSetting) throws Exception{

    String apnId = "";
    try
    {
      ContentResolver resolver = context.getContentResolver();
      ContentValues cv = new ContentValues();

      String name = cvSetting.getAsString("name");

      if (!Utils.isEmpty(name))
      {
        cv.put("name", name);
      }
      else
      {
        throw new Exception("name is not null");
      }
      String apn = cvSetting.getAsString("apn");

      if (!Utils.isEmpty(apn))
      {
        cv.put("apn", apn);
      }
      else
      {
        throw new Exception("apn is not null");
      }

      cv.put("proxy", cvSetting.getAsString("proxy"));

      cv.put("port", cvSetting.getAsString("port"));

      cv.put("user", cvSetting.getAsString("user"));

      cv.put("password", cvSetting.getAsString("password"));

      String authType = cvSetting.getAsString("authtype");

      // authtype is stored as an integer. An empty value or the text "null" leaves the column
      // unset, and a non-numeric value throws NumberFormatException, which is logged and rethrown
      // like any other failure.
      if ((!Utils.isEmpty(authType)) && (!authType.equalsIgnoreCase("null")))
        cv.put("authtype", Integer.valueOf(authType));

      cv.put("type", cvSetting.getAsString("type"));

      cv.put("mmsproxy", cvSetting.getAsString("mmsproxy"));

      cv.put("mmsport", cvSetting.getAsString("mmsport"));

      cv.put("current", Integer.valueOf(1));
      
      String numeric = cvSetting.getAsString("numeric");

      // numeric must be longer than three characters because, when mcc or mnc is missing, its
      // first three characters become mcc and the rest become mnc. For example, "310260" gives mcc
      // "310" and mnc "260".
      if ((!Utils.isEmpty(numeric)) && (numeric.length() > 3))
      {
        cv.put("numeric", numeric);
      }
      else
      {
        throw new Exception("numeric is not null");
      }
      
      String mcc = cvSetting.getAsString("mcc");
      
      if (Utils.isEmpty(mcc))
      {
        mcc = numeric.substring(0, 3);
      }
      String mnc = cvSetting.getAsString("mnc");
      
      if (Utils.isEmpty(mnc))
      {
        mnc = numeric.substring(3, numeric.length());
      }
      cv.put("mcc", mcc);

      cv.put("mnc", mnc);

      // The ppppwd value is written only when isPPPApn finds that column in the APN table.
      if (isPPPApn(context))
        cv.put("ppppwd", "#777");

      Uri newRow = resolver.insert(ApnUtils.APN_URI, cv);

      if (newRow != null)
      {
        // The returned URI names the new row, so querying it reads back the provider-assigned _id.
        Cursor c = resolver.query(newRow, null, null, null, null);
        c.moveToFirst();
        apnId = getColumnValue(c, "_id");

        if (c != null)
          c.close();
      }
      else
      {
        apnId = null;
      }
    }
    catch (Exception e)
    {
      String trace = MainApplication.getTraceInfo(e);
      MainApplication.errorApnSetingInfo(this.TAG + "：insert", trace + e.getMessage());
      throw e;
    }
    return apnId;
  }

  /**
   * Returns null when nothing is current or the query fails. Errors are logged here, not thrown.
   */
  public String queryCurrAPN(Context context)
  {
    Cursor cursor = null;
    String apnId = null;
    try
    {
      cursor = context.getContentResolver().query(ApnUtils.CURRENT_APN_URI, null, null, null, null);

      // If several rows come back, the last one with an _id wins; the ID is read as a long.
      while ((cursor != null) && (cursor.moveToNext()))
      {
        int index = cursor.getColumnIndex("_id");

        if (index <= -1)
          continue;

        apnId = String.valueOf(cursor.getLong(index));
      }

      if (cursor != null)
        cursor.close();

    }
    catch (Exception e)
    {
      Log.e("queryCurrAPN", e.getMessage());
      MainApplication.errorApnSetingInfo(this.TAG + "：queryCurrAPN", e.getMessage());
    }
    return apnId;
  }

  /**
   * Makes apnId the current APN by writing apn_id to ApnUtils.CURRENT_APN_URI, and returns true
   * when at least one row changed. An empty ID returns false without touching the provider.
   * Provider exceptions are rethrown, so they propagate out of startValviZoApn and stopValviZoApn,
   * which do not catch them.
   */
  public boolean activateApnById(Context context, String apnId)
  {
    boolean isSuccess = false;
    try
    {
      if (!Utils.isEmpty(apnId))
      {
        ContentResolver resolver = context.getContentResolver();

        ContentValues cv = new ContentValues();

        cv.put("apn_id", apnId);

        int count = resolver.update(ApnUtils.CURRENT_APN_URI, cv, null, null);

        if (count > 0)
          isSuccess = true;
      }
    }
    catch (Exception e)
    {
      Log.e("activateApnById", e.getMessage());
      String trace = MainApplication.getTraceInfo(e);
      MainApplication.errorApnSetingInfo("activateApnById", trace + e.getMessage());
      throw e;
    }
    return isSuccess;
  }

  /**
   * Switches back to the APN that generateAPN saved as UserSettingApn. Without a saved ID, it
   * falls back to the XML default for the current SIM and inserts that row if none exists yet. The
   * fallback ID is not saved.
   */
  public void stopValviZoApn(Context context)
  {
    String userApn = MainApplication.preferences.getString("UserSettingApn", "");

    if (!Utils.isEmpty(userApn))
    {
      activateApnById(context, userApn);
    }
    else
    {
      String numeric = GetBaseInfo.getIMSI();
      userApn = addDefaultApn(context, numeric);
      if (!Utils.isEmpty(userApn))
        activateApnById(context,userApn);
    }
  }

  /**
   * Reactivates the proxied APN saved as ValviZoSettingApn. Without one, it asks
   * ApnUtils.queryNetAPN for a row matching the stored proxy host and port, and activates it only
   * when the returned ID is positive.
   */
  public void startValviZoApn(Context context)
  {
    String sysApn = MainApplication.preferences.getString("ValviZoSettingApn", "");

    if (!Utils.isEmpty(sysApn))
    {
      activateApnById(context, sysApn);
    }
    else
    {
      String proxy = MainApplication.preferences.getString("ValvizoProxyHost", "");
      String port = MainApplication.preferences.getString("ValvizoProxyPort", "");
      int apnId = ApnUtils.queryNetAPN(context, proxy, port);
      if (apnId > 0)
        activateApnById(context, String.valueOf(apnId));
    }
  }

  /**
   * Returns at most one template: the first row with no proxy, a numeric exactly equal to the
   * given one, and an apn containing "net". Rows failing the filter are skipped, and the break
   * after the add ends the scan. numeric must not be null, since it is the receiver of equals.
   */
  public List<ContentValues> getSysApnList(Context context, String numeric)
  {
    List<ContentValues> addApnList = new ArrayList();

    Cursor cursor = context.getContentResolver().query(ApnUtils.APN_URI, null, null, null, null);

    while ((cursor != null) && (cursor.moveToNext()))
    {
      String proxy = getColumnValue(cursor, "proxy");

      String currNumeric = getColumnValue(cursor, "numeric");

      String apn = getColumnValue(cursor, "apn");

        if ((!Utils.isEmpty(proxy)) || (Utils.isEmpty(currNumeric)) || (!numeric.equals(currNumeric)) || (Utils.isEmpty(apn)) || (!apn.contains("net")))
          continue;

        ContentValues values = new ContentValues();

        String name = getColumnValue(cursor, "name");

        String port = getColumnValue(cursor, "port");

        String user = getColumnValue(cursor, "user");

        String pasd = getColumnValue(cursor, "password");

        String atp = getColumnValue(cursor, "authtype");

        String type = getColumnValue(cursor, "type");

        String active = getColumnValue(cursor, "current");

        String mcc = getColumnValue(cursor, "mcc");

        String mnc = getColumnValue(cursor, "mnc");

        // A null user or password becomes "" so the template carries empty text instead of null
        // into later comparisons and inserts.
        if (user == null) {
          user = "";
        }
        if (pasd == null) {
          pasd = "";
        }
        values.put("name", name);

        values.put("proxy", proxy);

        values.put("apn", apn);

        values.put("password", pasd);

        values.put("port", port);

        values.put("user", user);

        values.put("numeric", currNumeric);

        values.put("authtype", atp);

        values.put("type", type);

        values.put("mcc", mcc);

        values.put("mnc", mnc);

        values.put("current", active);

        addApnList.add(values);
      
      break;
    }

    if (cursor != null) {
      cursor.close();
    }
    return addApnList;
  }

  /**
   * Walks default_apns.xml with a pull parser and returns a one-element list holding the first apn
   * element whose apn contains "net", whose numeric attribute contains the given numeric, and
   * which has neither proxy nor mmsproxy. Otherwise it returns an empty list. Asset or parse
   * errors are logged and also give an empty list. The finally block closes the stream, including
   * after the early return.
   */
  public List<ContentValues> getXmlApnList(Context context, String numeric)
  {
    List<ContentValues> sArray = new ArrayList();
    InputStream stream = null;
    try
    {
      stream = getXmlInputStream(context);

      if (stream != null)
      {
        XmlPullParser parser = Xml.newPullParser();

        if (parser != null)
        {
          parser.setInput(stream, "utf-8");
          int evtType = parser.getEventType();
          // 1 is XmlPullParser.END_DOCUMENT and case 2 is START_TAG. Every branch either advances
          // the parser or returns, so the loop always moves toward document end.
          while (evtType != 1)
          {
            switch (evtType)
            {
            case 2:
            	
              if (!("apn".equals(parser.getName())))
              {
                evtType = parser.next();
                break;
              }

              String apn = parser.getAttributeValue(null, "apn");

              String currNumeric = parser.getAttributeValue(null, 
                "numeric");

              String proxy = parser.getAttributeValue(null, "proxy");

              String mmsproxy = parser.getAttributeValue(null, "mmsproxy");

              if (Utils.isEmpty(apn))
              {
                evtType = parser.next();
                break;
              }

              if (!apn.contains("net"))
              {
                evtType = parser.next();
                break;
              }

              // Only proxy-free entries qualify, so the template carries no proxy of its own
              // before generateAPN adds one.
              if ((!Utils.isEmpty(currNumeric)) && (currNumeric.contains(numeric))&& (Utils.isEmpty(proxy)) && (Utils.isEmpty(mmsproxy)))
              {
                String name = parser.getAttributeValue(null, "name");

                String mcc = parser.getAttributeValue(null, "mcc");

                String mnc = parser.getAttributeValue(null, "mnc");

                String user = parser.getAttributeValue(null, "user");

                String password = parser.getAttributeValue(null, 
                  "password");

                String port = parser.getAttributeValue(null, "port");

                String mmsport = parser.getAttributeValue(null, "mmsport");

                String type = parser.getAttributeValue(null, "type");

                ContentValues addApn = new ContentValues();

                addApn.put("name", name);

                addApn.put("proxy", proxy);

                addApn.put("apn", apn);

                addApn.put("password", password);

                addApn.put("port", port);

                addApn.put("user", user);

                addApn.put("numeric", currNumeric);

                addApn.put("type", type);

                addApn.put("mcc", mcc);

                addApn.put("mnc", mnc);
                if (!Utils.isEmpty(mmsproxy)) {
                  addApn.put("mmsproxy", mmsproxy);
                }
                if (!Utils.isEmpty(mmsport)) {
                  addApn.put("mmsport", mmsport);
                }

                sArray.add(addApn);

                // only the first matching entry is needed
                return sArray;
              } else {
            	  evtType = parser.next();
              }

              break;
              
            default:
              evtType = parser.next();
            }

          }

        }

      }

    }
    catch (Exception e)
    {
      Log.e("getXmlApnList", e.getMessage());
      MainApplication.errorApnSetingInfo(this.TAG + ":getXmlApnList", e.getMessage());
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          Log.e("getXmlApnList", e.getMessage());
        }
      }
    }
    return sArray;
  }

  /**
   * Returns null when the asset cannot be opened, which makes getXmlApnList return an empty list.
   */
  private InputStream getXmlInputStream(Context context) {
    InputStream inStream = null;
    try {
      inStream = context.getResources().getAssets().open("default_apns.xml");
    } catch (IOException e) {
      Log.e("getXmlInputStream", e.getMessage());
      MainApplication.errorApnSetingInfo(new StringBuilder(String.valueOf(this.TAG)).append(":getXmlInputStream").toString(), e.getMessage());
    }
    return inStream;
  }
  
  /**
   * The SIM's MCC+MNC, e.g. "46000", the form default_apns.xml matches on; null without a SIM.
   * Read the same way as in generateAPN.
   */
  public String getNumericByIMSI(Context context)
  {
    return GetBaseInfo.getIMSI();
  }

  /**
   * Finds or creates the carrier's default APN row from the first XML match. Because allEqual is
   * true, an existing row whose name contains the template's name and whose proxy is empty is
   * reused; otherwise the template is inserted. The result is the ID, or null or "" when there is
   * no template or insert fails, so callers test it with Utils.isEmpty.
   */
  public String addDefaultApn(Context context, String numeric) {
    String apnId = null;
    try {
      List<ContentValues> sources = getXmlApnList(context, numeric);

      if ((sources != null) && (sources.size() > 0)) {
        ContentValues cv = (ContentValues)sources.get(0);
        if ((cv != null) && (!Utils.isEmpty(cv.getAsString("name")))) {
          apnId = getAPNId(context, cv.getAsString("name"), cv.getAsString("proxy"), true);
          if (Utils.isEmpty(apnId))
            apnId = insert(context, cv);
        }

      }
      else
      {
        apnId = null;
      }
    }
    catch (Exception e) {
      Log.e("addDefaultApn", e.getMessage());
      MainApplication.errorApnSetingInfo(this.TAG + ":addDefaultApn", e.getMessage());
    }
    return apnId;
  }
  

  /**
   * Returns "" when the cursor has no such column. An existing column's value is passed through as
   * the cursor gives it and may be null, hence the null checks in getSysApnList.
   */
  private String getColumnValue(Cursor cursor, String colName)
  {
    int index = cursor.getColumnIndex(colName);

    if (index > -1)
      return cursor.getString(index);

    return "";
  }
  
  /**
   * null on either side counts as different, even null against null, so haveUpdate reports a
   * change whenever a compared field is null.
   */
  public boolean isEquals(String v1, String v2)
  {
    return (v1 != null) && (v2 != null) && (v1.equals(v2));
  }

  /**
   * Checks only the table's schema. getColumnIndex answers from the cursor's column names, so the
   * result holds even when the table has no rows and moveToFirst fails.
   */
  private boolean isPPPApn(Context context) {
    Cursor cursor = context.getContentResolver().query(ApnUtils.APN_URI, null, null, null, null);

    boolean isPPPApn = false;

    if (cursor != null)
    {
      cursor.moveToFirst();

      if (cursor.getColumnIndex("ppppwd") >= 0)
      {
        isPPPApn = true;
      }
      
    }

    if (cursor != null)
      cursor.close();
      return isPPPApn;
  }
  
}
