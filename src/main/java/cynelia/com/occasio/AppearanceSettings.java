/*
 * Wraps the app's appearance JSON. The nested AppearanceProperties parses each known key into a
 * typed Property once, at construction. The public getters read those properties through static
 * accessors and cast each value to its expected type. Unset values fall back to defaults: -1 for
 * colours, Typeface.DEFAULT for fonts, 15 for the distance filter, and false or null for several
 * others. The mutable state is a cached background drawable, filled by the first successful load,
 * and a user data collection flag kept in the app's shared preferences.
 */
package cynelia.com.occasio;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONObject;

import app.payments.io.PaymentProvider2;

/**
 * The appearance settings for an app instance.
 */
public class AppearanceSettings extends model.ObjectInstanceWrapper {

    /**
     * The setter and the local reader must use this same shared-preferences key, or the stored
     * choice would never be read back.
     */
    private String userDataCollectionKey = "EnableUserDataCollection";

    /**
     * Null until the first successful background image load; after that it is reused for every
     * later request.
     */
    private Drawable backgroundDrawable;

    /**
     * Instantiates new appearance settings.
     *
     * @param data the data
     */
    public AppearanceSettings(JSONObject data) {
        // All JSON parsing happens here, so the getters below only read values that already exist.
        super(new AppearanceProperties(data));
    }

