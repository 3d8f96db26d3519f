/*
 * Turns a list of event files into a lazy chain of iterators that yields JSON batches holding a
 * bounded number of events, and can delete those files afterwards. Each file is opened as a reader
 * and turned into strings by LineIterator. Each string is split into top-level JSON pieces and
 * parsed, with unparseable pieces skipped. The limiting step then groups the objects into batch
 * objects that keep them under "data".
 */
package app.events

import C7.FileBacked
import app.events.ClosingMapIterator.ClosingMapIteratorFactory.mapClosing
import app.events.FlatMapIterator.FlatMapIteratorFactory.flatMap
import app.events.LimitedIterator.Companion.limit
import app.events.NonNullIterator.NonNullIteratorFactory.mapNotNull
import app.events.MappedIterator.MappedIteratorFactory.map
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EventFileQueue(private val readableFiles: List<FileBacked>) {

    fun deleteFiles() {
        for (file in readableFiles) {
            file.delete()
        }
    }

    fun buildPipeline(maxEvents: Int): CloseableIterator {
        val files = readableFiles.iterator()
        val contents = mapClosing(files) { readFileContent(it as FileBacked) }
        val decoded = flatMap(contents) { decodeEvents(it as LineReader) }
        val jsonStrings = flatMap(decoded) { splitEvents(it as String) }
        val jsonObjects = mapNotNull(jsonStrings) { parseJson(it as String) }
        // Each next() of the limited iterator returns a view over up to maxEvents further objects,
        // so 250 objects with maxEvents 100 give batches of 100, 100 and 50.
        val limited = jsonObjects.limit(maxEvents)
        return map(limited) { collectEvents(it as Iterator<JSONObject>) }
    }

    private fun readFileContent(file: FileBacked): LineReader = file.reader()

    private fun decodeEvents(content: LineReader): Iterator<String> = LineIterator.iterate(content)

    private fun splitEvents(content: String): Iterator<String> = JsonObjectSplitter.splitJsonObjects(content)

    private fun parseJson(jsonString: String): JSONObject? = try {
        JSONObject(jsonString)
    } catch (e: JSONException) {
        e.printStackTrace(); null
    }

    /**
     * Drains the view fully, because the next batch starts wherever this view stopped reading the
     * shared source.
     */
    private fun collectEvents(eventJsonObjects: Iterator<JSONObject>): JSONObject {
        val batch = JSONObject()
        val events = JSONArray()
        for (event in eventJsonObjects) {
            events.put(event)
        }
        batch.put("data", events)
        return batch
    }
}
