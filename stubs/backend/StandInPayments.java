/*
 * Stand-in for the app API's v2 payment endpoints (https://api.parkapp.example/v2/), part of
 * StandInBackend: the payment server behind them is a billing service, so it answers unpaid (Adyen
 * "Refused", Stripe declined) unless a test has called setPaying(true). It checks what the app sends:
 *   GET  commerce-payment-method/adyen?amount={"currency","value"}&shopperLocale&channel
 *        the merchant's Adyen payment methods (cards and Google Pay) for that amount
 *   POST commerce-payment  {"service"?, "order": {"id", "entries"}, "integration": {"provider",
 *        "parameters"}}: adyen makePayment/paymentDetails answer {"integration": {"parameters":
 *        {"resultCode"[, "refusalReason"]}}}; stripe {"method" | "intent"} answers
 *        {"orderToken", "collectionReference", "status"} or 402 with the flag card_declined.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInPayments {
    /** The commerce-payment requests as they came in. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    private final AtomicInteger references = new AtomicInteger();
    private volatile boolean paying;

    /** For tests only: whether payments are taken or declined. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** Answers the route if it is a payment endpoint; false leaves it to the caller. */
    boolean handle(HttpExchange exchange, String route) throws Exception {
        if (route.equals("GET /v2/commerce-payment-method/adyen")) {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String amount = query.replaceAll(".*(^|&)amount=([^&]*).*", "$2");
            JSONObject value = new JSONObject(amount.equals(query) ? "{}" : amount);
            if (value.optString("currency").isEmpty() || value.optLong("value", -1) < 0) {
                send(exchange, 400, error("Invalid amount", "amount_invalid"));
            } else {
                send(exchange, 200, new JSONObject().put("paymentMethods", new JSONArray()
                        .put(new JSONObject().put("type", "scheme").put("name", "Cards"))
                        .put(new JSONObject().put("type", "paywithgoogle").put("name", "Google Pay"))));
            }
            return true;
        }
        if (!route.equals("POST /v2/commerce-payment")) {
            return false;
        }
        JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        JSONObject order = request.optJSONObject("order");
        JSONObject integration = request.optJSONObject("integration");
        JSONObject parameters = integration == null ? null : integration.optJSONObject("parameters");
        if (order == null || order.optString("id").isEmpty() || order.optJSONArray("entries") == null || parameters == null) {
            send(exchange, 400, error("Invalid order", "order_invalid"));
            return true;
        }
        requests.add(request);
        String provider = integration.optString("provider");
        if (provider.equals("adyen") && (parameters.optString("action").equals("makePayment")
                ? parameters.has("paymentMethod") : parameters.optString("action").equals("paymentDetails") && parameters.has("details"))) {
            JSONObject result = paying ? new JSONObject().put("resultCode", "Authorised")
                    : new JSONObject().put("resultCode", "Refused").put("refusalReason", "Refused");
            JSONObject answer = new JSONObject().put("integration", new JSONObject().put("provider", provider).put("parameters", result));
            send(exchange, 200, paying ? paid(answer) : answer);
        } else if (provider.equals("stripe") && (parameters.has("method") || parameters.has("intent"))) {
            if (paying) {
                send(exchange, 200, paid(new JSONObject()).put("status", "succeeded"));
            } else {
                send(exchange, 402, error("The card was declined", "card_declined"));
            }
        } else {
            send(exchange, 400, error("Invalid integration", "integration_invalid"));
        }
        return true;
    }

    private JSONObject paid(JSONObject answer) throws Exception {
        return answer.put("orderToken", UUID.randomUUID().toString()).put("collectionReference", "C" + references.incrementAndGet());
    }

    private static JSONObject error(String reason, String flag) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("reason", reason).put("flags", new JSONArray().put(flag)));
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
