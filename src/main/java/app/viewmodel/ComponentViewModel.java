/*
 * Stores a ComponentHandler, a Configuration and a SavedStateHandle given at construction in an
 * abstract ViewModel; handler and configuration are protected so subclasses can use them, while
 * getConfiguration supplies the method a supertype requires.
 */
package app.viewmodel;

import component.Delayed2;

import handler.ComponentHandler;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.adyen.checkout.components.base.Configuration;

public abstract class ComponentViewModel extends ViewModel implements Delayed2 {

    protected final ComponentHandler handler;
    protected final Configuration configuration;
    private final SavedStateHandle savedState;

    public ComponentViewModel(SavedStateHandle savedState, ComponentHandler handler, Configuration configuration) {
        this.handler = handler;
        this.configuration = configuration;
        this.savedState = savedState;
    }

    @Override
    public Configuration getConfiguration() {
        return this.configuration;
    }

}
