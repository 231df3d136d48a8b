/*
 * Gson holder for one hot word: its name and a type string.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

public class WordInfo{
	@Expose
	public String name;
	
	@Expose
	public String type;
}
