/*
 * Serializable chapter record read from JSON, where the curl key fills downUrl and the text key
 * fills name.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookChapter  implements Serializable{
	private static final long serialVersionUID = 1L;

	@Expose
	public int index;
	
	@Expose
	@SerializedName(value = "curl")
	public String downUrl;
	
	@Expose
	@SerializedName(value = "text")
	public String name;
	
	public String bookId;

	
}
