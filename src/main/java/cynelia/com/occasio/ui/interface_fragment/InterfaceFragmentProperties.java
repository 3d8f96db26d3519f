/*
 * Reads an interface fragment's display settings from JSON as properties bound to a variable
 * scope: title, image title, navigation bar visibility and a back-navigation lock. JsonFactory
 * holds the JSON so that a fresh instance can be built for each scope.
 */
package cynelia.com.occasio.ui.interface_fragment;

import model.ObjectInstance;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONObject;

public class InterfaceFragmentProperties extends ObjectInstance {
    private final Property title;
    private final Property imageTitle;
    private final Property navigationBarVisible;
    /**
     * Package-private so InterfaceFragment reads it directly in canPop and consumeBackPress.
     */
    final Property forbidBackNavigation;

    public interface Factory {
        class JsonFactory implements Factory {
            private final JSONObject json;

            public JsonFactory(JSONObject json) {
                this.json = json;
            }

            @Override
            public InterfaceFragmentProperties create(VariableScopeContainer variableScopeContainer) {
                return new InterfaceFragmentProperties(json, variableScopeContainer);
            }
        }

        InterfaceFragmentProperties create(VariableScopeContainer variableScopeContainer);
    }

    InterfaceFragmentProperties(JSONObject json, VariableScopeContainer scopeContainer) {
        title = new Property(scopeContainer, Text.CREATOR, json, "title");
        imageTitle = new Property(scopeContainer, ImageDataType.CREATOR, json, "image_title");
        navigationBarVisible = new Property(scopeContainer, Bool.CREATOR, json, "navigation_bar_visible");
        forbidBackNavigation = new Property(scopeContainer, Bool.CREATOR, json, "forbid_back_navigation");

        // Only the title is passed to register; the other three properties are not.
        register(title);
    }

    public Property getImageTitleProperty() { return imageTitle; }

    public String getTitle(IUpdatables container) {
        // Returns null when the title has no value in the container.
        return title.getOptionalValue(container) != null ? ((Text) title.getOptionalValue(container)).getText() : null;
    }

    public boolean hasImageTitle(IUpdatables container) {
        return imageTitle.getOptionalValue(container) != null;
    }

    public boolean isNavigationBarVisible(IUpdatables container) {
        // A missing value counts as false, so the bar is reported hidden unless the property holds
        // true.
        return navigationBarVisible.getOptionalValue(container) != null ? ((Bool) navigationBarVisible.getOptionalValue(container)).getValue() : false;
    }
}
