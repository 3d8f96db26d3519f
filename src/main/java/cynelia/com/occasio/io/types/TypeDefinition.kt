/*
 * Turns a JSON type description into one or more decoder variants, then uses them to convert a
 * JavaScript value or a JSON payload into a typed value. The constructor reads a "union" array
 * when there is one, and otherwise treats the whole object as a single variant. Each entry becomes
 * the first Decoder whose factory finds its key. Nested descriptions (struct fields, collection
 * elements, closure and object parts) build child TypeDefinitions, so decoding recurses through
 * them. A variant rejects a value by throwing; the first variant that returns wins, and the
 * definition throws its own exception only when every variant rejects.
 */
package cynelia.com.occasio.io.types

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.TypeDefinition.Decoder.*
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.scream.schema.Record
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import datatypes.DataTypeRegistry
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TypeDefinition(private val json: JSONObject) {
    /**
     * Variants in insertion order, because mutableSetOf and toSet keep order; equal data-class
     * variants and repeated AnyType entries collapse into one.
     */
    private val types: Set<Decoder>

    init {
        val types: MutableSet<Decoder> = mutableSetOf()
        try {
            // getJSONArray throws JSONException when "union" is absent or is not an array, and the
            // catch then decodes the object itself as the only variant.
            val union = json.getJSONArray("union")
            var i = 0
            while (i < union.length()) {
                types.add(decodeVariant(union.get(i)))
                i++
            }
        } catch (e: JSONException) {
            // Example: {"dataType":"x"} has no "union", so it becomes a single DataType("x")
            // variant.
            types.add(decodeVariant(json))
        }
        this.types = types.toSet()
    }

    /**
     * A string entry is accepted only as "null", giving AnyType. An object entry goes to the first
     * factory that does not throw JSONException, tried in the fixed order enum, dataType,
     * collection, structure, closure, entity, object. So {"enum":"a","dataType":"b"} becomes
     * EnumerationType("a"). A DecodeToConcreteTypeException from a nested child definition is not
     * a JSONException, so it propagates instead of moving on to the next factory.
     */
    private fun decodeVariant(jsonArrayEntry: Any): Decoder {
        return if (jsonArrayEntry is String) {
            AnyType.fromString(jsonArrayEntry)
        } else if (jsonArrayEntry is JSONObject) {
            try {
                EnumerationType.EnumerationTypeFactory.parse(jsonArrayEntry)
            } catch (e: JSONException) {
                try {
                    DataType.DataTypeFactory.parse(jsonArrayEntry)
                } catch (e: JSONException) {
                    try {
                        CollectionType.CollectionTypeFactory.parse(jsonArrayEntry)
                    } catch (e: JSONException) {
                        try {
                            StructureType.StructureTypeFactory.parse(jsonArrayEntry)
                        } catch (e: JSONException) {
                            try {
                                ClosureType.ClosureTypeFactory.parse(jsonArrayEntry)
                            } catch (e: JSONException) {
                                try {
                                    EntityType.EntityTypeFactory.parse(jsonArrayEntry)
                                } catch (e: JSONException) {
                                    try {
                                        ObjectType.ObjectTypeFactory.parse(jsonArrayEntry)
                                    } catch (e: JSONException) {
                                        // Reached only when the object has none of the seven keys
                                        // in a usable shape.
                                        throw DecodeToConcreteTypeException("Can't Decode JSON: $jsonArrayEntry")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Numbers, booleans, arrays and any other non-string, non-object entry end here.
            throw DecodeToConcreteTypeException("Can't Decode Any: $jsonArrayEntry")
        }
    }

    /**
     * Returns the first variant's result, which can be null when AnyType matches. Every Exception
     * is caught, including a child definition's failure inside a struct or collection, so that
     * failure only rejects the current variant.
     */
    fun loadFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
        for (type in types) {
            try {
                return type.decodeFromJavaScript(javaScriptValue)
            } catch (e: Exception) {
                // try the next variant
            }
        }
        // InputIsUndefined is "true" for a null or undefined input, which helps separate missing
        // values from values of the wrong shape.
        Logger.leaveBreadcrumb("Unable to load value from JavaScriptValue into Type Definition", hashMapOf<String, Any>("TypeDefinition" to this.toString(), "InputIsUndefined" to (javaScriptValue == null || javaScriptValue.isUndefined ?: false).toString()))
        Logger.logError("Unable to load value from JavaScriptValue into Type Definition")
        throw LoadValueFromJavaScriptValueException("Unable to load Occasio Value from JavaScriptValue")
    }

    /**
     * Same first-match loop as loadFromJavaScript, but without logging; the payload is put in the
     * exception message.
     */
    fun loadFromJson(payload: Any?): Type.Any? {
        for (type in types) {
            try {
                return type.decodeFromJson(payload)
            } catch (e: Exception) {
                // try the next variant
            }
        }
        throw LoadValueFromJSONException("Unable to load Occasio Value from JSON input: $payload")
    }

    /**
     * Equality and hashCode both delegate to the stored JSONObject, which keeps the two consistent
     * with each other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeDefinition) return false
        if (this.json != other.json) return false
        return true
    }

    override fun hashCode(): Int {
        return this.json.hashCode()
    }

    override fun toString(): String {
        return "TypeDefinition(json=$json)"
    }

    class LoadValueFromJSONException(msg : String) : Exception(msg)
    class DecodeToConcreteTypeException(msg : String) : Exception(msg)
    class LoadValueFromJavaScriptValueException(msg: String) : Exception(msg)

    /**
     * Each subclass either returns a decoded value or throws a message-less Exception to reject;
     * TypeDefinition catches these rejections.
     */
    sealed class Decoder {
        abstract fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any?
        abstract fun decodeFromJson(payload: Any?): Type.Any?

        data class StructureType(private val structure: Map<String, TypeDefinition>) : Decoder() {
            // Needs a JSONObject, and JSONObject.get throws for any declared field that is
            // missing, which rejects the variant; keys that are not declared are ignored.
            override fun decodeFromJson(payload: Any?): Type.Any? {
                if(payload !is JSONObject) throw Exception()

                // Each field value goes through its own TypeDefinition, so a JSON null field is
                // accepted only if that field's union has a "null" variant.
                val values = this.structure.entries.associate { it.key to it.value.loadFromJson(payload.get(it.key)) }

                return Struct(values)
            }

            override fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
                if(javaScriptValue == null) throw Exception()
                // Needs a value whose properties can be read; each declared field is looked up by
                // name and decoded recursively.
                if(!javaScriptValue.canRetrieveProperties()) throw Exception()
                val values = this.structure.entries.associate { it.key to it.value.loadFromJavaScript(javaScriptValue.getProperty(it.key)) }

                return Struct(values)
            }

            override fun toString(): String {
                return "Structure(structure=$structure)"
            }

            companion object StructureTypeFactory {
                /**
                 * Expects {"structure":[{"name":...,"type":{...}}]}; if a name repeats, the later
                 * entry replaces the earlier one in the map.
                 */
                fun parse(json: JSONObject): Decoder {
                    var o = json
                    val j = o.getJSONArray("structure")
                    val values = mutableMapOf<String, TypeDefinition>()
                    var i = 0
                    while (i < j.length()) {
                        val js = j.getJSONObject(i)
                        val name = js.getString("name")
                        val t = js.getJSONObject("type")
                        values[name] = TypeDefinition(t)
                        i++
                    }

                    return StructureType(values)
                }
            }
        }

        /**
         * Both decode methods throw unconditionally, so this variant always rejects; it only lets
         * closure descriptions parse.
         */
        data class ClosureType(private val inputs: List<TypeDefinition>, private val output: TypeDefinition) : Decoder() {
            override fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
                throw Exception()
            }

            override fun decodeFromJson(payload: Any?): Type.Any? {
                throw Exception()
            }

            override fun toString(): String {
                return "Closure(inputs=$inputs, output=$output)"
            }

            companion object ClosureTypeFactory {
                /**
                 * Expects {"closure":{"inputs":[{...}],"output":{...}}}; each input and the output
                 * become their own TypeDefinition.
                 */
                fun parse(json: JSONObject): Decoder {
                    var o = json
                    val closure = o.getJSONObject("closure")
                    val inputs_j = closure.getJSONArray("inputs")
                    val output = closure.getJSONObject("output")
                    val output_t = TypeDefinition(output)
                    val inputs_t = mutableListOf<TypeDefinition>()
                    var i = 0
                    while (i < inputs_j.length()) {
                        val input = inputs_j.getJSONObject(i)
                        inputs_t.add(TypeDefinition(input))
                        i++
                    }

                    return ClosureType(inputs_t.toList(), output_t)
                }
            }
        }

        data class CollectionType(private val collection: TypeDefinition) : Decoder() {
            override fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
                if(javaScriptValue == null) throw Exception()
                // Only arrays pass, and each element is decoded with the element definition, so
                // one bad element rejects the whole collection.
                if(!javaScriptValue.isArray) throw Exception()

                return ImmutableCollection(javaScriptValue.asArray()?.map { this.collection.loadFromJavaScript(it) })
            }

            override fun decodeFromJson(payload: Any?): Type.Any? {
                // A Kotlin or Java Collection is accepted here, and so is a JSONArray, whose
                // elements are read in order.
                if(payload !is Collection<*> && payload !is JSONArray) throw Exception()
                // A JSONArray is copied by index, so [1,2] becomes the list [1,2] in the same
                // order.
                val items: Collection<*> = if (payload is JSONArray) (0 until payload.length()).map { payload.get(it) } else payload as Collection<*>

                return ImmutableCollection(items.map { this.collection.loadFromJson(it) })
            }

            override fun toString(): String {
                return "Collection(collection=$collection)"
            }

            companion object CollectionTypeFactory {
                /**
                 * Expects {"collection":{...}}, where the inner object is the element type.
                 */
                fun parse(json: JSONObject): Decoder {
                    var o = json
                    val c = o.getJSONObject("collection")
                    return CollectionType(TypeDefinition(c))
                }
            }
        }

        /**
         * Both decode methods throw unconditionally, so this variant always rejects; parse still
         * requires "type" and "custom".
         */
        data class ObjectType(private val type: String, private val custom: Map<String, TypeDefinition>) : Decoder() {
            override fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
                throw Exception()
            }

            override fun decodeFromJson(payload: Any?): Type.Any? {
                throw Exception()
            }

            override fun toString(): String {
                return "Object(type=$type, custom=$custom)"
            }

            companion object ObjectTypeFactory {
                /**
                 * Expects {"object":{"type":...,"custom":[{"name":...,"type":{...}}]}}; a repeated
                 * custom name keeps its last entry.
                 */
                fun parse(json: JSONObject): Decoder {
                    var o = json
                    val obj = o.getJSONObject("object")
                    val type = obj.getString("type")
                    val customArray = obj.getJSONArray("custom")
                    val custom = mutableMapOf<String, TypeDefinition>()
                    var i = 0
                    while (i < customArray.length()) {
                        val entry = customArray.getJSONObject(i)
                        val name = entry.getString("name")
                        val t = entry.getJSONObject("type")
                        custom[name] = TypeDefinition(t)
                        i++
                    }
                    return ObjectType(type, custom)
                }
            }
        }

        data class DataType(private val dataType: String) : Decoder() {
            override fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
                // Hands the value to the registry's creator for this data type name; anything the
                // creator throws counts as a rejection.
                return DataTypeRegistry.getCreator(dataType).withJavaScriptValue(javaScriptValue)
            }

            override fun decodeFromJson(payload: Any?): Type.Any? {
                // The cast throws ClassCastException if the creator's result is not a Type.Any,
                // and that too counts as a rejection.
                return DataTypeRegistry.getCreator(dataType).withPrimitive(PrimitiveWrapper.fromObject(payload)) as Type.Any
            }

            companion object DataTypeFactory {
                fun parse(json: JSONObject): DataType {
                    var o = json
                    return DataType(o.getString("dataType"))
                }
            }
        }

        data class EntityType(private val entity: String) : Decoder() {
            override fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
                // The cast to Record throws if the creator builds something else. The record is
                // then accepted only if its entity equals the schema entity named here.
                val r = Record.CREATOR.withJavaScriptValue(javaScriptValue) as Record
                val e = BaseOccasioApplication.getSchema().getEntity(this.entity)
                if(r.entity == e) {
                    return r
                } else {
                    throw Exception()
                }
            }

            override fun decodeFromJson(payload: Any?): Type.Any? {
                // Entities are never decoded from JSON; this always rejects.
                throw Exception()
            }

            override fun toString(): String {
                return "Entity(entity=$entity)"
            }

            companion object EntityTypeFactory {
                fun parse(json: JSONObject): EntityType {
                    var o = json
                    val entityName = o.getString("entity")
                    return EntityType(entityName)
                }
            }
        }

        /**
         * Singleton that matches only an absent value, so putting "null" in a union makes the
         * definition optional.
         */
        object AnyType : Decoder() {
            override fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
                if(javaScriptValue == null || javaScriptValue.isUndefined) {
                    return null
                } else {
                    throw Exception()
                }
            }

            override fun decodeFromJson(payload: Any?): Type.Any? {
                // In JSON, a missing value is either Kotlin null or JSONObject.NULL, whose
                // equals(null) is true; both decode to null.
                if((payload == null) || payload.equals(null)) {
                    return null
                } else {
                    throw Exception()
                }
            }

            /**
             * Used for string union entries, for example the "null" in ["null",{"dataType":"x"}];
             * any other string throws.
             */
            fun fromString(jsonArrayEntry: String): AnyType {
                val any = AnyType
                if (jsonArrayEntry != "null") {
                    throw DecodeToConcreteTypeException("Can't Decode String: $jsonArrayEntry")
                }
                return any
            }
        }

        /**
         * Matches exactly one literal string, so a union of several enum entries accepts any of
         * those literals and nothing else.
         */
        data class EnumerationType(private val enumeration: String) : Decoder() {
            override fun decodeFromJavaScript(javaScriptValue: JavaScriptValue?): Type.Any? {
                // Needs a JavaScript string whose string form equals the literal exactly; case and
                // whitespace count.
                if (javaScriptValue == null || !javaScriptValue.isString || javaScriptValue.toString() != this.enumeration) {
                    throw Exception()
                }
                return Enumeration(this.enumeration)
            }

            override fun decodeFromJson(payload: Any?): Type.Any? {
                if (payload !is String || payload != this.enumeration) {
                    throw Exception()
                }
                return Enumeration(this.enumeration)
            }

            override fun toString(): String {
                return "Enumeration(enumeration=$enumeration)"
            }

            companion object EnumerationTypeFactory {
                /**
                 * Expects {"enum":"literal"}.
                 */
                fun parse(json: JSONObject): EnumerationType {
                    var enumObj = json
                    val enumeration = enumObj.getString("enum")
                    return EnumerationType(enumeration = enumeration)
                }
            }
        }
    }
}
