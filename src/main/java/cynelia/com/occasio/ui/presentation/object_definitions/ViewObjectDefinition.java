/*
 * Parses a view definition from JSON. The view constructor is looked up from the class name,
 * nested "children" are turned into definitions through ObjectDefinitionFactory and grouped by
 * tag, and the "properties" object is kept as raw JSON. The child accessors either return those
 * grouped definitions or call init on them with a given scope and parent, which produces new
 * properties objects on each call. init itself hands this definition to the resolved view
 * constructor.
 */
package cynelia.com.occasio.ui.presentation.object_definitions;

import android.util.Log;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory;
import cynelia.com.occasio.ui.presentation.ViewConstructorFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewObjectDefinition extends ObjectDefinition {

    private final JSONObject mProperties;
    private final Map<String, List<ObjectDefinition>> mChildren;
    private final ObjectConstructor.Definition mViewType;

    public ViewObjectDefinition(JSONObject json) throws PresentationError.InvalidJSON, JSONException {
        super(json);

        // Resolved before anything else, so an unknown class name fails construction before any
        // child is parsed.
        mViewType = ViewConstructorFactory.createObjectConstructor(getClassName());

        if (json.has("children")) {
            JSONArray childrenArray = json.getJSONArray("children");
            Map<String,List<ObjectDefinition>> children = new HashMap<>();
            for (int i = 0; i < childrenArray.length(); i++) {
                ObjectDefinition childDefinition = ObjectDefinitionFactory.createObjectDefinition(childrenArray.getJSONObject(i));

                // Children keep their JSON order inside each tag group. A child without a tag is
                // stored under the null key, which HashMap permits and which getChildren() reads.
                List<ObjectDefinition> list = children.get(childDefinition.getTag());
                if (list != null) {
                    list.add(childDefinition);
                } else {
                    list = new ArrayList<>();
                    list.add(childDefinition);
                    children.put(childDefinition.getTag(), list);
                }
            }

            mChildren = children;
        } else {
            mChildren = new HashMap<>();
        }

        // This check runs only after every child has been parsed, so an error in a child is
        // reported before a missing properties object.
        if (!json.has("properties")) {
            throw new PresentationError.InvalidJSON("Properties missing for view: " + getId());
        }

        mProperties = json.getJSONObject("properties");
    }

    /**
     * Picks the first element of whichever tag group the HashMap yields first, which is not
     * necessarily the first child in the JSON. The warning fires only when more than one tag group
     * exists, not when a single group holds several children.
     */
    private <CP extends IObjectProperties<?>> ObjectDefinition<CP> getFirstChild() {
        Iterator<List<ObjectDefinition>> iter = mChildren.values().iterator();
        if (iter.hasNext()) {
            Iterator<ObjectDefinition> childIter = iter.next().iterator();
            if (childIter.hasNext()) {
                if (iter.hasNext()) {
                    Log.w("ViewObjectDefinition", "Multiple children found for view: " + getId() + ". Only the first child will be used.");
                }
                return childIter.next();
            }
        }

        return null;
    }

    public <CP extends IObjectProperties<?>> Collection<ObjectDefinition<CP>> getChildren() {
        return getChildren(null);
    }

    /**
     * Returns the stored list itself rather than a copy, or null when no child has that tag.
     */
    public <CP extends IObjectProperties<?>> Collection<ObjectDefinition<CP>> getChildren(String tag) {
        List childrenForTag = mChildren.get(tag);
        if (childrenForTag != null) {
            return childrenForTag;
        }
        else {
            return null;
        }
    }

    /**
     * Returns null when there are no children at all; otherwise only the chosen child is
     * initialised.
     */
    public <CP extends IObjectProperties<?>> CP getFirstChild(VariableScopeContainer scopeContainer, IObjectProperties parent) {
        ObjectDefinition<CP> firstChild = getFirstChild();
        if (firstChild != null) {
            return firstChild.init(scopeContainer, parent);
        }

        return null;
    }

    /**
     * Returns an empty collection when no child has a null tag, because getChildren() then
     * returns null.
     */
    public <CP extends IObjectProperties<?>> Collection<CP> getChildren(VariableScopeContainer scopeContainer, IObjectProperties parent) {
        List<CP> children = new ArrayList<>();
        Collection<ObjectDefinition<CP>> definitions = this.<CP>getChildren();
        if (definitions == null) {
            return children;
        }
        for (ObjectDefinition<CP> child : definitions) {
            children.add(child.init(scopeContainer, parent));
        }

        return children;
    }

    /**
     * Each stored list is created holding one child, so a present tag always yields one
     * initialised child: the first in that list. An absent tag gives null.
     */
    public <CP extends IObjectProperties<?>> CP getChildWithTag(VariableScopeContainer scopeContainer, String tag, IObjectProperties parent) {
        Collection<ObjectDefinition<CP>> children = getChildren(tag);
        if (children != null) {
            for (ObjectDefinition<CP> child : children) {
                return child.init(scopeContainer, parent);
            }
        }

        return null;
    }

    public JSONObject getProperties() {
        return mProperties;
    }

    @Override
    public IObjectProperties init(VariableScopeContainer scopeContainer, IObjectProperties parent) {
        // Delegates to the constructor resolved from the class name, which reads properties and
        // children back from this definition.
        return mViewType.init(this, scopeContainer, parent);
    }
}
