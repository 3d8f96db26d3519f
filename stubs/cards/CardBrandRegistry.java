// Stand-in for the card networks that Adyen checkout 4.x's Google Pay component accepts (not
// served): Google Pay's allowed card network names.
package cards;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class CardBrandRegistry {
    public static final Set<String> brands = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "AMEX", "DISCOVER", "ELECTRON", "ELO", "ELO_DEBIT", "INTERAC", "JCB", "MAESTRO", "MASTERCARD", "VISA")));

    private CardBrandRegistry() {
    }
}
