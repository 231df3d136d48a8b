/*
 * Gson holder for an array of book entities plus an integer next value.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

import net.valvizo.preload.db.entity.BookEntity;

public class BookList {
	@Expose
	public int next;
	
	@Expose
	public BookEntity[] books;
}
