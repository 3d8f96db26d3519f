/*
 * Holds a texture's id, file path and optional effect maps, and compares them by value across all
 * three fields. The companion's fromJson reads one JSON object and hands any "effects" array to
 * Effects for parsing.
 */
package io.attractions.maplayr.model.map

import org.json.JSONException
import org.json.JSONObject

/**
 * A texture with an id, a file path and optional [Effects].
 */
class AuxiliaryTexture(
    val id: String,
    val path: String,
    val effects: Effects?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuxiliaryTexture) return false

        if (id != other.id) return false
        if (path != other.path) return false
        // Effects has its own value equality, so two textures parsed separately with the same
        // effect paths are equal.
        if (effects != other.effects) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + path.hashCode()
        // A texture without effects adds 0 here, which matches equals treating two null effects as
        // equal.
        result = 31 * result + (effects?.hashCode() ?: 0)
        return result
    }

    companion object AuxiliaryTextureFactory {
        @Throws(JSONException::class)
        fun fromJson(layer: JSONObject): AuxiliaryTexture {
            // getString throws JSONException when id or path is absent, but a missing "effects"
            // array only leaves effects null.
            val id = layer.getString("id")
            val path = layer.getString("path")
            var effects: Effects? = null
            val effectsJson = layer.optJSONArray("effects")
            if (effectsJson != null) {
                effects = Effects.EffectsFactory.fromJson(effectsJson)
            }
            return AuxiliaryTexture(id, path, effects)
        }
    }

    override fun toString(): String {
        return "AuxiliaryTexture(id=$id, path=$path, effects=$effects)"
    }
}
