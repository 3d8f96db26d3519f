/*
 * Holds up to four optional layers of one map tile, generic in the layer type, and compares,
 * hashes and prints itself by those four values alone.
 */
package io.attractions.maplayr.model.map.tile

class Tile<out T>(
    val color: T? = null,
    val reflection: T? = null,
    val normal: T? = null,
    val lighting: T? = null
) {

    /**
     * A tile counts as present as soon as any one layer is non-null.
     */
    val isPresent = !(color == null && reflection == null && normal == null && lighting == null)
    private val empty = !isPresent
    /**
     * Keeps the fixed order color, reflection, normal, lighting and skips nulls, so a tile with
     * only normal and lighting gives a two-element list.
     */
    val layers = listOfNotNull(color, reflection, normal, lighting)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tile<*>) return false

        if (color != other.color) return false
        if (reflection != other.reflection) return false
        if (normal != other.normal) return false
        if (lighting != other.lighting) return false

        return true
    }

    override fun hashCode(): Int {
        var result = color?.hashCode() ?: 0
        result = 31 * result + (reflection?.hashCode() ?: 0)
        result = 31 * result + (normal?.hashCode() ?: 0)
        result = 31 * result + (lighting?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Tile(color=$color, reflection=$reflection, normal=$normal, lighting=$lighting)"
    }


}
