/*
 * Pairs a record ID, which is either an Int or a UUID, with the origin it came from (global or
 * user), and moves that pair through Android Parcels, JSON and JavaScript values. Every parser
 * tries the numeric form first and falls back to a lowercased UUID string, so text that is neither
 * makes UUID.fromString throw. Parceling writes the ID through its own Parcelable and then the
 * source's ordinal, and the Parcel constructor reads them back in that same order. Equality and
 * hashing cover both ID and source, so the same number from a global and a user record gives two
 * distinct keys.
 */
package cynelia.com.occasio.scream.schema

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import java.util.Locale
import java.util.Objects
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RecordIdentifier(val identifier: IDType, val source: Source) : Parcelable {

    /**
     * Short form made of a one-letter source prefix and the ID text, e.g. Numeric(42) with source
     * User gives "u42", and Global would give "g42".
     */
    val description: String
        get() {
            val description = when (source) {
                Source.Global -> "g"
                Source.User -> "u"
            }
            return description + identifier.toString()
        }

    val sourceAsString: String
        get() {
            return when (source) {
                Source.Global -> "global"
                Source.User -> "user"
            }
        }

    val isUserCreation: Boolean
        get() {
            return when (source) {
                Source.Global -> false
                Source.User -> true
            }
        }

    /**
     * Reads in exactly the order writeToParcel writes. The stored ordinal indexes Source.values(),
     * so reordering or inserting enum constants changes what already parceled data decodes to, and
     * the !! throws if the parcel held a null identifier.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(IDType::class.java.classLoader)!!,
        Source.values()[parcel.readInt()]
    )

    override fun toString(): String {
        return "id: $identifier, source: $source"
    }

    enum class Source {
        Global,
        User;

        companion object {
            @JvmStatic
            fun fromString(type: String): Source? {

                val lowerCaseType = type.lowercase()

                return when {
                    lowerCaseType == "user" -> {
                        User
                    }
                    lowerCaseType == "global" -> {
                        Global
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }

    /**
     * Hashes both fields so that it agrees with equals, which requires both the ID and the source
     * to match.
     */
    override fun hashCode():Int {
        return Objects.hash(identifier, source)
    }

    override fun equals(other: Any?): Boolean {

        (other as? RecordIdentifier)?.let {
            return ((identifier == it.identifier) &&
                    (source == it.source))
        }

        return false
    }

    override fun describeContents() = 0

    /**
     * The identifier must come before the ordinal because the Parcel constructor reads them in
     * that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(identifier, flags)
        dest.writeInt(source.ordinal)
    }

    /**
     * Two ID kinds; getUnwrapped hands out the Int for Numeric but the string form for Uuid, and
     * the JavaScript value follows the same split.
     */
    sealed class IDType : Parcelable {

        abstract fun getUnwrapped(): Any

        abstract fun getJavaScriptValue(): JavaScriptValue

        data class Numeric(val id: Int) : IDType() {

            override fun toString() = id.toString()

            override fun describeContents() = 0

            override fun equals(other: Any?): Boolean {

                if (this === other) {
                    return true
                } else if (other !is Numeric) {
                    return false
                }

                return id == other.id
            }

            /**
             * Returning the int itself is consistent with equals, which compares only id.
             */
            override fun hashCode(): Int {
                return id
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
            }

            companion object CREATOR : Parcelable.Creator<Numeric> {
                override fun createFromParcel(parcel: Parcel): Numeric {
                    return Numeric(parcel.readInt())
                }

                override fun newArray(size: Int): Array<Numeric?> {
                    return arrayOfNulls(size)
                }
            }

            override fun getUnwrapped(): Any  = id

            override fun getJavaScriptValue(): JavaScriptValue = JavaScriptValueFactory.create(id)
        }

        data class Uuid(val uuid: UUID) : IDType() {

            override fun toString() = uuid.toString()

            override fun describeContents() = 0

            override fun equals(other: Any?): Boolean {

                if (this === other) {
                    return true
                } else if (other !is Uuid) {
                    return false
                }

                if (uuid != other.uuid) return false

                return true
            }

            override fun hashCode(): Int {
                return uuid.hashCode()
            }

            /**
             * The UUID travels as a Serializable and createFromParcel casts it back, so both sides
             * must stay paired.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeSerializable(uuid)
            }

            companion object CREATOR : Parcelable.Creator<Uuid> {
                override fun createFromParcel(parcel: Parcel): Uuid {
                    return Uuid(parcel.readSerializable() as UUID)
                }

                override fun newArray(size: Int): Array<Uuid?> {
                    return arrayOfNulls(size)
                }
            }

            override fun getUnwrapped(): Any = uuid.toString()

            override fun getJavaScriptValue(): JavaScriptValue = JavaScriptValueFactory.create(uuid.toString())
        }

        companion object {

            // Entries that are not integers are parsed as UUIDs
            @JvmStatic
            fun identifierArrayFromJson(jsonArray: JSONArray): ArrayList<IDType> {

                // Each entry that getInt accepts becomes Numeric; any other entry is read as a
                // string and parsed as a UUID. A string that is not a UUID makes UUID.fromString
                // throw, which ends the loop and discards the partly filled list.
                val idArray = ArrayList<IDType>()

                for (i in 0 until jsonArray.length()) {

                    try {
                        val numId = jsonArray.getInt(i)
                        idArray.add(Numeric(numId))

                    } catch (e: JSONException) {
                        // Lowercasing with Locale.ROOT keeps the result independent of the
                        // device's language settings.
                        val uuidString = jsonArray.getString(i).lowercase(Locale.ROOT)
                        val uuid = UUID.fromString(uuidString)
                        idArray.add(Uuid(uuid))
                    }
                }

                return idArray
            }

            @JvmStatic
            fun fromJson(json: JSONObject): IDType = fromJsonWithKey(json, "_id")

            @JvmStatic
            @Throws(JSONException::class)
            fun fromJsonWithKey(json: JSONObject, key: String): IDType {

                // A missing key makes getInt fail and then getString throw a JSONException, which
                // is the exception declared above.
                return try {
                    Numeric(json.getInt(key))
                } catch (e: JSONException) {
                    val uuidString = json.getString(key).lowercase(Locale.ROOT)
                    Uuid(UUID.fromString(uuidString))
                }
            }

            @JvmStatic
            fun fromString(idType: String): IDType {

                // "42" and "-3" become Numeric. A number outside the Int range fails toInt, falls
                // through to the UUID path and throws there.
                return try {
                    Numeric(idType.toInt())
                } catch (e: java.lang.NumberFormatException) {
                    val uuidString = idType.lowercase(Locale.ROOT)
                    Uuid(UUID.fromString(uuidString))
                }
            }
            @JvmStatic
            fun fromJavaScriptValue(javaScriptValue: JavaScriptValue): IDType {
                return when {
                    // The !! throws if asNumber returns null even though isNumber was true.
                    javaScriptValue.isNumber -> Numeric(javaScriptValue.asNumber()!!.toInt())
                    javaScriptValue.isString -> {
                        val uuidString = javaScriptValue.asString()?.lowercase(Locale.ROOT)
                        Uuid(UUID.fromString(uuidString))
                    }
                    else -> {
                        // Only numbers and strings are accepted; booleans, objects and other kinds
                        // are rejected here.
                        throw java.lang.IllegalArgumentException("Unsupported JavaScript Value")
                    }
                }
            }
        }
    }

    /**
     * Delegates to the Parcel constructor, which reads the fields in the order writeToParcel wrote
     * them.
     */
    companion object CREATOR : Parcelable.Creator<RecordIdentifier> {
        override fun createFromParcel(parcel: Parcel): RecordIdentifier {
            return RecordIdentifier(parcel)
        }

        override fun newArray(size: Int): Array<RecordIdentifier?> {
            return arrayOfNulls(size)
        }
    }
}
