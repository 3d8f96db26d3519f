/*
 * Serializes upgrade entries to a JSON array, one object per entry, holding the deliverable id and
 * a nested productVariant with its id and a price made of an amount and a currency. Unlike Order,
 * entries are not repeated by quantity.
 */
package cynelia.com.occasio.payments.data.order;

import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to serialize the Upgrades with their order details
 */
public class UpgradeOrder {

    /**
     * Filled only by the constructor; getOrderString renders it as a JSON string.
     */
    private JSONArray deliverables = new JSONArray();

    public UpgradeOrder(ImmutableCollection<Struct> orderEntries) {
        for (Struct entry : orderEntries.getValues()) {
            JSONObject formatedEntry = new JSONObject();
            // Each entry has its own try block, so a JSON error is logged for that entry alone and
            // the loop moves on.
            try {
                int deliverableId = ((BaseNumber) entry.subscript("DeliverableId", new UpdatableSet())).intValue();
                int productVariantId = ((BaseNumber) entry.subscript("ProductVariantId", new UpdatableSet())).intValue();
                Money price = (Money) entry.subscript("UnitPrice", new UpdatableSet());

                formatedEntry.put("id", deliverableId);

                JSONObject nestedProductVariant = new JSONObject();
                nestedProductVariant.put("id", productVariantId);

                JSONObject priceObject = new JSONObject();
                // Amount is the major-unit value times 100 rounded to a whole number, e.g. 12.5 gives 1250,
                // unlike ProductVariant which uses getMinorUnits.
                priceObject.put("amount", Math.round(price.getAmount() * 100.0));
                priceObject.put("currency", price.getCurrency());
                nestedProductVariant.put("price", priceObject);

                formatedEntry.put("productVariant", nestedProductVariant);

            } catch (JSONException ex) {
                Logger.logException(ex);
            }

            // The entry is appended even when building it failed, so a failed entry still takes
            // its place, possibly missing keys, and the array keeps one object per entry.
            deliverables.put(formatedEntry);
        }
    }

    public String getOrderString() {
        return deliverables.toString();
    }
}
