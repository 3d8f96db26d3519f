package app.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;

import com.adyen.checkout.components.model.payments.response.Action;
import com.adyen.checkout.redirect.RedirectConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedirectComponentFactoryTest {
    @Test
    public void handlesRedirectActionsAndParsesTheReturnUri() throws Exception {
        RedirectComponentFactory factory = new RedirectComponentFactory();
        Action redirect = new Action();
        redirect.setType("redirect");
        Action challenge = new Action();
        challenge.setType("threeDS2");
        assertTrue(factory.canHandleAction(redirect));
        assertFalse(factory.canHandleAction(challenge));

        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        RedirectViewModel component = factory.get(activity, activity.getApplication(), new RedirectConfiguration());
        assertSame(component, factory.createComponentForOwner(activity, activity.getApplication(), new RedirectConfiguration()));

        component.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("occasio://payment/return?redirectResult=Ab12%3D%3D&type=complete")));

        JSONObject details = component.getResultHolder().getDetails().getValue();
        assertEquals("Ab12==", details.getString("redirectResult"));
        assertEquals("complete", details.getString("type"));
    }
}
