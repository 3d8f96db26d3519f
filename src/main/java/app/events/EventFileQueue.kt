package app.events

import app.events.BatchIterator.Companion.batch
import app.events.FlatMappedIterator.Companion.flatMap
import app.events.LimitedIterator.Companion.limit
import app.events.MapNotNullIterator.Companion.mapNotNull
import app.events.MappedIterator.Companion.map
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EventFileQueue(private val readableFiles: List<EventFile>) {

    /**
     * Called only after every batch was posted, so no file is dropped before its events are sent.
     */
    fun deleteFiles() {
        for (file in readableFiles) {
            file.delete()
        }
    }

    fun buildPipeline(maxEvents: Int): CloseableIterator {
        val files = readableFiles.iterator()
        val contents = files.map(::readFileContent)
        val decoded = contents.flatMap(::decodeEvents)
        val jsonStrings = decoded.flatMap(::splitEvents)
        val jsonObjects = jsonStrings.mapNotNull(::parseJson)
        // Caps each batch at maxEvents parsed objects; unparsable strings do not count toward it.
        val limited = jsonObjects.limit(maxEvents)
        return limited.batch(::collectEvents)
    }

    private fun readFileContent(file: EventFile): EventFileContent = file.content

    private fun decodeEvents(content: EventFileContent): Iterator<String> = EventParser.parse(content)

    private fun splitEvents(content: String): Iterator<String> = JsonObjectSplitter.splitJsonObjects(content)

    /**
     * A malformed object is skipped instead of failing the whole flush.
     */
    private fun parseJson(jsonString: String): JSONObject? = try {
        JSONObject(jsonString)
    } catch (e: JSONException) {
        e.printStackTrace(); null
    }

    private fun collectEvents(eventJsonObjects: Iterator<JSONObject>): JSONObject {
        val batch = JSONObject()
        val events = JSONArray()
        for (event in eventJsonObjects) {
            events.put(event)
        }
        // The batch is sent as {"data": [events]}; an empty view still gives an empty array.
        batch.put("data", events)
        return batch
    }
}
