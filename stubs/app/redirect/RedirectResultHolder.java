// Stand-in for the redirect result store of Adyen checkout 4.x's redirect component (not served), in
// the package where the component's factory names it: holds the details parsed from the last return.
package app.redirect;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

public final class RedirectResultHolder {
    private final MutableLiveData<JSONObject> details = new MutableLiveData<>();

    public LiveData<JSONObject> getDetails() {
        return details;
    }

    void setDetails(JSONObject value) {
        details.setValue(value);
    }
}
