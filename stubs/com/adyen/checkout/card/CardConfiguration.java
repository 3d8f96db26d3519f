// Stand-in for Adyen checkout 4.x's CardConfiguration (com.adyen.checkout:card, not served): what the
// drop-in's card form asks for.
package com.adyen.checkout.card;

import android.content.Context;

import com.adyen.checkout.components.base.Configuration;
import com.adyen.checkout.core.api.Environment;

public class CardConfiguration extends Configuration {
    private final String clientKey;
    private final Environment environment;
    private final boolean holderNameRequired;
    private final boolean showStorePaymentField;

    CardConfiguration(Builder builder) {
        clientKey = builder.clientKey;
        environment = builder.environment;
        holderNameRequired = builder.holderNameRequired;
        showStorePaymentField = builder.showStorePaymentField;
    }

    public String getClientKey() {
        return clientKey;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public boolean isHolderNameRequired() {
        return holderNameRequired;
    }

    public boolean isShowStorePaymentField() {
        return showStorePaymentField;
    }

    public static class Builder {
        private final String clientKey;
        private Environment environment = Environment.TEST;
        private boolean holderNameRequired;
        private boolean showStorePaymentField = true;

        /**
         * The context is ignored here. Adyen's builder reads the shopper locale from it.
         */
        public Builder(Context context, String clientKey) {
            this.clientKey = clientKey;
        }

        public Builder setHolderNameRequired(boolean required) {
            holderNameRequired = required;
            return this;
        }

        public Builder setShowStorePaymentField(boolean show) {
            showStorePaymentField = show;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public CardConfiguration build() {
            return new CardConfiguration(this);
        }
    }
}
