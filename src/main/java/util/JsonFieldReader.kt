@file:JvmName("JsonFieldReader")

package util

import org.json.JSONObject

/**
 * A missing key and a JSON null both give null; any other non-number still throws JSONException.
 */
fun JSONObject.getDoubleOrNull(name: String): Double? = if (isNull(name)) null else getDouble(name)
fun JSONObject.getStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

/**
 * The lenient forms: a missing key and a JSON null give null, and other values are coerced as
 * optString and optDouble coerce them.
 */
fun JSONObject.optStringOrNull(name: String): String? = if (isNull(name)) null else optString(name)
fun JSONObject.optDoubleOrNull(name: String): Double? = if (isNull(name)) null else optDouble(name)
