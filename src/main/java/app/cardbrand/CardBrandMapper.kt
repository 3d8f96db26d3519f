/*
 * Maps a brand string to its uppercase registry name, treating "mc" as MASTERCARD and anything
 * unregistered as null.
 */
package app.cardbrand

import cards.CardBrandRegistry

object CardBrandMapper {

    fun normalizeBrand(brand: String): String? = when {
        brand == "mc" -> "MASTERCARD"
        CardBrandRegistry.brands.contains(brand.uppercase()) -> brand.uppercase()
        else -> null
    }
}
