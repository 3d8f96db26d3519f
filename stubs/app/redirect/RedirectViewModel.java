// Stand-in for Adyen checkout 4.x's RedirectComponent (not served), in the package where its factory
// names it: when the shopper comes back from a redirect, the return URI's query parameters become the
// payment details, which go to the result holder.
package app.redirect;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.adyen.checkout.redirect.RedirectConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectViewModel extends ViewModel {
    private final SavedStateHandle savedStateHandle;
    private final Application application;
    private final RedirectConfiguration configuration;
    private final RedirectResultHolder resultHolder;

    public RedirectViewModel(SavedStateHandle savedStateHandle, Application application,
                             RedirectConfiguration configuration, RedirectResultHolder resultHolder) {
        this.savedStateHandle = savedStateHandle;
        this.application = application;
        this.configuration = configuration;
        this.resultHolder = resultHolder;
    }

    public RedirectResultHolder getResultHolder() {
        return resultHolder;
    }

    public void handleIntent(Intent intent) throws JSONException {
        Uri data = intent.getData();
        if (data == null || data.getQueryParameterNames().isEmpty()) {
            throw new JSONException("The return URI holds no redirect result");
        }
        JSONObject details = new JSONObject();
        for (String name : data.getQueryParameterNames()) {
            details.put(name, data.getQueryParameter(name));
        }
        resultHolder.setDetails(details);
    }
}
