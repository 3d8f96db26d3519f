/*
 * Holds an Adyen payment result code with an optional follow-up action and refusal reason.
 */
package cynelia.com.occasio.payments.data.api_helper

import com.google.gson.JsonObject

internal data class AdyenPaymentResponse(var resultCode: String,
                                         var action: JsonObject?,
                                         var refusalReason: String?,)
