/*
 * JSON object for one product variant: its SKU as providerSKU, its price as a minor-unit amount
 * plus currency, and its children as subVariants, built recursively, with each child repeated by
 * its own Quantity.
 */
package cynelia.com.occasio.payments.data.order;

import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductVariant extends JSONObject {

    ProductVariant(Struct variantStruct, String parentCurrency) {
        try {
            put("providerSKU",
                    ((Text) variantStruct.subscript("SKU",
                            new UpdatableSet())).getText());

            // A variant without a UnitPrice falls back to a zero price only when a parent currency
            // is passed, which happens for children. For example, a child under a EUR parent gets
            // amount 0 and currency EUR.
            Money priceStruct;
            if (variantStruct.subscript("UnitPrice", new UpdatableSet()) == null && parentCurrency != null) {
                //Price wasn't set and there's a parent currency to use (sub-variant)
                priceStruct = new Money(parentCurrency, 0.0);
            } else {
                priceStruct =  (Money) variantStruct.subscript("UnitPrice", new UpdatableSet());
            }

            long amount = priceStruct.getMinorUnits();
            String currency = priceStruct.getCurrency();

            JSONObject price = new JSONObject();
            price.put("amount", amount);
            price.put("currency", currency);

            put("price", price);

            ImmutableCollection<Struct> children =
                    (ImmutableCollection<Struct>)
                            variantStruct.subscript("Children", new UpdatableSet());
            Collection<Struct> subVariants = children.getValues();

            // A variant with no children leaves out the subVariants key entirely instead of
            // writing an empty array.
            if (subVariants.size() != 0) {
                JSONArray subVariantsArray = new JSONArray();
                for (Struct subVariant : subVariants) {
                    int subVariantQuantity = ((BaseNumber) subVariant.subscript("Quantity", new UpdatableSet())).intValue();
                    for (int i = 0; i < subVariantQuantity; i++) {
                        // Each child receives this variant's currency, which it uses only when it
                        // has no UnitPrice of its own.
                        subVariantsArray.put(new ProductVariant(subVariant, currency));
                    }
                }

                put("subVariants", subVariantsArray);
            }
        } catch (JSONException ex) {
            Logger.logException(ex);
        }
    }
}
