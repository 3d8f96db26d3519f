// Stand-in for Adyen checkout 4.x's component contract (not served), under the name the code gives it:
// a component knows the configuration it was built with.
package component;

import com.adyen.checkout.components.base.Configuration;

public interface Delayed2 {
    Configuration getConfiguration();
}
