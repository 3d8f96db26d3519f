package country

/**
 * displayName joins emoji and calling code, e.g. "🇵🇹" and "+351" give "🇵🇹 +351".
 */
internal data class CountryModel(
    val isoCode: String,
    val countryName: String,
    val callingCode: String,
    val emoji: String
) {

    /**
     * Text that [CountryFilter] returns for a selected country.
     */
    val displayName: String get() = "$emoji $callingCode"
}
