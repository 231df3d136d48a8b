/*
 * One chart point: a float value with date and time labels.
 */
package net.valvizo.database.bean;

public class TrafficChartItem {
	
	public String date;
	public float value;
	public String time;
	
	
	public TrafficChartItem(){
		
	}
	 public TrafficChartItem(String date,float value,String time){
		 
		 this.date = date;
		 this.value = value;
		 this.time = time;
	 }

}
