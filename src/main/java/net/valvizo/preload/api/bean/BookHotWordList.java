/*
 * Gson holder for hot-word entries, each one a name and a type.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

public class BookHotWordList {

	@Expose
	public WordInfo[] words;
}
