// Stand-in for Adyen checkout 4.x's OnlineBankingPLConfiguration (com.adyen.checkout:online-banking-pl,
// not served).
package com.adyen.checkout.onlinebankingpl;

import com.adyen.checkout.components.base.Configuration;

public class OnlineBankingPLConfiguration extends Configuration {
}
