package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import cynelia.com.occasio.io.property.DynamicProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.io.types.data.individual.Website;
import cynelia.com.occasio.io.types.data.ui.SourceType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Holder for the properties needed to construct a web view, and
 * the dynamically-accessible properties it exposes.
 */
class WebVProperties extends BaseViewProperties<WebV> {

    private final Property mType; // website vs url
    private final Property mWebsite;
    final Property<Url> mUrl;
    final Property<Bool> mAllowsNavigation, mShowsNavigationControls, mShowsProgressIndicator, mShowsBrowserControl;
    final Property<Text> mConnectionAlertTitle, mConnectionAlertMessage;
    final DynamicProperty mCurrentPage;
    private final Property mPath;

    public WebVProperties(ViewObjectDefinition object, VariableScopeContainer scope, IObjectProperties superProperty)
    {
        super(object, scope, superProperty);
        mType = new Property(scope, SourceType.CREATOR, object.getProperties(), "type");
        mUrl = new Property(scope, Url.CREATOR, object.getProperties(), "url");
        mWebsite = new Property(scope, Website.CREATOR, object.getProperties(), "website");
        mPath = new Property(scope, Text.CREATOR, object.getProperties(), "path");
        mAllowsNavigation = new Property(scope, Bool.CREATOR, object.getProperties(), "allows_navigation");
        mShowsNavigationControls = new Property(scope, Bool.CREATOR, object.getProperties(), "shows_navigation_controls");
        mShowsProgressIndicator = new Property(scope, Bool.CREATOR, object.getProperties(), "shows_progress_indicator");
        mShowsBrowserControl = new Property(scope, Bool.CREATOR, object.getProperties(), "shows_browser_control");
        mConnectionAlertTitle = new Property(scope, Text.CREATOR, object.getProperties(), "connection_alert_title");
        mConnectionAlertMessage = new Property(scope, Text.CREATOR, object.getProperties(), "connection_alert_message");
        // The initial value is computed once here, after mType, mUrl, mWebsite and mPath exist;
        // moving this line earlier would read unset fields.
        mCurrentPage = new DynamicProperty("CurrentUrl", new Text(getUrl(CoordinateFormat.INSTANCE)));
        // Only type, url and website are registered, so a change to path alone is not observed
        // through this registration.
        register(mType, mUrl, mWebsite);
    }

    /**
     * Returns the URL of this web view, based on the "type" property of this Properties
     * object. Either there is a "url" given in the data of the web view, or there is a website
     * and optionally a "path" inside that website, in which case the URL of that page is built
     * by the website.
     *
     * @return URL of this web view, or null if none is set
     */
    public String getUrl(IUpdatables updatables) {
        // Casting the optional value means a missing "type" yields null, which is returned
        // directly since switching on null would throw rather than reaching default.
        SourceType type = (SourceType) mType.getOptionalValue(updatables);
        if (type == null) {
            return null;
        }
        switch (type) {
            case Url:
                // Each value is read again from the property with the same updatables, so every
                // read also records its dependencies.
                return mUrl.getOptionalValue(updatables) != null ? ((Url) mUrl.getOptionalValue(updatables)).getUrl() : null;
            case Website:
                if (mWebsite.getOptionalValue(updatables) != null) {
                    if (mPath.getOptionalValue(updatables) != null) {
                        // When path is present, its text is handed to the website to build the
                        // page URL.
                        return ((Website) mWebsite.getOptionalValue(updatables)).getPageUrl(((Text) mPath.getOptionalValue(updatables)).getText(), updatables);
                    } else {
                        // A null path asks the website for its own base page URL.
                        return ((Website) mWebsite.getOptionalValue(updatables)).getPageUrl(null, updatables);
                    }
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public WebV initBaseView(Parent parent) {
        return new WebV(parent, this);
    }

}
