/*
 * Reconfigures itself for an InterfaceFragment each time configureToolbar runs: visibility, title
 * colour and font, an optional title image, and a back button whose click pops the push stack or
 * closes the modal. Interface properties are read with the caller's updatables.
 * bindInterfaceControls separately rebuilds the menu from the interface's controls.
 */
package cynelia.com.occasio.ui.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import bridelia.ModalRegistry;
import cynelia.com.occasio.AppearanceSettings;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragmentProperties;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * The navigation bar of one interface: title or title image, back button and the interface's
 * controls as menu items, in the app's navigation bar font and accessory colour.
 */
public class GlobalToolbar extends Toolbar {

    public GlobalToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureToolbar(final InterfaceFragment fragment, IUpdatables updatables) {
        InterfaceFragmentProperties properties = fragment.getProperties();
        AppearanceSettings appearance = BaseOccasioApplication.getGlobalProperties();
        // GONE hides the bar and frees its space.
        setVisibility(properties.isNavigationBarVisible(updatables) ? View.VISIBLE : View.GONE);

        int accessoryColor = appearance.getNavigationBarAccessoryColor();
        // -1 counts as no accessory colour set: -1 gives white, and any other value is used as it
        // is.
        int textColor = accessoryColor != -1 ? accessoryColor : Color.WHITE;
        setTitleTextColor(textColor);

        String title = properties.getTitle(updatables);
        // The font span is applied only from Android P; earlier versions get the plain title
        // without the span.
        if (title != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SpannableString styled = new SpannableString(title);
            // SPAN_EXCLUSIVE_INCLUSIVE over 0 to title.length() covers the whole title.
            styled.setSpan(new TypefaceSpan(appearance.getNavigationBarTitleFont()), 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            setTitle(styled);
        } else {
            setTitle(title);
        }

        // Clears any image from an earlier configuration so a reused toolbar shows no stale logo.
        setLogo(null);
        // The image loads asynchronously; on success it replaces the text title, and on failure or
        // cancellation the text title stays.
        if (properties.hasImageTitle(updatables)) {
            ((ImageDataType) properties.getImageTitleProperty().getOptionalValue(updatables)).resolve(updatables)
                    .load(null, getResources(), new Request.RequestCallback<Drawable>() {
                        @Override
                        protected void onSuccess(Drawable drawable) {
                            setTitle(null);
                            setLogo(drawable);
                        }

                        @Override
                        protected void onCancelled() {
                        }

                        @Override
                        protected void onFailure() {
                        }
                    }, null);
        }

        // Back pops the interface's push stack; at the root of a modal it closes the modal.
        if (fragment.canPop(updatables)) {
            // The AppCompat back arrow.
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            if (getNavigationIcon() != null) {
                // Tinted with the title colour so arrow and text match.
                getNavigationIcon().setTint(textColor);
            }
            setNavigationOnClickListener(view -> {
                // tryPop goes first; only when nothing is popped and the interface sits in a modal
                // does the top modal close, so at the root of the base stack nothing happens.
                if (!fragment.getPushFragment().tryPop() && fragment.getModalFragment() != null) {
                    ModalRegistry.INSTANCE.dismissTop();
                }
            });
        } else {
            // Clearing the listener too keeps an old click handler from a previous configuration.
            setNavigationIcon(null);
            setNavigationOnClickListener(null);
        }
    }

    public void bindInterfaceControls(List<InterfaceControl> controls) {
        // Cleared before adding so a rebind does not duplicate items; a null list leaves the menu
        // empty.
        getMenu().clear();
        if (controls != null) {
            for (InterfaceControl control : controls) {
                control.addMenuItem(getMenu(), this);
            }
        }
    }
}
