// Stand-in for Adyen checkout 4.x's RedirectComponent.getReturnUrl (com.adyen.checkout:redirect, not
// served), under the name the code gives it: the URL a redirect comes back to.
package redirect;

import android.content.Context;

public final class ReturnUrlUtils {
    private ReturnUrlUtils() {
    }

    public static String getReturnUrl(Context context) {
        return "adyencheckout://" + context.getPackageName();
    }
}
