/*
 * Serializable value object describing a tag: an id and title, optional left, right and background
 * resource ids, and a checked flag.
 */
package net.valvizo.user.ui.widget;

import java.io.Serializable;

public class Tag implements Serializable {
	/**
	 * Fixed so serialized Tag objects stay readable as long as the class keeps a compatible shape.
	 */
	private static final long serialVersionUID = 2684657309332033242L;
	private String id;
	private String title;
	/**
	 * Resource ids default to 0 when never set.
	 */
	private int leftDrawableResId;
	private int rightDrawableResId;
	private int backgroundResId;
	private boolean isChecked;

	/**
	 * Leaves id and title null and the flag false.
	 */
	public Tag() {
	}

	public Tag(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public String getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
