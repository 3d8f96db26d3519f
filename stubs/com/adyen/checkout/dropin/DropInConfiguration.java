// Stand-in for Adyen checkout 4.x's DropInConfiguration (com.adyen.checkout:drop-in, not served): the
// drop-in's service class, card form and the extra data handed to the service.
package com.adyen.checkout.dropin;

import android.content.Context;
import android.os.Bundle;

import com.adyen.checkout.card.CardConfiguration;
import com.adyen.checkout.core.api.Environment;

import dropin.BaseDropInService;

public class DropInConfiguration {
    private final Class<? extends BaseDropInService> serviceClass;
    private final String clientKey;
    private final CardConfiguration cardConfiguration;
    private final Environment environment;
    private final boolean showPreselectedStoredPaymentMethod;
    private final Bundle additionalDataForDropInService;

    DropInConfiguration(Builder builder) {
        serviceClass = builder.serviceClass;
        clientKey = builder.clientKey;
        cardConfiguration = builder.cardConfiguration;
        environment = builder.environment;
        showPreselectedStoredPaymentMethod = builder.showPreselectedStoredPaymentMethod;
        additionalDataForDropInService = builder.additionalDataForDropInService;
    }

    public Class<? extends BaseDropInService> getServiceClass() {
        return serviceClass;
    }

    public String getClientKey() {
        return clientKey;
    }

    public CardConfiguration getCardConfiguration() {
        return cardConfiguration;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public boolean getShowPreselectedStoredPaymentMethod() {
        return showPreselectedStoredPaymentMethod;
    }

    public Bundle getAdditionalDataForDropInService() {
        return additionalDataForDropInService;
    }

    public static class Builder {
        private final Class<? extends BaseDropInService> serviceClass;
        private final String clientKey;
        private CardConfiguration cardConfiguration;
        private Environment environment = Environment.TEST;
        private boolean showPreselectedStoredPaymentMethod = true;
        private Bundle additionalDataForDropInService;

        /**
         * The context is ignored here. Adyen's drop-in builder reads the shopper locale from it.
         */
        public Builder(Context context, Class<? extends BaseDropInService> serviceClass, String clientKey) {
            this.serviceClass = serviceClass;
            this.clientKey = clientKey;
        }

        public Builder addCardConfiguration(CardConfiguration cardConfiguration) {
            this.cardConfiguration = cardConfiguration;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setShowPreselectedStoredPaymentMethod(boolean show) {
            showPreselectedStoredPaymentMethod = show;
            return this;
        }

        public Builder setAdditionalDataForDropInService(Bundle data) {
            additionalDataForDropInService = data;
            return this;
        }

        public DropInConfiguration build() {
            return new DropInConfiguration(this);
        }
    }
}
