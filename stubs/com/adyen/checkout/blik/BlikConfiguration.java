// Stand-in for Adyen checkout 4.x's BlikConfiguration (com.adyen.checkout:blik, not served).
package com.adyen.checkout.blik;

import com.adyen.checkout.components.base.Configuration;

public class BlikConfiguration extends Configuration {
}
