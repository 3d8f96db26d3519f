// Stand-in for Adyen checkout 4.x's GenericPaymentComponentProvider (not served): names the
// component class that drop-in builds for a payment method.
package base;

import components.ComponentProvider;

public class DefaultComponentProvider implements ComponentProvider {
    private final Class<?> componentClass;

    public DefaultComponentProvider(Class<?> componentClass) {
        this.componentClass = componentClass;
    }
}
