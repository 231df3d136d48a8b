/*
 * One chart point with a date label, a float value and a time label, set directly or through the
 * constructor.
 */
package net.valvizo.bean;

public class TrafficChartItem {
	public String date;
	public float value;
	public String time;

	public TrafficChartItem() {
		super();
	}

	public TrafficChartItem(String date, float value, String time) {
		super();
		this.date = date;
		this.value = value;
		this.time = time;
	}

}
