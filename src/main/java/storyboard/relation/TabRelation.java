package storyboard.relation;

import manifest.ImageManifest;

import model.ObjectInstance;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab relation object describes a tab relation. 
 * 
 * <p>Tab relations allow for additional tabs to be added in the tab bar of the approriate parent
 * 
 * <p>A default JSON tab relation is structured as follows:
 *
 * <pre><code>
 * {
 *      "class": "tab",
 *      "target": 10,
 *      "properties": {
 *          [PROPERTIES]
 *      }
 * }
 * </code></pre>
 */
public class TabRelation extends Relation2 {

    private TabRelation(JSONObject element, TabProperties properties) throws StoryboardIncorrectJSON {
        super(properties);
        // optInt falls back to 0 when "target" is absent or not numeric, so 0 is treated as
        // missing and can never be a valid target.
        this.target = element.optInt("target", 0);
        if(target == 0) {
            throw new StoryboardIncorrectJSON("Relation target is missing or invalid");
        }
    }

    public static TabRelation create(final JSONObject element) throws StoryboardIncorrectJSON, JSONException{
        // Properties are built first because they must be passed to the superclass constructor.
        final TabProperties properties = new TabProperties(element);
        return new TabRelation(element, properties);
    }

    /**
     * Gets the tab image of the tab
     *
     * @return a ImageManifest resource for the tab image if specified, otherwise returns null
     *
     */
    public ImageManifest getTabImage() {
        if(!hasTabImage()) {
            return null;
        }
        // Relies on hasTabImage having confirmed that the property, its value and the resolved
        // image are non-null.
        return ((ImageDataType) TabProperties.getTabImageProperty((TabProperties)getObjectInstance()).getValue()).resolve(CoordinateFormat.INSTANCE);
    }

    /**
     * Gets the tab title of the tab
     *
     * @return the tab title in string format
     */
    public String getTabTitle() {
        // A missing title value yields an empty string instead of null.
        return TabProperties.getTabTitleProperty((TabProperties)getObjectInstance()).getValue() == null ? "" : ((Text)TabProperties.getTabTitleProperty((TabProperties)getObjectInstance()).getValue()).getText();
    }

    /**
     * Whether this tab is visible
     *
     * @return if the parent JSON specifies this property, it will return the value. If the property is not provided a default value of true is returned. 
     */
    public boolean isVisible() {
        // The tab is visible unless a "visible" value is present and false.
        return ((TabProperties)getObjectInstance()).visible.getValue() != null ? ((Bool)((TabProperties)getObjectInstance()).visible.getValue()).getValue() : true;
    }

    /**
     * Whether this tab has a provided tab image
     *
     * @return returns true only when a provided Image property exists, otherwise it returns false
     */
    public boolean hasTabImage() {
        // The checks short-circuit in order, so each getValue or resolve call only runs on a
        // non-null result.
        return TabProperties.getTabImageProperty((TabProperties)getObjectInstance()) != null && TabProperties.getTabImageProperty((TabProperties)getObjectInstance()).getValue() != null
                && ((ImageDataType) TabProperties.getTabImageProperty((TabProperties)getObjectInstance()).getValue()).resolve(CoordinateFormat.INSTANCE) != null;
    }

    /**
     * A TabProperties object contains the properties associated with the relation.
     * 
     */
    public static class TabProperties extends ObjectInstance {
        private final Property tabImage;
        private final Property tabTitle;

        public final Property visible;

        public TabProperties(final JSONObject element) throws JSONException {
            super();
            VariableScope scope = new VariableScope();
            // Throws JSONException when "properties" is absent or is not an object.
            final JSONObject props = element.getJSONObject("properties");
            // A new, empty scope per instance is shared by all three properties.
            VariableScopeContainer.Immutable format = new VariableScopeContainer.Immutable(scope);

            tabTitle = new Property(format, Text.CREATOR, props, "tab_title");
            tabImage = new Property(format, ImageDataType.CREATOR, props, "tab_image");

            // "visible" is read from the relation element itself, not from "properties". When
            // absent, null is passed.
            final JSONObject visible = element.has("visible") ? element.getJSONObject("visible") : null;
            this.visible = new Property(format, Bool.CREATOR, "visible", visible);

            register(this.visible);
        }

        /**
         * Static package-level accessors let TabRelation reach the private fields.
         */
        static Property getTabImageProperty(TabProperties properties) {
            return properties.tabImage;
        }

        static Property getTabTitleProperty(TabProperties properties) {
            return properties.tabTitle;
        }
    }
}
