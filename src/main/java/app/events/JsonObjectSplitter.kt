package app.events

object JsonObjectSplitter {
    fun splitJsonObjects(content: String): Iterator<String> {
        // Leading and trailing commas are dropped first so the split yields no empty first or last
        // piece.
        val trimmed = content.trimStart(',').trimEnd(',')
        // Splits only at commas outside every object, array and string, so a nested "},{" stays in
        // its object; the empty pieces of a comma run such as "},,{" are dropped.
        val pieces = mutableListOf<String>()
        var depth = 0
        var inString = false
        var escaped = false
        var start = 0
        for ((i, c) in trimmed.withIndex()) {
            when {
                escaped -> escaped = false
                inString -> if (c == '\\') escaped = true else if (c == '"') inString = false
                c == '"' -> inString = true
                c == '{' || c == '[' -> depth++
                c == '}' || c == ']' -> depth--
                c == ',' && depth == 0 -> {
                    pieces.add(trimmed.substring(start, i))
                    start = i + 1
                }
            }
        }
        pieces.add(trimmed.substring(start))
        return pieces.filter { it.isNotEmpty() }.iterator()
    }
}
