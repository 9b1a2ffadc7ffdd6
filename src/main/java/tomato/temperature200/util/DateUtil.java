/*
 * Turns epoch milliseconds into a fourteen-digit yyyyMMddHHmmss string in the default time zone.
 */
package tomato.temperature200.util;

import java.text.SimpleDateFormat;

public class DateUtil {
	/**
	 * <pre>
	 * format yyyyMMddHHmmss
	 * </pre>
	 */
	public static String getConvertTime(long date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

}
