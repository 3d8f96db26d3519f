/*
 * Holds the state behind one interface object, built from an ObjectDefinition: its id, name, uuid,
 * per-event actions and action bindings, a visible property, the definition's variable properties
 * and its computed view properties, all registered with the ObjectInstance base. When the object
 * has a name, an applier writes an ObjectReference to these properties into the variable scope
 * under that name. Action lookup merges the definition's actions for an event with those the
 * storyboard holds for this id, creates each against a variable scope and keeps only the enabled
 * ones. performAction narrows the caller's parameters to the event's bindings, layers them over
 * the object's scope and starts each enabled action inside one batched update. Subclasses supply
 * init to build the rendered object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import actions.model.Action2;
import actions.model.ActionConstructor;
import object_model.ComputedViewProperty;
import model.ObjectInstance;

import android.text.TextUtils;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.EventType;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateBatcher;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * The properties of an {@link IObject}, which represents the 'box' of those properties.
 *
 * @param <O> The type of object that the properties belong to.
 */
public abstract class IObjectProperties<O extends IObject> extends ObjectInstance
{
    /**
     * Name under which the visibility property is created.
     */
    private static final String VISIBLE = "visible";

    /**
     * Keyed by the definition's key; each entry is also registered, so this map is only a by-name
     * lookup next to that registration.
     */
    protected final Map<String, ComputedViewProperty> computedViewProperties = new HashMap<>();

    /**
     * Actions taken from the definition, per event type; findEnabledActions adds the storyboard's
     * actions for this id to these.
     */
    protected final Map<EventType, List<ActionConstructor>> mActions;
    /**
     * Per event name, a map whose keys pick which caller parameters reach the actions' scope; the
     * values are not read here.
     */
    protected final Map<String, Map<String, String>> mActionBindings;
    protected final VariableScopeContainer mVariableScope;
    protected final IObjectProperties<?> parent;
    /**
     * Holds the applier that publishes the object's name into the variable scope.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    protected final int mId;
    protected final UUID uuid;
    public final String mName;
    protected final Property mVisible;

    public IObjectProperties(ObjectDefinition<?> objectDefinition, final VariableScopeContainer variableScopeContainer, IObjectProperties<?> parent)
    {
        mId = objectDefinition.getId();
        mName = objectDefinition.getName();
        mActions = objectDefinition.actions();

        uuid = objectDefinition.getUUID();
        mActionBindings = objectDefinition.actionBindings();

        mVariableScope = variableScopeContainer;
        mVisible = new Property(variableScopeContainer, Bool.CREATOR, VISIBLE, objectDefinition.getVisible());
        this.parent = parent;

        // Registers the visible property, the definition's variable properties and, below, each
        // computed view property with the ObjectInstance base.
        register(mVisible);
        register(objectDefinition.getVariableProperties());

        for (Map.Entry<String, Node.Definition> entry : objectDefinition.getComputedViewProperties().entrySet())
        {
            final ComputedViewProperty computedViewProperty = new ComputedViewProperty(entry.getKey(), entry.getValue(), variableScopeContainer);
            computedViewProperties.put(entry.getKey(), computedViewProperty);
            register(computedViewProperty);
        }

        // TextUtils.isEmpty treats null as empty, so unnamed objects are never published and
        // cannot be referenced by name from the scope.
        if (!TextUtils.isEmpty(mName))
        {
            applierContainer.apply(new AbstractApplier()
            {
                @Override
                public void apply(ApplierContainer applierContainer, IUpdatables updatables)
                {
                    // Each run sets the name in the scope resolved for the given updatables,
                    // pointing at this properties instance.
                    variableScopeContainer.getVariableScope(updatables).setVariableValueForName(mName, new ObjectReference(IObjectProperties.this));
                }
            });
        }
    }

    /**
     * True only if at least one enabled action exists; the actions are built and then discarded.
     */
    public boolean canPerformAction(StoryboardInterface store, EventType eventType, IUpdatables updatables)
    {
        List<Action2> actions = findEnabledActions(store, eventType, updatables);
        return actions != null && !actions.isEmpty();
    }

    public List<Action2> findEnabledActions(StoryboardInterface store, EventType eventType, IUpdatables updatables)
    {
        return findEnabledActions(store, eventType, mVariableScope, updatables);
    }

    public final int getId()
    {
        return mId;
    }

    public IObjectProperties<?> getParent()
    {
        return parent;
    }

