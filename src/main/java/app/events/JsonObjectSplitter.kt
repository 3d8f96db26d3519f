package app.events

object JsonObjectSplitter {
    private val COMMA_RUN_REGEX = Regex(",{2,}")
    /**
     * Splits only at a comma between "}" and "{"; commas inside objects stay.
     */
    private val OBJECT_BOUNDARY_REGEX = Regex("""(?<=\}),(?=\{)""")

    fun splitJsonObjects(content: String): Iterator<String> {
        // Leading and trailing commas are dropped first so the split yields no empty first or last
        // piece.
        val trimmed = content.trimStart(',').trimEnd(',')
        // Comma runs collapse to one, so "},,{" splits like "},{".
        val normalized = trimmed.replace(COMMA_RUN_REGEX, ",")
        return normalized.split(OBJECT_BOUNDARY_REGEX).iterator()
    }
}
