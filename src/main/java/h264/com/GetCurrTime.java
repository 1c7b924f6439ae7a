/*
 * Small wrappers around the system clock that give epoch milliseconds, date and time strings in
 * the default time zone, elapsed time, and a rate string.
 */
package h264.com;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetCurrTime {

	public GetCurrTime() {

	}

	public long getMilliSeconds() {
		Date date = new Date();
		return date.getTime();
	}

	public String getDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	public String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		return sdf.format(new Date());
	}

	public long getLagTime(long startMilliSeconds) {
		Date date = new Date();
		return date.getTime() - startMilliSeconds;
	}

	public String getLagTime(int filesize, long startMilliSeconds,
			long endMilliSeconds) {
		// subtract as long first so large timestamps keep their precision
		float TimeLag = (float) filesize
				/ (float) (endMilliSeconds - startMilliSeconds);
		// Divides filesize by the elapsed milliseconds, so 5000 over a 2000 ms span gives "2.50".
		return String.format("%.2f", TimeLag);
	}
}
