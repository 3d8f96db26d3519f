// Stand-in for Adyen checkout 4.x's ActionComponentProvider (com.adyen.checkout, not served): says
// which actions a component handles and builds it.
package com.adyen.checkout.components;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import com.adyen.checkout.components.base.Configuration;
import com.adyen.checkout.components.model.payments.response.Action;

public interface ActionComponentProvider {
    boolean canHandleAction(Action action);

    ViewModel get(SavedStateRegistryOwner owner, Application application, Configuration configuration);

    boolean providesDetails();

    boolean requiresView(Action action);
}
