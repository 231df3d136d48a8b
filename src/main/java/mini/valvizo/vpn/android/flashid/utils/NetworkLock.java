/*
 * Decides whether the current moment falls inside a configured lock window that repeats daily, on
 * workdays or on one weekday. setLockTime stores the begin and end as seconds since midnight and
 * turns the lock on, and closeLock turns it off. isLock compares the current time of day and
 * weekday with the window and caches the answer for 60 seconds. Both setters reset checkLockTime
 * to 0, so the next isLock call recomputes at once.
 */
package mini.valvizo.vpn.android.flashid.utils;

import java.util.Calendar;

public class NetworkLock {
	private static NetworkLock _instance = new NetworkLock();
	
	/**
	 * Begin and end of the window, in seconds since midnight.
	 */
	private long bMsOfDay = 0;
	private long eMsOfDay = 0;
	private int cycle;
	/**
	 * True when the end is not after the begin, meaning the window runs past midnight into the
	 * next day.
	 */
	private boolean isTwoDay = false;
	
	private boolean isOpenLock = false;
	/**
	 * Wall-clock milliseconds of the last evaluation; 0 forces the next isLock call to recompute.
	 */
	private long checkLockTime = 0;
	private boolean lockNet = false;
	
	public static NetworkLock getInstance(){
		return _instance;
	}
	
	private NetworkLock(){
	}
	
	/*
	 * beginHour(0-23), beginMinute(0-59), endHour(0-23), endMinute(0-59),
	 * cycle:(1:everyday;2:Workday;3:Monday;4:Tuesday;5:Wednesday;
	 *       6:Thursday;7:Friday;8:Saturday;9:Sunday)
	 */
	public void setLockTime(int beginHour, int beginMinute, int endHour,
			int endMinute, int cycle){
		try {
			// For example, 22:30 gives (22*60+30)*60 = 81000 and 06:00 gives 21600, so this window
			// crosses midnight. Equal begin and end also count as crossing midnight, which locks
			// the whole day.
			bMsOfDay = (beginHour * 60 + beginMinute) * 60;
			eMsOfDay = (endHour * 60 + endMinute) * 60;
			if (eMsOfDay <= bMsOfDay) {
				isTwoDay = true;
			} else {
				isTwoDay = false;
			}
			this.cycle = cycle;
			isOpenLock = true;
			checkLockTime = 0;
		} catch (Exception e) {
		}
	}

	public void closeLock() {
		isOpenLock = false;
		checkLockTime = 0;
	}

	public boolean isLock() {
		// A result computed less than 60 seconds ago is returned as is, so a window edge can take
		// up to a minute to take effect.
		if (System.currentTimeMillis() - checkLockTime < 60000){
			return lockNet;
		}else{
			checkLockTime = System.currentTimeMillis();
			// The flag is cleared before recomputing, so a lock from an earlier check does not
			// carry over.
			lockNet = false;
			if (!isOpenLock){
				lockNet = false;
			}else{
				Calendar cdate = Calendar.getInstance();
				int hour = cdate.get(Calendar.HOUR_OF_DAY);
				int minute = cdate.get(Calendar.MINUTE);
				int second = cdate.get(Calendar.SECOND);

				long currMs = (hour * 60 + minute) * 60 + second;
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week is 0 for Sunday
				// through 6 for Saturday, and cycle 3 (Monday) matches week 1.
				int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

				if (isTwoDay) {
					switch (cycle) {
					case 1:
						// Across midnight, time is free only strictly between the end and the
						// begin. With 22:30-06:00, noon (43200) is free, while 23:00 and 05:00 are
						// locked.
						if (currMs < bMsOfDay && currMs > eMsOfDay){
						}else{
							lockNet = true;
						}
						break;
					case 2:
						// Monday locks only from the begin onward, and Saturday locks only until
						// the end, which is the tail of Friday night. Tuesday to Friday lock both
						// before the end and after the begin, and Sunday never locks.
						if (week == 1) {
							if (currMs >= bMsOfDay)
								lockNet = true;
						} else if (week == 6) {
							if (currMs <= eMsOfDay)
								lockNet = true;
						} else if (week > 1 && week < 6) {
							if (currMs >= bMsOfDay || currMs <= eMsOfDay)
								lockNet = true;
						}
						break;
					case 3:
						// For a single day, the begin part locks on that day and the end part on
						// the next day. Cycle 3 with 22:00-02:00 locks Monday from 22:00 and
						// Tuesday until 02:00.
						if (week == 1) {
							if (currMs >= bMsOfDay)
								lockNet = true;
						} else if (week == 2) {
							if (currMs <= eMsOfDay)
								lockNet = true;
						}
						break;
					case 4:
						if (week == 2) {
							if (currMs >= bMsOfDay)
								lockNet = true;
						} else if (week == 3) {
							if (currMs <= eMsOfDay)
								lockNet = true;
						}
						break;
					case 5:
						if (week == 3) {
							if (currMs >= bMsOfDay)
								lockNet = true;
						} else if (week == 4) {
							if (currMs <= eMsOfDay)
								lockNet = true;
						}
						break;
					case 6:
						if (week == 4) {
							if (currMs >= bMsOfDay)
								lockNet = true;
						} else if (week == 5) {
							if (currMs <= eMsOfDay)
								lockNet = true;
						}
						break;
					case 7:
						if (week == 5) {
							if (currMs >= bMsOfDay)
								lockNet = true;
						} else if (week == 6) {
							if (currMs <= eMsOfDay)
								lockNet = true;
						}
						break;
					case 8:
						if (week == 6) {
							if (currMs >= bMsOfDay)
								lockNet = true;
						} else if (week == 0) {
							if (currMs <= eMsOfDay)
								lockNet = true;
						}
						break;
					case 9:
						if (week == 0) {
							if (currMs >= bMsOfDay)
								lockNet = true;
						} else if (week == 1) {
							if (currMs <= eMsOfDay)
								lockNet = true;
						}
						break;
					// Cycle values outside 1-9 never lock.
					default:
						break;
					}
				} else {
					switch (cycle) {
					case 1:
						// Within one day the lock covers begin to end inclusive.
						if (currMs < bMsOfDay || currMs > eMsOfDay){
						}else{
							lockNet = true;
						}
						break;
					case 2:
						if (week >= 1 && week <= 5) {
							if (currMs >= bMsOfDay && currMs <= eMsOfDay) {
								lockNet = true;
							}
						}
						break;
					case 3:
						if (week == 1 && currMs >= bMsOfDay
								&& currMs <= eMsOfDay) {
							lockNet = true;
						}
						break;
					case 4:
						if (week == 2 && currMs >= bMsOfDay
								&& currMs <= eMsOfDay) {
							lockNet = true;
						}
						break;
					case 5:
						if (week == 3 && currMs >= bMsOfDay
								&& currMs <= eMsOfDay) {
							lockNet = true;
						}
						break;
					case 6:
						if (week == 4 && currMs >= bMsOfDay
								&& currMs <= eMsOfDay) {
							lockNet = true;
						}
						break;
					case 7:
						if (week == 5 && currMs >= bMsOfDay
								&& currMs <= eMsOfDay) {
							lockNet = true;
						}
						break;
					case 8:
						if (week == 6 && currMs >= bMsOfDay
								&& currMs <= eMsOfDay) {
							lockNet = true;
						}
						break;
					case 9:
						if (week == 0 && currMs >= bMsOfDay
								&& currMs <= eMsOfDay) {
							lockNet = true;
						}
						break;
					default:
						break;
					}
				}
			}
			return lockNet;
		}
	}
}