    /**
     * Sets if user data collection is enabled
     */
    public void setUserDataCollectionPreference(boolean enabled) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate isUserDataCollectionEnabled call already sees the new value.
        BaseOccasioApplication.getSharedPreferences().edit().putBoolean(userDataCollectionKey, enabled).apply();
    }

    /**
     * Tells if collecting user data is enabled. It returns true unless `disable_user_data_collection` is set,
     * in which case the locally stored preference decides.
     *
     * @return true if collecting user data is enabled
     */
    public boolean isUserDataCollectionEnabled() {
        // If the disable flag is unset or false, this returns true whatever the local preference
        // says. If the flag is true, the stored preference decides, and that defaults to false. So
        // data collection stays off until setUserDataCollectionPreference(true) is called.
        return !isUserDataCollectionDisabled() || isUserDataCollectionEnabledLocally();
    }

    private boolean isUserDataCollectionEnabledLocally() {
        // Returns false when the user has never stored a choice.
        return BaseOccasioApplication.getSharedPreferences().getBoolean(userDataCollectionKey, false);
    }

    /**
     * Tells if Native APIs are disabled
     */
    public boolean isNativeApiDisabled() {
        // An unset value gives false; otherwise the Bool is unwrapped.
        return AppearanceProperties.getDisableNativeApiProperty((AppearanceProperties) getObjectInstance()).getValue() != null ?
                ((Bool) AppearanceProperties.getDisableNativeApiProperty((AppearanceProperties) getObjectInstance()).getValue()).getValue() : false;
    }

    /**
     * Gets the `enable_bluetooth_message` text.
     * @return the message
     */
    public String getEnableBluetoothMessage() {
        // Returns null, not an empty string, when no message is configured.
        return AppearanceProperties.getEnableBluetoothMessageProperty((AppearanceProperties) getObjectInstance()).getValue() != null ?
                ((Text) AppearanceProperties.getEnableBluetoothMessageProperty((AppearanceProperties) getObjectInstance()).getValue()).getText() : null;
    }

    /**
     * Tells if `disable_user_data_collection` is set.
     * */
    public boolean isUserDataCollectionDisabled() {
        // The && short-circuits, so the Bool cast only runs when a value is present; unset means
        // not disabled.
        return AppearanceProperties.getDisableUserDataCollectionProperty((AppearanceProperties) getObjectInstance()).getValue() != null &&
                ((Bool) AppearanceProperties.getDisableUserDataCollectionProperty((AppearanceProperties) getObjectInstance()).getValue()).getValue();
    }


    /**
     * -1 marks an unset colour. Because the result goes into a ColorStateList as an ARGB int, -1
     * (0xFFFFFFFF) shows as opaque white.
     */
    private int getTabBarSelectedIconColor() {
        if (AppearanceProperties.getTabBarSelectedIconColorProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return -1;
        }

        return ((Colour) AppearanceProperties.getTabBarSelectedIconColorProperty((AppearanceProperties) getObjectInstance()).getValue()).getArgb();
    }

    /**
     * Same pattern as the selected icon colour, including the -1 fallback.
     */
    private int getTabBarUnselectedIconColor() {
        if (AppearanceProperties.getTabBarUnselectedIconColorProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return -1;
        }

        return ((Colour) AppearanceProperties.getTabBarUnselectedIconColorProperty((AppearanceProperties) getObjectInstance()).getValue()).getArgb();
    }

    /**
     * Title colours use the same lookup and -1 fallback as icon colours.
     */
    private int getTabBarSelectedTitleColor() {
        if (AppearanceProperties.getTabBarSelectedTitleColorProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return -1;
        }

        return ((Colour) AppearanceProperties.getTabBarSelectedTitleColorProperty((AppearanceProperties) getObjectInstance()).getValue()).getArgb();
    }

    private int getTabBarUnselectedTitleColor() {
        if (AppearanceProperties.getTabBarUnselectedTitleColorProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return -1;
        }

        return ((Colour) AppearanceProperties.getTabBarUnselectedTitleColorProperty((AppearanceProperties) getObjectInstance()).getValue()).getArgb();
    }

    /**
     * ColorStateList uses the first state spec that matches a view's state, so the checked entry
     * must come before the wildcard. With the order reversed, the wildcard would match every state
     * and selected tabs would never get their colour. For example, a checked tab item gets the
     * selected colour, and any other state gets the unselected one.
     */
    private static ColorStateList createColorStateList(int selected, int unselected) {
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                StateSet.WILD_CARD
        };
        final int[] colors = new int[]{
                selected,
                unselected
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Interface background color int.
     *
     * @return the int
     */
    public int getInterfaceBackgroundColor() {
        // Unlike the tab bar getters, this also guards against the Property itself being null, not
        // just its value.
        if (AppearanceProperties.getInterfaceBackgroundColorProperty((AppearanceProperties) getObjectInstance()) == null ||
                AppearanceProperties.getInterfaceBackgroundColorProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return -1;
        }

        return ((Colour) AppearanceProperties.getInterfaceBackgroundColorProperty((AppearanceProperties) getObjectInstance()).getValue()).getArgb();
    }

    /**
     * Load background drawable.
     *
     * @param resources      the resources
     * @param callback       the callback
     * @param updatableScope the updatable scope
     */
    public void loadBackgroundDrawable(Resources resources, final Request.RequestCallback<Drawable> callback, IUpdatables updatableScope) {
        // Once a drawable is cached, later calls skip resolving and loading entirely.
        if (backgroundDrawable == null) {
            // With no image configured, the caller is told of failure at once, and nothing is
            // cached.
            if (AppearanceProperties.getInterfaceBackgroundImageProperty((AppearanceProperties) getObjectInstance()) == null ||
                    AppearanceProperties.getInterfaceBackgroundImageProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
                callback.handleFailure();
                return;
            }

            // resolve is called once here to check for null and again below to load. Both calls
            // use the same updatable scope.
            if (((ImageDataType) AppearanceProperties.getInterfaceBackgroundImageProperty((AppearanceProperties) getObjectInstance()).getValue())
                    .resolve(updatableScope) == null) {
                callback.handleFailure();
                return;
            }

            ((ImageDataType) AppearanceProperties.getInterfaceBackgroundImageProperty((AppearanceProperties) getObjectInstance()).getValue())
                    .resolve(updatableScope)
                    .load(null, resources, new Request.RequestCallback<Drawable>() {
                        // Failures are not cached, so a later call tries the load again.
                        @Override
                        public void onFailure() {
                            callback.handleFailure();
                        }

                        @Override
                        public void onSuccess(Drawable object) {
                            // The drawable is cached before the caller is notified, so any call
                            // made from inside the caller's handler already takes the cached path.
                            backgroundDrawable = object;
                            callback.handleSuccess(backgroundDrawable);
                        }

                        // On cancel, the caller's callback receives neither success nor failure.
                        @Override
                        protected void onCancelled() {
                        }
                    }, null);
        } else {
            // The cached path reports success synchronously, inside this call. A fresh load
            // reports through the loader's callback instead.
            callback.handleSuccess(backgroundDrawable);
        }
    }

    /**
     * Location reporting distance filter float.
     *
     * @return the float
     */
    public float getLocationReportingDistanceFilter() {
        // Guards against both a null Property and a null value.
        if (AppearanceProperties.getLocationReportingDistanceFilterProperty((AppearanceProperties) getObjectInstance()) == null ||
                AppearanceProperties.getLocationReportingDistanceFilterProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            // Fallback distance filter when nothing is configured.
            return 15f;
        }

        // Any numeric value is narrowed to float via the Number wrapper.
        return ((Number) AppearanceProperties.getLocationReportingDistanceFilterProperty((AppearanceProperties) getObjectInstance()).getValue()).floatValue();
    }

    /**
     * Location reporting regions region.
     *
     * @return the region
     */
    public Region getLocationReportingRegions() {
        if (AppearanceProperties.getLocationReportingRegionsProperty((AppearanceProperties) getObjectInstance()) == null ||
                AppearanceProperties.getLocationReportingRegionsProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            // Null means no reporting regions are configured. Callers must handle this, since no
            // empty Region is substituted.
            return null;
        }

        return (Region) AppearanceProperties.getLocationReportingRegionsProperty((AppearanceProperties) getObjectInstance()).getValue();
    }

    /**
     * Navigation bar accessory color int.
     *
     * @return the int
     */
    public int getNavigationBarAccessoryColor() {
        // Same -1 fallback used by the other colour getters.
        if (AppearanceProperties.getNavigationBarAccessoryColorProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return -1;
        }

        return ((Colour) AppearanceProperties.getNavigationBarAccessoryColorProperty((AppearanceProperties) getObjectInstance()).getValue()).getArgb();
    }

    /**
     * Navigation bar accessory font typeface.
     *
     * @return the typeface
     */
    public Typeface getNavigationBarAccessoryFont() {
        // Falls back to the platform default typeface when no font is set.
        if (AppearanceProperties.getNavigationBarAccessoryFontProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return Typeface.DEFAULT;
        }

        return ((Font) AppearanceProperties.getNavigationBarAccessoryFontProperty((AppearanceProperties) getObjectInstance()).getValue()).resolveTypeface();
    }

    /**
     * Navigation bar title font typeface.
     *
     * @return the typeface
     */
    public Typeface getNavigationBarTitleFont() {
        // Same fallback as the accessory font.
        if (AppearanceProperties.getNavigationBarTitleFontProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return Typeface.DEFAULT;
        }

        return ((Font) AppearanceProperties.getNavigationBarTitleFontProperty((AppearanceProperties) getObjectInstance()).getValue()).resolveTypeface();
    }

    /**
     * Payment providers provider 2.
     *
     * @return the provider 2
     */
    public PaymentProvider2 getPaymentProviders() {
        // There is no null check, but casting null is legal in Java, so an unset value comes back
        // as null.
        return (PaymentProvider2) AppearanceProperties.getPaymentProvidersProperty((AppearanceProperties) getObjectInstance()).getValue();
    }

    /**
     * Tab bar color int.
     *
     * @return the int
     */
    public int getTabBarColor() {
        // Returns -1 when the tab bar colour is unset.
        if (AppearanceProperties.getTabBarColorProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return -1;
        }

        return ((Colour) AppearanceProperties.getTabBarColorProperty((AppearanceProperties) getObjectInstance()).getValue()).getArgb();
    }

    /**
     * Tab bar font typeface.
     *
     * @return the typeface
     */
    public Typeface getTabBarFont() {
        // Falls back to Typeface.DEFAULT like the other font getters.
        if (AppearanceProperties.getTabBarFontProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return Typeface.DEFAULT;
        }

        return ((Font) AppearanceProperties.getTabBarFontProperty((AppearanceProperties) getObjectInstance()).getValue()).resolveTypeface();
    }

    /**
     * Tab bar icon color state list color state list.
     *
     * @return the color state list
     */
    public ColorStateList getTabBarIconColorStateList() {
        // Each call builds a new list. If only one of the two colours is set, the other state gets
        // -1.
        return createColorStateList(getTabBarSelectedIconColor(), getTabBarUnselectedIconColor());
    }

    /**
     * Tab bar title color state list color state list.
     *
     * @return the color state list
     */
    public ColorStateList getTabBarTitleColorStateList() {
        // Built the same way as the icon list, from the title colour pair.
        return createColorStateList(getTabBarSelectedTitleColor(), getTabBarUnselectedTitleColor());
    }

    /**
     * Is live data update enabled boolean.
     *
     * @return the boolean
     */
    public boolean isLiveDataUpdateEnabled() {
        // Live data updates are off unless the flag is present and true.
        if (AppearanceProperties.getUpdateLiveDataProperty((AppearanceProperties) getObjectInstance()) == null ||
                AppearanceProperties.getUpdateLiveDataProperty((AppearanceProperties) getObjectInstance()).getValue() == null) {
            return false;
        }

        return ((Bool) AppearanceProperties.getUpdateLiveDataProperty((AppearanceProperties) getObjectInstance()).getValue()).getValue();
    }


    /**
     * Holds one Property per appearance key. All fields are final and assigned only in the
     * constructor, so the set of properties is fixed after parsing.
     */
    static class AppearanceProperties extends model.ObjectInstance {

        private final Property navigationBarTitleFont;
        private final Property navigationBarAccessoryColor;
        private final Property navigationBarAccessoryFont;
        private final Property tabBarColor;
        private final Property tabBarSelectedTitleColor;
        private final Property tabBarSelectedIconColor;
        private final Property tabBarUnselectedTitleColor;
        private final Property tabBarUnselectedIconColor;
        private final Property tabBarFont;
        private final Property interfaceBackgroundImage;
        private final Property locationReportingRegions;
        private final Property locationReportingDistanceFilter;
        private final Property updateLiveData;
        private final Property interfaceBackgroundColor;
        private final Property disableNativeApi;
        private final Property enableBluetoothMessage;
        private final Property disableUserDataCollection;
        private final Property paymentProviders;

        public AppearanceProperties(JSONObject data) {
            // One immutable scope container is shared by every property built below.
            VariableScopeContainer.Immutable scopeContainer = new VariableScopeContainer.Immutable();

            // Each Property pairs a JSON key with the CREATOR of the type it should hold. The
            // getters above cast getValue() to that same type, so a key's type here and its cast
            // there must match.
            navigationBarTitleFont = new Property(scopeContainer, Font.CREATOR, data, "navigation_bar_title_font");
            navigationBarAccessoryColor = new Property(scopeContainer, Colour.CREATOR, data, "navigation_bar_accessory_color");
            navigationBarAccessoryFont = new Property(scopeContainer, Font.CREATOR, data, "navigation_bar_accessory_font");
            tabBarColor = new Property(scopeContainer, Colour.CREATOR, data, "tab_bar_color");
            tabBarSelectedTitleColor = new Property(scopeContainer, Colour.CREATOR, data, "tab_bar_selected_title_color");
            tabBarSelectedIconColor = new Property(scopeContainer, Colour.CREATOR, data, "tab_bar_selected_icon_color");
            tabBarUnselectedTitleColor = new Property(scopeContainer, Colour.CREATOR, data, "tab_bar_unselected_title_color");
            tabBarUnselectedIconColor = new Property(scopeContainer, Colour.CREATOR, data, "tab_bar_unselected_icon_color");
            tabBarFont = new Property(scopeContainer, Font.CREATOR, data, "tab_bar_font");
            interfaceBackgroundImage = new Property(scopeContainer, ImageDataType.CREATOR, data, "interface_background_image");
            locationReportingRegions = new Property(scopeContainer, Region.CREATOR, data, "location_reporting_regions");
            locationReportingDistanceFilter = new Property(scopeContainer, Number.CREATOR, data, "location_reporting_distance_filter");
            updateLiveData = new Property(scopeContainer, Bool.CREATOR, data, "update_live_data");
            interfaceBackgroundColor = new Property(scopeContainer, Colour.CREATOR, data, "interface_background_color");
            disableNativeApi = new Property(scopeContainer, Bool.CREATOR, data, "disable_native_api");
            enableBluetoothMessage = new Property(scopeContainer, Text.CREATOR, data, "enable_bluetooth_message");
            disableUserDataCollection = new Property(scopeContainer, Bool.CREATOR, data, "disable_user_data_collection");
            paymentProviders = new Property(scopeContainer, PaymentProvider2.CREATOR, data, "payment_providers");
        }

        /**
         * These static accessors take the instance explicitly. The outer class calls them after
         * casting getObjectInstance() to AppearanceProperties.
         */
        static Property getDisableNativeApiProperty(AppearanceProperties properties) {
            return properties.disableNativeApi;
        }

        static Property getDisableUserDataCollectionProperty(AppearanceProperties properties) {
            return properties.disableUserDataCollection;
        }

        static Property getEnableBluetoothMessageProperty(AppearanceProperties properties) {
            return properties.enableBluetoothMessage;
        }

        static Property getInterfaceBackgroundColorProperty(AppearanceProperties properties) {
            return properties.interfaceBackgroundColor;
        }

        static Property getInterfaceBackgroundImageProperty(AppearanceProperties properties) {
            return properties.interfaceBackgroundImage;
        }

        static Property getLocationReportingDistanceFilterProperty(AppearanceProperties properties) {
            return properties.locationReportingDistanceFilter;
        }

        static Property getLocationReportingRegionsProperty(AppearanceProperties properties) {
            return properties.locationReportingRegions;
        }

        static Property getNavigationBarAccessoryColorProperty(AppearanceProperties properties) {
            return properties.navigationBarAccessoryColor;
        }

        static Property getNavigationBarAccessoryFontProperty(AppearanceProperties properties) {
            return properties.navigationBarAccessoryFont;
        }

        static Property getNavigationBarTitleFontProperty(AppearanceProperties properties) {
            return properties.navigationBarTitleFont;
        }

        static Property getPaymentProvidersProperty(AppearanceProperties properties) {
            return properties.paymentProviders;
        }

        static Property getTabBarColorProperty(AppearanceProperties properties) {
            return properties.tabBarColor;
        }

        static Property getTabBarFontProperty(AppearanceProperties properties) {
            return properties.tabBarFont;
        }

        static Property getTabBarSelectedIconColorProperty(AppearanceProperties properties) {
            return properties.tabBarSelectedIconColor;
        }

        static Property getTabBarSelectedTitleColorProperty(AppearanceProperties properties) {
            return properties.tabBarSelectedTitleColor;
        }

        static Property getTabBarUnselectedIconColorProperty(AppearanceProperties properties) {
            return properties.tabBarUnselectedIconColor;
        }

        static Property getTabBarUnselectedTitleColorProperty(AppearanceProperties properties) {
            return properties.tabBarUnselectedTitleColor;
        }

        static Property getUpdateLiveDataProperty(AppearanceProperties properties) {
            return properties.updateLiveData;
        }
    }
}
