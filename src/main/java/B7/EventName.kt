/*
 * Abstract base for event names; writeTo stores the name under the "eventName" key.
 */
package B7

import E7.RateLimit
import org.json.JSONObject

abstract class
EventName(val name: String, val rateLimit: RateLimit = RateLimit.defaultRateLimit()) {
    fun writeTo(jsonObject: JSONObject) {
        jsonObject.put("eventName", name)
    }
}
