package storyboard.relation;

import model.ObjectInstanceWrapper;
import model.ObjectInstance;

import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;

import org.json.JSONObject;

/**
 *  A relation connects a storyboard item with a target item and carries its own properties.
 */
public abstract class Relation2 extends ObjectInstanceWrapper {

    /**
     * Set by subclass constructors; TabRelation rejects 0.
     */
    protected int target;

    /**
     * Construct a new relation object
     *
     * @param properties A set of properties associated with this specific relation
     *
     */
    protected Relation2(ObjectInstance properties) {
        super(properties);
    }

    /**
     * Determines the type of relation that is described by the provided JSON and parses it into a Java
     * object. 
     * 
     * <p>The following relation types are supported:
     *
     * <ul>
     *     <li>tab - provides a tab to the tab bar</li>
     * </ul>
     *
     * @param element a JSONObject which represents the JSON data describing a relation
     * @return a relation object which contains all information related to the relation
     * @throws StoryboardIncorrectJSON if the relation class is unknown or the relation cannot be parsed
     */
    public static Relation2 parse(final JSONObject element) throws StoryboardIncorrectJSON {
        // optString yields an empty string when "class" is absent, so a missing class reaches the
        // error branch rather than failing on null.
        final String elementType = element.optString("class");
        Relation2 relation = null;

        try {
            // Only "tab" is recognised; every other value is rejected.
            if (elementType.equals("tab")) {
                relation = TabRelation.create(element);
            } else {
                throw new StoryboardIncorrectJSON("Relation class is missing, invalid or type does not exist");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new StoryboardIncorrectJSON("Relation class is missing, invalid or type does not exist");
        }
        // Never null here, because every other path throws.
        return relation;
    }
    
    /**
     * Gets the item identifier as provided by the storyboard source JSON
     *
     * @return the item identifier of the target 
     */
    public int getTarget() {
        return target;
    }
}
