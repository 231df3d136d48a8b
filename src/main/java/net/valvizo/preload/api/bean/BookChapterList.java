/*
 * Chapter list for one book, either parsed whole from a JSON response or loaded from the book's
 * cached chapter.txt under StorageUtils.BOOK_ROOT.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import net.valvizo.common.utils.GsonUtils;
import net.valvizo.common.utils.StorageUtils;

public class BookChapterList {
	@Expose
	public String bookid;
	
	@Expose
	public String next;
	
	@Expose
	public BookChapter[] chapter;
	
	public BookChapterList() {
	}
	
	/**
	 * Reads BOOK_ROOT + bookId + separator + "chapter.txt" as a JSON array of BookChapter; for
	 * example, bookId "42" gives BOOK_ROOT + "42/chapter.txt" on Unix. If the file is absent or
	 * reading throws, chapter stays null and only bookid is set.
	 */
	public BookChapterList(String bookId) {
		bookid = bookId;
		String chapterfilename=StorageUtils.BOOK_ROOT+bookid+File.separator+"chapter.txt";
		try{
			File file = new File(chapterfilename);
			if(file.exists()){
				FileInputStream input = new FileInputStream(file);
				JsonReader reader = new JsonReader(new InputStreamReader(input));
				// The anonymous TypeToken subclass carries the array type, so Gson can build a
				// BookChapter[].
				Type type = new TypeToken<BookChapter[]>() {
				} .getType();
				chapter = GsonUtils.getGson().fromJson(reader, type);
			}
			
		}
		catch(Exception ex)
		{
		}

	}
}
