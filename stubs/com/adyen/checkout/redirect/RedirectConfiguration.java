// Stand-in for Adyen checkout 4.x's RedirectConfiguration (com.adyen.checkout:redirect, not served).
package com.adyen.checkout.redirect;

import com.adyen.checkout.components.base.Configuration;

public class RedirectConfiguration extends Configuration {
}
