/*
 * Collects up to three optional effect-map paths (reflections, lighting, normals) from a JSON
 * array of type/path objects, and compares them by value. fromJson walks the array once and puts
 * each entry's path into the slot whose EffectType key matches the entry's type.
 */
package io.attractions.maplayr.model.map

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The effect maps that can be applied to a [AuxiliaryTexture].
 */
class Effects(
    val reflectionsPath: String?,
    val lightingPath: String?,
    val normalsPath: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Effects) return false

        if (reflectionsPath != other.reflectionsPath) return false
        if (lightingPath != other.lightingPath) return false
        if (normalsPath != other.normalsPath) return false

        return true
    }

    override fun hashCode(): Int {
        var result = reflectionsPath?.hashCode() ?: 0
        result = 31 * result + (lightingPath?.hashCode() ?: 0)
        result = 31 * result + (normalsPath?.hashCode() ?: 0)
        return result
    }

    companion object EffectsFactory {
        @Throws(JSONException::class)
        fun fromJson(effects: JSONArray): Effects {
            val length = effects.length()
            var lightingPath: String? = null
            var reflectionsPath: String? = null
            var normalsPath: String? = null
            // An empty array gives an Effects with all three paths null, not a null result. If a
            // type repeats, the later path wins. Entries with an unknown type are skipped without
            // reading "path", but each entry must still have a "type" or getString throws.
            for (i in 0 until length) {
                val effectJson: JSONObject = effects.getJSONObject(i)
                val type = effectJson.getString("type")
                if (type == EffectType.Lighting.key) {
                    lightingPath = effectJson.getString("path")
                } else if (type == EffectType.Reflections.key) {
                    reflectionsPath = effectJson.getString("path")
                } else if (type == EffectType.Normals.key) {
                    normalsPath = effectJson.getString("path")
                }
            }
            // The arguments follow the constructor order: reflections, lighting, normals. This
            // differs from the order the locals are declared in, so keep the names matched when
            // editing.
            return Effects(reflectionsPath, lightingPath, normalsPath)
        }
    }

    override fun toString(): String {
        return "Effects(reflectionsPath=$reflectionsPath, lightingPath=$lightingPath, normalsPath=$normalsPath)"
    }

    enum class EffectType(val key: String) {
        Lighting("lighting"),
        Reflections("reflections"),
        Normals("normals");
    }
}
