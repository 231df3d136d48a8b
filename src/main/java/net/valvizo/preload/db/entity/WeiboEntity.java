/*
 * Stores a weibo post in the weibo table and builds the styled text shown in a list.
 * getListViewSpannableString builds the text on first use and caches it in a transient field. The
 * text is "@name：text" when a screen name exists, and the plain text otherwise. Mention matches
 * from WeiboPatterns.MENTION_URL become links, which are then restyled with no underline and the
 * screen-name color.
 */
package net.valvizo.preload.db.entity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = WeiboEntity. TABLE_NAME)
public class WeiboEntity extends Entity {
	private static final long serialVersionUID = 1L;
	
	public static final String TABLE_NAME = "weibo";
	
	public static final int STATUS_NEW = 0;
	public static final int STATUS_BROWSE = 1;
	public static final int STATUS_READ = 2;
	
	public static final int TYPE_NEW = 0;
	public static final int TYPE_RETWEETED = 1;
	
	@Column
	public String appId;
	
	@Expose @Column
	public String wid;
	
	@Expose @Column
	public String rwid;
  
	@Expose @Column
	public String source;
    
	@Expose @Column
	public String text;
	
	@Column
	public String brief;
	
	@Expose @Column
	public String screenName;
	
	@Expose @Column 
	public String profileImageUrl; 	
	
	@Expose @Column
	public long created;
	
	@Column
	public int status = STATUS_NEW;
	
	@Column
	public int type = TYPE_NEW;
	
	@Column 
	public String taskId;
	
	/**
	 * Neither this list nor retweetedWeibo is a column; getPicCount treats a null list as zero
	 * pictures.
	 */
	public List<WeiboUrlEntity> picUrls = new ArrayList<WeiboUrlEntity>() ;
	
	public WeiboEntity retweetedWeibo;
	
	public int getPicCount(){
		return this.picUrls == null ? 0: this.picUrls.size();
	}
	
	/**
	 * Transient, so Java serialization skips it; a deserialized entity rebuilds the text on first
	 * access.
	 */
	private transient SpannableString listViewSpannableString;

	public SpannableString getListViewSpannableString() {
		// An empty cached value counts as missing, so a post whose built text is empty is rebuilt
		// on every call.
		if (!TextUtils.isEmpty(this.listViewSpannableString)) {
			return this.listViewSpannableString;
		} else {
			addJustHighLightLinks(this);
			return this.listViewSpannableString;
		}
	}

	public void setListViewSpannableString(SpannableString file) {
		this.listViewSpannableString = file;
	}
	
	public static void addJustHighLightLinks(WeiboEntity bean) {
		if (bean != null) {
			bean.setListViewSpannableString(buildOriWeiboSpannalString(bean));
		}
	}
	
	private static SpannableString buildOriWeiboSpannalString(WeiboEntity oriMsg) {
		SpannableString weiboContent = null;
		String name = oriMsg.screenName;
		if (!TextUtils.isEmpty(name)) {
			// Joins the name and the text with a full-width colon, which puts the screen name
			// inside the text that the mention pattern scans.
			name = "@" + name + "\uff1a" + oriMsg.text;
			weiboContent = convertNormalStringToSpannableString(name);
		} else {
			weiboContent = convertNormalStringToSpannableString(oriMsg.text);
		}
		return weiboContent;
	}

	/**
	 * txt must be non-null, because startsWith is called on it; a text that both starts with "["
	 * and ends with "]" gets one trailing space before linking.
	 */
	private static SpannableString convertNormalStringToSpannableString(String txt) {
		String hackTxt;
		if(txt.startsWith("[")&&txt.endsWith("]")){
			hackTxt = txt + " ";
		}else{  
			hackTxt = txt;
		}
		SpannableString value = SpannableString.valueOf(hackTxt);

		// Each match becomes a URLSpan whose URL is the matched text with this scheme string
		// placed in front.
		Linkify.addLinks(value, WeiboPatterns.MENTION_URL, "net.flash.Activity://");

		URLSpan[] urlSpans = value.getSpans(0, value.length(), URLSpan.class);

		// Each link span is swapped for a URLSpanNoUnderline over the same range, and a color span
		// is added over that range. Calling getResources needs MainApplication.mContext to be set.
		for (URLSpan urlSpan : urlSpans) {
			int start = value.getSpanStart(urlSpan);
			int end = value.getSpanEnd(urlSpan);
			value.removeSpan(urlSpan);
			value.setSpan(new URLSpanNoUnderline(urlSpan.getURL()), start, end, 0);
			value.setSpan(new ForegroundColorSpan(MainApplication.mContext.getResources().getColor(R.color.weibo_screen_name)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return value;
	}

}
