/*
 * Checks that checkout brand codes map to card network names, and that an unknown code gives null.
 */
package app.cardbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CardBrandMapperTest {
    @Test
    public void mapsCheckoutBrandsToCardNetworks() {
        // A short code maps to the full network name.
        assertEquals("MASTERCARD", CardBrandMapper.INSTANCE.normalizeBrand("mc"));
        assertEquals("VISA", CardBrandMapper.INSTANCE.normalizeBrand("visa"));
        assertNull(CardBrandMapper.INSTANCE.normalizeBrand("bijcard"));
    }
}
