/*
 * Builds the order JSON array from order entries. Each entry becomes one ProductVariant repeated
 * Quantity times, so an entry with Quantity 3 adds three equal objects and one with Quantity 0
 * adds none.
 */
package cynelia.com.occasio.payments.data.order;

import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import org.json.JSONArray;

public class Order {

    private JSONArray productVariants = new JSONArray();

    public Order(ImmutableCollection<Struct> orderEntries) {
        for (Struct entry : orderEntries.getValues()) {
            int variantQuantity = ((BaseNumber) entry.subscript("Quantity", new UpdatableSet())).intValue();
            for (int i = 0; i < variantQuantity; i++) {
                // Top-level entries get no parent currency, so each must carry its own UnitPrice.
                productVariants.put(new ProductVariant(entry, null));
            }
        }
    }

    public String getOrderString() {
        return productVariants.toString();
    }
}
