/*
 * Holds one chart sample as public mutable fields: a date string, a float value and a time string.
 */
package net.valvizo.traffic.ui.model;

public class TrafficChartItem {
		public String date;
		public float value;
		public String time;

		public TrafficChartItem() {
		}

		public TrafficChartItem(String date, float value, String time) {
			super();
			this.date = date;
			this.value = value;
			this.time = time;
		}
	}
