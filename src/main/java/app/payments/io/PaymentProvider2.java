/*
 * Builds a payment configuration from a JSON string carried in a PrimitiveWrapper and answers
 * which PaymentProvider serves each payment method. ProvidersConfigCreator calls fromPrimitive,
 * which hands off to parse. parse fills a map from provider key to PaymentProvider and a list of
 * raw method-name strings, and the instance keeps both. providersFor turns the stored names into
 * PaymentMethodType values on every call and pairs them with providers looked up by each
 * collection element's text. hasProvider only checks the map's keys.
 */
package app.payments.io;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.payments.providers.PaymentProvider;

import payment.control.PaymentMethodType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentProvider2 {
    /**
     * Creator instance whose withPrimitive leads back to fromPrimitive and so to parse below.
     */
    public static Creator.PrimitiveCastable CREATOR = new ProvidersConfigCreator();
    /**
     * Provider key, as found under the JSON "providers" object, mapped to the PaymentProvider
     * built from that entry.
     */
    private final Map providers;
    /**
     * Raw method names from the JSON "methods" array, in array order, including names that
     * parsePaymentMethods does not recognise.
     */
    private final List paymentMethods;

    public PaymentProvider2(Map providers, List paymentMethods) {
        this.providers = providers;
        this.paymentMethods = paymentMethods;
    }

    public static PaymentProvider2 fromPrimitive(PrimitiveWrapper primitiveWrapper) {
        return parse(primitiveWrapper);
    }

    /**
     * Translates the stored names in order. A name other than the three matched below leaves
     * methodIndex at -1, which matches no case, so nothing is added for it. Repeated names yield
     * repeated entries. The list is rebuilt on every call.
     */
    private List parsePaymentMethods() {
        ArrayList arrayList = new ArrayList();
        for (String str : (List<String>) this.paymentMethods) {
            int methodIndex = -1;
            switch (str) {
                case "adyen_drop_in":
                    methodIndex = 0;
                    break;
                case "card":
                    methodIndex = 1;
                    break;
                case "google_pay":
                    methodIndex = 2;
                    break;
            }
            switch (methodIndex) {
                case 0:
                    arrayList.add(PaymentMethodType.AdyenDropIn);
                    break;
                case 1:
                    arrayList.add(PaymentMethodType.CardDetails);
                    break;
                case 2:
                    arrayList.add(PaymentMethodType.GooglePay);
                    break;
            }
        }
        return arrayList;
    }

    /**
     * Expects a JSON object such as
     * {"providers":{"p1":{"type":"t","properties":{}}},"methods":["card"]}. A missing key, a value
     * of the wrong type or malformed text raises JSONException, which is turned into
     * CorruptPrimitive. A wrapper that is not a string fails before any parsing.
     */
    private static PaymentProvider2 parse(PrimitiveWrapper primitiveWrapper) {
        try {
            String value;
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new CorruptPrimitive();
            }
            try {
                HashMap map = new HashMap();
                JSONObject root = new JSONObject(((PrimitiveWrapper.String) primitiveWrapper).getValue());
                JSONObject providersJson = root.getJSONObject("providers");
                Iterator<String> keys = providersJson.keys();
                while (keys.hasNext()) {
                    value = keys.next();
                    JSONObject providerJson = providersJson.getJSONObject(value);
                    // Each provider entry needs a string "type" and an object "properties"; the
                    // map key is the entry's name under "providers".
                    map.put(value, PaymentProvider.create(providerJson.getString("type"), providerJson.getJSONObject("properties")));
                }
                JSONArray methodsJson = root.getJSONArray("methods");
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < methodsJson.length(); i++) {
                    arrayList.add(methodsJson.getString(i));
                }
                return new PaymentProvider2(map, arrayList);
            } catch (JSONException e) {
                throw new CorruptPrimitive();
            }
        } catch (Throwable thrown) {
            // Catches everything, including the CorruptPrimitive thrown above, and rethrows the
            // same object unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps every recognised method to the provider of each element in turn, so later elements
     * overwrite earlier ones and all methods end up with the last element's provider. Example:
     * elements A then B with methods [card, google_pay] give {CardDetails: provider of B,
     * GooglePay: provider of B}. An empty collection yields an empty map. An element whose text
     * has no map entry stores null. Each element must be an Enumeration, or the cast throws.
     */
    public Map<PaymentMethodType, PaymentProvider> providersFor(Collection<?> collection) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            PaymentProvider paymentProvider = (PaymentProvider) this.providers.get(((Enumeration) it.next()).getText());
            Iterator methodIterator = parsePaymentMethods().iterator();
            while (methodIterator.hasNext()) {
                // LinkedHashMap keeps a key's first insertion position when its value is
                // overwritten, so key order follows the method list.
                linkedHashMap.put((PaymentMethodType) methodIterator.next(), paymentProvider);
            }
        }
        return linkedHashMap;
    }

    public boolean hasProvider(String str) {
        return this.providers.containsKey(str);
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
