package cynelia.com.occasio.api;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class ApiUtils {

	public static String randomUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Parses a whole number of seconds, e.g. "5" gives 5000; null uses the default. Non-numeric
	 * input throws NumberFormatException.
	 */
	public static long parseSecondsToMillis(String input, long defaultInSeconds) {
		return TimeUnit.SECONDS.toMillis(input != null ? Integer.parseInt(input) : defaultInSeconds);
	}

}
