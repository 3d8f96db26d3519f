/*
 * Describes one screen of the storyboard. It holds event actions keyed by object id and event
 * type, named interface actions and a list of relations. Two subclasses decide which fragment
 * createFragment builds: one bound to an interface definition id and one for a tab group.
 * StoryboardInterfaceParser.parse reads a JSON entry and chooses the subclass. An "interface" key
 * selects the first; otherwise a class of "tab_group" selects the second, and anything else fails.
 */
package cynelia.com.occasio.storyboard

import android.util.SparseArray
import app.interactive.screens.BasePushFragment
import cynelia.com.occasio.actions.ActionParser
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import actions.model.ActionConstructor
import app.tabs.TabGroupFragment
import cynelia.com.occasio.actions.EventType
import org.json.JSONException
import org.json.JSONObject
import storyboard.relation.Relation2 as Relation

/**
 * actions maps an object id to that object's event-to-actions table. It is private and is read
 * only through findActions.
 */
sealed class StoryboardInterface(val id: Int,
                                 private val actions: SparseArray<Map<EventType, List<ActionConstructor>>>,
                                 val interfaceActions: Map<String, List<ActionConstructor>>,
                                 val relations: List<Relation>) {

    abstract fun createFragment(tag: String,
                                pushFragmentTag: String,
                                connections: SegueConnections): BasePushFragment

    class StoryboardInterfaceException(e: Throwable) : Exception(e)

    /**
     * Returns null when the JSON listed no actions for this object id.
     */
    fun findActions(objectId: Int): Map<EventType, List<ActionConstructor>>? {
        return actions[objectId]
    }

    class InterfaceStoryboardInterface(id: Int,
                                       actions: SparseArray<Map<EventType, List<ActionConstructor>>>,
                                       interfaceActions: Map<String, List<ActionConstructor>>,
                                       relations: List<Relation>,
                                       private val interfaceId: Int) :
            cynelia.com.occasio.storyboard.StoryboardInterface(id, actions, interfaceActions, relations) {

        override fun createFragment(tag: String,
                                    pushFragmentTag: String,
                                    connections: SegueConnections): BasePushFragment {
            // Passes both interfaceId, which selects the interface definition, and id, which
            // selects this storyboard entry, on to the fragment.
            return InterfaceFragment.newInstance(tag, interfaceId, id, pushFragmentTag, connections)
        }
    }

    class TabGroupStoryboardInterface(id: Int,
                                       actions: SparseArray<Map<EventType, List<ActionConstructor>>>,
                                       interfaceActions: Map<String, List<ActionConstructor>>,
                                       relations: List<Relation>) :
            cynelia.com.occasio.storyboard.StoryboardInterface(id, actions, interfaceActions, relations) {

        override fun createFragment(tag: String,
                                    pushFragmentTag: String,
                                    connections: SegueConnections): BasePushFragment {
            // A tab group has no interface definition, so only the storyboard id is passed on.
            return TabGroupFragment.newInstance(tag, id, pushFragmentTag, connections)
        }
    }

    companion object StoryboardInterfaceParser {
        @Throws(StoryboardInterfaceException::class)
        fun parse(storyboardInterfaceJson: JSONObject): StoryboardInterface {
            try {
                // "id" is required; getInt throws when it is missing, and the catch below wraps
                // that error.
                val id = storyboardInterfaceJson.getInt("id")

                val actions = SparseArray<Map<EventType, List<ActionConstructor>>>()
                // "actions" is optional. Each entry needs an "object" id and an "actions" array,
                // and a repeated object id replaces the earlier table.
                storyboardInterfaceJson.optJSONArray("actions")?.apply {
                    for (i in 0 until length()) {
                        val eventJson = getJSONObject(i)
                        val objectId = eventJson.getInt("object")
                        ActionParser.parseEventActions(eventJson.getJSONArray("actions"))
                                .apply {
                                    actions.put(objectId, this)
                                }
                    }
                }

                // optJSONArray returns null when "interface_actions" is absent, and that
                // possibly-null array is passed straight to parseNamedActions.
                val interfaceActions = storyboardInterfaceJson.optJSONArray("interface_actions")
                        .let {
                            ActionParser.parseNamedActions(it)
                        }

                val relations = mutableListOf<Relation>()
                // "relations" is optional and keeps the JSON order; an absent key gives an empty
                // list.
                storyboardInterfaceJson.optJSONArray("relations")?.apply {
                    for (i in 0 until length()) {
                        relations.add(Relation.parse(getJSONObject(i)))
                    }
                }

                // The "interface" key is checked first, so an entry that has both "interface" and
                // class "tab_group" becomes an InterfaceStoryboardInterface.
                return when {
                    storyboardInterfaceJson.has("interface") -> {
                        val interfaceId = storyboardInterfaceJson.getInt("interface")
                        InterfaceStoryboardInterface(id, actions, interfaceActions, relations, interfaceId)
                    }
                    // The index operator calls JSONObject.get, which throws JSONException when
                    // "class" is missing. That error is then wrapped by the catch below.
                    storyboardInterfaceJson["class"] == "tab_group" -> {
                        TabGroupStoryboardInterface(id, actions, interfaceActions, relations)
                    }
                    else -> {
                        // This exception is itself caught by the catch below. The caller therefore
                        // receives a StoryboardInterfaceException whose cause is this one.
                        throw StoryboardInterfaceException(JSONException("StoryboardInterface class: ${storyboardInterfaceJson["class"]} is not supported."))
                    }
                }
            }
            catch (e: Exception) {
                throw StoryboardInterfaceException(e)
            }
        }
    }

}
