/*
 * Holds one scope's variables and walks up the parent chain on reads. Each read adds the manager
 * of every scope it visits to the caller's updatables. A later setVariableValueForName on any of
 * those scopes therefore notifies the reader, including a nearer scope that starts to hide the
 * name. Writes touch only this scope.
 */
package cynelia.com.occasio.variables_scope

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.UpdateManager

/**
 * Named variables over an optional parent scope. A name set here hides the same name in the
 * parents. Readers record the manager of each scope they look in, so they are told when a
 * variable there is set to another value.
 */
class VariableScope @JvmOverloads constructor(
    private val parent: VariableScope? = null,
    variables: Map<String, *> = emptyMap<String, Any?>()
) {
    private val variables = HashMap<String, Type.Any?>()
    private val updateManager = UpdateManager()

    init {
        for ((name, value) in variables) {
            // Each value must be a Type.Any or null; any other value fails the cast when the scope
            // is built.
            this.variables[name] = value as Type.Any?
        }
    }

    /**
     * The value of the nearest scope that holds the name, or null when none does.
     */
    fun getValueForVariableName(name: String, updatables: IUpdatables): Type.Any? {
        updatables.add(updateManager)
        // containsKey, not a null check: a name set to null here stops the walk and returns null,
        // hiding a parent's value.
        return if (variables.containsKey(name)) variables[name] else parent?.getValueForVariableName(name, updatables)
    }

    fun setVariableValueForName(name: String, value: Type.Any?) {
        // Setting a name to the value it already has (by equals) notifies no one; a new name
        // counts as changed, even with null.
        val changed = !variables.containsKey(name) || variables[name] != value
        variables[name] = value
        if (changed) {
            updateManager.triggerUpdate()
        }
    }

    /**
     * Every visible variable, the parents' first so that this scope's names replace theirs.
     */
    fun getAllVariables(updatables: IUpdatables): Map<String, Type.Any?> {
        updatables.add(updateManager)
        val all = HashMap<String, Type.Any?>()
        // With parent {a=1, b=2} and this scope {b=3}, the result is {a=1, b=3}; each call builds
        // a new map.
        parent?.let { all.putAll(it.getAllVariables(updatables)) }
        all.putAll(variables)
        return all
    }
}
