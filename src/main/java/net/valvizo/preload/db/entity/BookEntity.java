/*
 * DroidParts row in the book table that also takes book metadata from JSON. The download, status
 * and update constants describe local progress stored beside that metadata. chapter has no
 * @Column, so it is held only in memory.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.valvizo.preload.api.bean.BookChapter;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = "book")
public class BookEntity extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Values for downloadStatus.
	 */
	public static final int DOWNLOAD_WAIT = 0;
	public static final int DOWNLOAD_RUN = 1;
	public static final int DOWNLOAD_PAUSE = 2;
	public static final int DOWNLOAD_COMPLETE = 3;

	/**
	 * Values for status; new rows start at STATUS_WAIT.
	 */
	public static final int STATUS_WAIT = -1;
	public static final int STATUS_NEW = 0;
	public static final int STATUS_SAVE = 1;

	/**
	 * Values for updateStatus, which starts at 0, the value of UPDATE_NONE.
	 */
	public static final int UPDATE_NEW = 1;
	public static final int UPDATE_NONE = 0;
	public static final long releaseTime = 0l;

	@Column
	public int status = STATUS_WAIT;

	@Column
	public int downloadStatus;

	@Column
	public int updateStatus = 0;

	@Expose
	@Column
	public long size;

	@Column
	public long cacheSize;

	@Column
	public long hitSize;

	@Column
	public long downloadSize;

	@Expose
	@SerializedName(value = "id")
	@Column
	public String bookId;

	@Column
	public String taskId;

	@Column
	public String appId;

	@Column
	public long readTime;

	@Column
	public long readPosition;

	@Column
	public int readChapter;

	@Expose
	@SerializedName(value = "cateid")
	@Column
	public String cid;

	@Expose
	@Column
	public int type;

	/**
	 * Not a column, so the chapters are absent when the row is reloaded from the table.
	 */
	@Expose
	public BookChapter[] chapter;

	@Expose
	@Column
	public String name;

	@Expose
	@Column
	public String author;

	@Expose
	@Column
	public String url;

	@Expose
	@Column
	public String summary;

	@Expose
	@SerializedName(value = "coverurl")
	@Column
	public String coverUrl;

	@Column
	public long created;

	@Expose
	@SerializedName(value = "totalchapter")
	@Column
	public int totalChapter;

	/**
	 * Filled from the JSON chapterexist key, the same key that BookUpdateItem reads.
	 */
	@Expose
	@SerializedName(value = "chapterexist")
	@Column
	public int currChapter;

	/**
	 * releaseTime is 0, so this returns true for any clock reading after the epoch, such as any
	 * current millisecond value.
	 */
	public static boolean isShowBookApp() {
		return System.currentTimeMillis() > releaseTime;
	}
}
