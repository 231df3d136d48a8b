/*
 * Holds one network test result as four strings (network name, test time, delay and speed), set
 * through the constructor or the setters.
 */
package net.valvizo.bean;

public class NetWorkTestInfo {

	private String network_name;
	private String test_time;
	private String delay_time;
	private String neet_speed;

	/**
	 * Leaves all four fields null until the setters run.
	 */
	public NetWorkTestInfo() {

	}

	/**
	 * Stores the arguments as given, with no parsing or checks.
	 */
	public NetWorkTestInfo(String network_name, String test_time,
			String delay_time, String neet_speed) {
		this.network_name = network_name;
		this.test_time = test_time;
		this.delay_time = delay_time;
		this.neet_speed = neet_speed;
	}

	public String getNetwork_name() {
		return network_name;
	}

	public void setNetwork_name(String network_name) {
		this.network_name = network_name;
	}

	public String getTest_time() {
		return test_time;
	}

	public void setTest_time(String test_time) {
		this.test_time = test_time;
	}

	public String getDelay_time() {
		return delay_time;
	}

	public void setDelay_time(String delay_time) {
		this.delay_time = delay_time;
	}

	public String getNeet_speed() {
		return neet_speed;
	}

	public void setNeet_speed(String neet_speed) {
		this.neet_speed = neet_speed;
	}

	/**
	 * Lists all four fields in declaration order; unset fields print as null.
	 */
	@Override
	public String toString() {
		return "NetWorkTestInfo [network_name=" + network_name + ", test_time="
				+ test_time + ", delay_time=" + delay_time + ", neet_speed="
				+ neet_speed + "]";
	}

}
