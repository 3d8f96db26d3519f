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

	/**
	 * The URL to call for one of the code's URLs: when the system property "occasio.endpoint." +
	 * its host names a base URL (ending in "/"), the path goes there instead, e.g. with
	 * occasio.endpoint.api.parkapp.example=http://localhost:8080/, https://api.parkapp.example/v1/
	 * becomes http://localhost:8080/v1/. Without it the URL stays as it is.
	 */
	public static String endpoint(String url) {
		int host = url.indexOf("://") + 3;
		int path = url.indexOf('/', host);
		String base = System.getProperty("occasio.endpoint." + url.substring(host, path));
		return base == null ? url : base + url.substring(path + 1);
	}

}