    public UUID getUuid()
    {
        return uuid;
    }

    public VariableScope getVariableScope(IUpdatables updatables)
    {
        return mVariableScope.getVariableScope(updatables);
    }

    public Property getVisible()
    {
        return mVisible;
    }

    public boolean performAction(final IObject object, final String event)
    {
        // Passes no parameters and no listener, so any bound key gets a null value in the actions'
        // scope.
        return performAction(object, event, new HashMap(), null);
    }

    /**
     * Builds the rendered object for these properties under the given parent;
     * BeaconListenerProperties returns a new BeaconListener here.
     */
    public abstract O init(Parent parent);

    /**
     * Uses the object's own scope and CoordinateFormat.INSTANCE as the updatables.
     */
    public List<Action2> findEnabledActions(StoryboardInterface store, EventType eventType)
    {
        return findEnabledActions(store, eventType, mVariableScope, CoordinateFormat.INSTANCE);
    }

    public boolean performAction(final IObject object, final String event, final Map<String, Type.Any> parameters, final ActionListener listener)
    {
        // The whole lookup and start runs inside one UpdateBatcher batch, and its result is cast
        // back to Boolean.
        return (Boolean) UpdateBatcher.getInstance().runBatched(new UpdateBatcher.BatchTask()
        {
            @Override
            public Boolean run()
            {
                Map<String, String> bindings = mActionBindings.get(event);
                final Map<String, Type.Any> values = new HashMap<>();
                boolean performed = false;

                // Only bound keys are copied: with bindings {Beacon, Transit} and parameters
                // {Beacon, Transit, Extra}, values holds Beacon and Transit; a bound key the
                // caller did not pass maps to null.
                if (bindings != null)
                {
                    for (String s : bindings.keySet())
                    {
                        values.put(s, parameters.get(s));
                    }
                }

                // The bound values form a new VariableScope over the object's own scope, wrapped
                // as an immutable container, so enabled checks and action creation see them. The
                // store comes from the object's parent chain and is null once that parent is gone,
                // leaving only local actions.
                List<Action2> actions = findEnabledActions(object.getStoryboardInterface(), new EventType.Named(event), new VariableScopeContainer.Immutable(new VariableScope(getVariableScope(CoordinateFormat.INSTANCE), values)));

                if (actions == null || actions.isEmpty())
                {
                    return performed;
                }
                else
                {
                    // Starts every enabled action in list order, definition actions before
                    // storyboard ones; the result is true as soon as one has started.
                    for (Action2 action : actions)
                    {
                        action.startWithListener(object, false, listener);
                        performed = true;
                    }
                }

                return performed;
            }
        });
    }

    public List<Action2> findEnabledActions(StoryboardInterface store, EventType eventType, VariableScopeContainer variableScope)
    {
        return findEnabledActions(store, eventType, variableScope, CoordinateFormat.INSTANCE);
    }

    /**
     * All other lookup overloads end here.
     */
    public List<Action2> findEnabledActions(StoryboardInterface store, EventType eventType, VariableScopeContainer variableScope, IUpdatables updatables)
    {
        try
        {
            if (false)
            {
                throw (JSONException) null;
            }

            // Local actions go first, so they come before the storyboard's for the same event.
            List<ActionConstructor> actionList = new ArrayList<>();
            List<ActionConstructor> localActions = mActions.get(eventType);

            if (localActions != null)
            {
                actionList.addAll(localActions);
            }

            // With no store, only the definition's actions are considered.
            if (store != null)
            {
                // The storyboard's actions are looked up by this object's id, then by the event
                // type.
                Map<EventType, List<ActionConstructor>> foundStore = store.findActions(mId);

                if (foundStore != null)
                {
                    List<ActionConstructor> found = foundStore.get(eventType);
                    if (found != null)
                    {
                        actionList.addAll(found);
                    }
                }
            }

            List<Action2> enabledActions = new ArrayList<>();

            for (ActionConstructor constructor : actionList)
            {
                // Each constructor creates a fresh Action2 bound to the given scope, so nothing is
                // shared between lookups.
                Action2 action = constructor.createProperties(variableScope);

                if (action.isEnabled(updatables))
                {
                    enabledActions.add(action);
                }
            }

            return enabledActions;
        }
        catch (JSONException e)
        {
            // JSONException from action creation is rethrown unchecked, so callers such as
            // performAction do not handle it.
            throw new RuntimeException(e);
        }
    }
}
