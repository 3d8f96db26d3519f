package app.events

object JsonObjectSplitter {
    fun splitJsonObjects(content: String): Iterator<String> {
        // Splits only at commas outside every object, array and string, so a nested "},{" stays in
        // its object; the empty pieces of leading, trailing and repeated commas are dropped.
        val pieces = mutableListOf<String>()
        var depth = 0
        var inString = false
        var escaped = false
        var start = 0
        for ((i, c) in content.withIndex()) {
            when {
                escaped -> escaped = false
                inString -> if (c == '\\') escaped = true else if (c == '"') inString = false
                c == '"' -> inString = true
                c == '{' || c == '[' -> depth++
                c == '}' || c == ']' -> depth--
                c == ',' && depth == 0 -> {
                    pieces.add(content.substring(start, i))
                    start = i + 1
                }
            }
        }
        pieces.add(content.substring(start))
        return pieces.filter { it.isNotEmpty() }.iterator()
    }
}
