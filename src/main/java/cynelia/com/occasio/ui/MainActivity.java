package cynelia.com.occasio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import bridelia.ModalRegistry;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.R;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.notification.NotificationShower;
import cynelia.com.occasio.notification.PendingNotificationHolder;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * The launcher screen. It starts the storyboard, whose initial action puts the first push stack
 * into base_container, hands deep links to the application and performs a notification that
 * opened the app.
 */
public class MainActivity extends DelegateActivity implements Parent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activity_interface);
        JavaScriptEnvironment.getInstance().addMainActivity(this);
        // The first modal's listener hears of its dismissal here (ModalRegistry posts the result
        // under the id below the dismissed one; the base stack drew id 0).
        getSupportFragmentManager().setFragmentResultListener("modalFragmentResult-0", this,
                (key, result) -> ModalRegistry.INSTANCE.dispatch(this, result.getInt("modalFragmentId"), null));
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            BaseOccasioApplication.getStoryboard().start(this);
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        PendingNotificationHolder.getInstance().showPendingNotification(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PendingNotificationHolder.getInstance().showPendingNotification(this);
    }

    @Override
    protected void onDestroy() {
        JavaScriptEnvironment.getInstance().removeMainActivity();
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        ((BaseOccasioApplication) getApplication()).handleData(intent.getData());
        Notification notification = intent.getParcelableExtra(NotificationShower.EXTRA_NOTIFICATION);
        if (notification != null) {
            PendingNotificationHolder.getInstance().setPendingNotification(notification);
        }
    }

    @Override
    public void onBackPressed() {
        if (ModalRegistry.INSTANCE.hasVisibleModal()) {
            ModalRegistry.INSTANCE.dismissTop();
            return;
        }
        PushFragment pushFragment = getPushFragment();
        if (pushFragment != null && pushFragment.tryPop()) {
            return;
        }
        super.onBackPressed();
    }

    /** The first screen of the base stack has nothing to go back to. */
    public boolean hasBackNavigation() {
        return false;
    }

    public void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        PushFragment pushFragment = getPushFragment();
        return pushFragment != null ? pushFragment.getInterfaceFragment() : null;
    }

    @Override
    public MainActivity getMainActivity() {
        return this;
    }

    @Override
    public ModalFragment getModalFragment() {
        return null;
    }

    @Override
    public PushFragment getPushFragment() {
        return (PushFragment) getSupportFragmentManager().findFragmentById(R.id.base_container);
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return null;
    }
}
