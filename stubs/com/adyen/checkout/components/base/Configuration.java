// Stand-in for Adyen checkout 4.x's Configuration (com.adyen.checkout, not served): the settings a
// component is built with.
package com.adyen.checkout.components.base;

public abstract class Configuration {
}
