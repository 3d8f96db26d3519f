// Stand-in for Adyen checkout 4.x's CardBrand (com.adyen.checkout:card, not served): a card brand
// named by its transaction variant ("visa", "mc", ...).
package com.adyen.checkout.card.data;

public final class CardBrand {
    private final String txVariant;

    public CardBrand(String txVariant) {
        this.txVariant = txVariant;
    }

    public String getTxVariant() {
        return txVariant;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CardBrand && txVariant.equals(((CardBrand) other).txVariant);
    }

    @Override
    public int hashCode() {
        return txVariant.hashCode();
    }
}
