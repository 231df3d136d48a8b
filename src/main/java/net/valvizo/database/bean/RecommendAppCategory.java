package net.valvizo.database.bean;

/**
 * 应用推荐分类 (表 app_category)：新增应用数、更新时间，state 为 ApplicationDatabase.APP_CATEGORY_STATE_*
 */
public class RecommendAppCategory {
	private long id;
	private String name;
	private String icon;
	private long newCount;
	private long newTime;
	private int state;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNewCount(long newCount) {
		this.newCount = newCount;
	}

	public void setNewTime(long newTime) {
		this.newTime = newTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
