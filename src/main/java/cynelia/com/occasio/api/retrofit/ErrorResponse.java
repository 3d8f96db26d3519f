/*
 * Holds an API error in parsed form: the HTTP code, a reason, a metadata object and a list of
 * flags, plus a Throwable carrying the reason. One constructor reads an error body expected as
 * {"error":{"reason":...,"data":{...},"flags":[...]}}. The other wraps a transport failure that
 * has no body. For example, {"error":{"reason":"x","flags":["data_version_must_exist"]}} gives
 * reason "x", null metadata, and hasFlag(API_ERROR_FLAG_DATA_VERSION_NOT_FOUND) true.
 */
package cynelia.com.occasio.api.retrofit;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {

	public static final String JSON_EXCEPTION_THROWABLE_REASON = "JSONException parsing response";
	public static final String NO_ERROR_KEY = "No error key";
	public static final String NO_BODY = "No body";
	public static final String API_ERROR_FLAG_DATA_VERSION_NOT_FOUND = "data_version_must_exist";
	public static final String API_ERROR_FLAG_AUTHORIZATION_UNKNOWN_INSTALLATION = "authorization_unknown_installation";

	private final int errorCode;
	private final String reason;
	private final JSONObject metadata;
	private final Collection<String> flags;
	private final Throwable throwable;

	public int getErrorCode() {
		return errorCode;
	}

	public String getReason() {
		return reason;
	}

	public JSONObject getMetadata() {
		return metadata;
	}

	public Collection<String> getFlags() {
		return flags;
	}

	/**
	 * Flags is never null after either constructor, so this is safe to call on any instance.
	 */
	public boolean hasFlag(String flag) {
		return flags.contains(flag);
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public ErrorResponse(int errorCode, ResponseBody errorBody) {
		this.errorCode = errorCode;
		String errorDescription;
		try {
			// The body can be read only once, so it is read here and kept as a string for the
			// parsing below.
			errorDescription = errorBody.string();
		} catch (IOException e) {
			// A body that can't be read counts as no body.
			errorDescription = null;
		}
		String reason;
		JSONObject metadata;
		List<String> flags;

		// An empty or unreadable body gives reason NO_BODY, empty metadata and no flags.
		if (TextUtils.isEmpty(errorDescription)) {
			reason = NO_BODY;
			metadata = new JSONObject();
			flags = new ArrayList<>();
		} else {
			flags = new ArrayList<>();
			try {
				JSONObject fullError = new JSONObject(errorDescription);
				if (fullError.has("error")) {
					JSONObject error = fullError.getJSONObject("error");
					// A missing "reason", or an "error" value that is not an object, throws
					// JSONException and ends in the null-reason branch below.
					reason = error.getString("reason");
					// optJSONObject returns null when "data" is absent, so metadata can be null
					// even when parsing succeeds.
					metadata = error.optJSONObject("data");

					// Parse the flags
					JSONArray jsonFlags = error.optJSONArray("flags");
					if (jsonFlags != null) {
						for (int i = 0; i < jsonFlags.length(); i++) {
							// optString turns non-string entries into their string form and
							// missing entries into an empty string.
							flags.add(jsonFlags.optString(i));
						}
					}
				} else {
					reason = NO_ERROR_KEY;
					metadata = new JSONObject();
				}
			} catch (JSONException e) {
				// a body that cannot be parsed leaves reason and metadata unset
				reason = null;
				metadata = null;
			}
		}
		this.reason = reason;
		this.metadata = metadata;
		this.flags = flags;
		// This is built from the parsed reason, so a JSON failure gives a Throwable with a null
		// message.
		this.throwable = new Throwable(this.reason);
	}

	//Wraps a throwable that came without a response body to parse
	public ErrorResponse(Throwable throwable) {
		// Code 0 marks an error with no HTTP response, unlike the body-based constructor.
		this.errorCode = 0;
		this.reason = "Throwable";
		this.metadata = new JSONObject();
		this.flags = new ArrayList<>();
		this.throwable = throwable;
	}


}
