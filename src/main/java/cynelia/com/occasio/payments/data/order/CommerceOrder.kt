/*
 * Builds the JSON body that authorises a commerce payment, and the amount that Google Pay shows
 * for the same order. Both start from order(), which picks the entry format by endpointService and
 * wraps the entries with the order id, so the amount is always summed over the same entries that
 * create() sends.
 */
package cynelia.com.occasio.payments.data.order

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest

import org.json.JSONArray
import org.json.JSONObject

/**
 * The body of a commerce-payment request: the order, as product variants for a commerce order or
 * as deliverables for a service's order, and the provider's integration parameters.
 */
object CommerceOrder {

    @JvmStatic
    fun create(orderInformation: OrderInformation, integrationParameters: APIAuthorizePaymentRequest.IntegrationParameters): String {
        return JSONObject()
            .put("service", orderInformation.endpointService)
            .put("order", order(orderInformation))
            .put("integration", JSONObject()
                .put("provider", integrationParameters.getPaymentProvider())
                .put("parameters", integrationParameters.getAsJson()))
            .toString()
    }

    /**
     * The order's total as an amount {"currency", "value"} in minor units: the sum of every price
     * in the order, sub-variants included.
     */
    @JvmStatic
    fun getAmountString(orderInformation: OrderInformation): String {
        // Starting at 0L means an order with no price gives {"value":0} with no currency key.
        val amount = JSONObject().put("value", 0L)
        addPrices(order(orderInformation).getJSONArray("entries"), amount)
        return amount.toString()
    }

    private fun order(orderInformation: OrderInformation): JSONObject {
        // A null endpointService selects Order and any other value selects UpgradeOrder; either
        // orderString must parse as a JSON array, or JSONArray throws.
        val entries = if (orderInformation.endpointService == null)
            Order(orderInformation.orderCollection).orderString
        else
            UpgradeOrder(orderInformation.orderCollection).orderString
        return JSONObject().put("id", orderInformation.orderId).put("entries", JSONArray(entries))
    }

    /**
     * Walks arrays and objects depth first, and other values end the walk. Each object under a
     * "price" key adds its rounded amount and sets the currency to its own, so the last price seen
     * wins: amounts 1250.0 and 499.6 give 1250 + 500 = 1750.
     */
    private fun addPrices(value: Any?, amount: JSONObject) {
        when (value) {
            is JSONArray -> for (i in 0 until value.length()) addPrices(value.get(i), amount)
            is JSONObject -> value.keys().forEach { key ->
                val child = value.get(key)
                if (key == "price" && child is JSONObject) {
                    amount.put("currency", child.getString("currency"))
                    amount.put("value", amount.getLong("value") + Math.round(child.getDouble("amount")))
                } else {
                    addPrices(child, amount)
                }
            }
        }
    }
}
