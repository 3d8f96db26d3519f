/*
 * Passes the Application to AndroidViewModel and keeps the Configuration and SavedStateHandle it
 * receives, exposing both through getters; getConfiguration overrides a supertype method, and the
 * getter is how subclasses reach the saved-state handle.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import com.adyen.checkout.components.base.Configuration;

import component.RedirectComponent;

public abstract class ConfigurationViewModel extends AndroidViewModel implements RedirectComponent {

    private final Configuration configuration;
    private final SavedStateHandle savedStateHandle;

    public ConfigurationViewModel(SavedStateHandle savedStateHandle, Application application, Configuration configuration) {
        super(application);
        this.configuration = configuration;
        this.savedStateHandle = savedStateHandle;
    }

    @Override
    public Configuration getConfiguration() {
        return this.configuration;
    }

    public SavedStateHandle getSavedStateHandle() {
        return this.savedStateHandle;
    }
}
