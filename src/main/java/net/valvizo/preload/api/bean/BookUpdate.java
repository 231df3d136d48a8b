/*
 * Gson holder listing per-book update items, each of which maps the JSON id key to bookId and
 * carries type, url and chapterexist.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookUpdate {
	@Expose
	public BookUpdateItem[] books;
	
	public class BookUpdateItem{
		@Expose
		public int type;
		
		@Expose
		@SerializedName(value = "id")
		public String bookId;
		
		@Expose
		public String url;
		
		@Expose
		public int chapterexist;
	}
}
