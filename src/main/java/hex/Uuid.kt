/*
 * Holds a 128-bit UUID as two longs and converts it to and from the 36-character hyphenated hex
 * form. fromString packs five hex groups into the longs and goes through fromLongs, which returns
 * one shared instance for the all-zero value; equality, hashing and ordering all work on the two
 * longs.
 */
package hex

import hex.HexUtil.requireHyphen
import hex.HexUtil.writeHex
import java.io.Serializable

class Uuid internal constructor(private val mostSigBits: Long, private val leastSigBits: Long) :
    Serializable {
    
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Uuid) {
            return false
        }
        val ownMostSigBits = mostSigBits
        return (ownMostSigBits == other.mostSigBits) && (leastSigBits == other.leastSigBits)
    }
    
    override fun hashCode(): Int {
        // Xors the two halves, then folds the result's upper and lower 32 bits together.
        val l = mostSigBits xor leastSigBits
        return (l shr 32).toInt() xor l.toInt()
    }
    
    override fun toString(): String {
        // Chars 24-35 take the low 48 bits of leastSigBits, 19-22 its top 16, 14-17 the low 16 of
        // mostSigBits, 9-12 the next 16 and 0-7 the top 32, with hyphens between.
        val bytes = ByteArray(36)
        writeHex(leastSigBits, bytes, 24, 6)
        bytes[23] = '-'.code.toByte()
        writeHex(leastSigBits ushr 48, bytes, 19, 2)
        bytes[18] = '-'.code.toByte()
        writeHex(mostSigBits, bytes, 14, 2)
        bytes[13] = '-'.code.toByte()
        writeHex(mostSigBits ushr 16, bytes, 9, 2)
        bytes[8] = '-'.code.toByte()
        writeHex(mostSigBits ushr 32, bytes, 0, 4)
        return bytes.decodeToString()
    }
    
    companion object {
        private val NIL = Uuid(0, 0)
        private val comparator: Comparator<Uuid> = Comparator { a: Uuid, b: Uuid ->
            compareUuids(
                a, b
            )
        }
        
        fun nil(): Uuid {
            return NIL
        }
        
        fun fromLongs(mostSigBits: Long, leastSigBits: Long): Uuid {
            return if ((mostSigBits == 0L) && (leastSigBits == 0L)) nil() else Uuid(mostSigBits, leastSigBits)
        }
        
        @OptIn(ExperimentalStdlibApi::class)
        fun fromString(uuidString: String): Uuid {
            // Checking the length first keeps every substring below in range; hexToLong throws on
            // a non-hex group.
            require(
                uuidString.length == 36
            ) { "Expected a 36-char string in the standard uuid format." }
            
            // Parse each chunk directly into a long.
            val part1: Long = uuidString.substring(0, 8).hexToLong()
            requireHyphen(uuidString, 8)
            val part2: Long = uuidString.substring(9, 13).hexToLong()
            requireHyphen(uuidString, 13)
            val part3: Long = uuidString.substring(14, 18).hexToLong()
            requireHyphen(uuidString, 18)
            val part4: Long = uuidString.substring(19, 23).hexToLong()
            requireHyphen(uuidString, 23)
            val part5: Long = uuidString.substring(24, 36).hexToLong() // 12 chars
            
            // Combine into longs.
            val mostSigBits = (part1 shl 32) or (part2 shl 16) or part3
            // The 4-digit group lands above the 48 bits of the 12-digit group, the reverse of
            // toString's split.
            val leastSigBits = part5 or (part4 shl 48)
            return fromLongs(mostSigBits, leastSigBits)
        }
        
        private fun compareUuids(a: Uuid, b: Uuid): Int {
            if (a.mostSigBits != b.mostSigBits) {
                // Unsigned, so a value with the top bit set sorts after one without; leastSigBits
                // decides only ties.
                return a.mostSigBits.toULong().compareTo(b.mostSigBits.toULong())
            }
            return a.leastSigBits.toULong().compareTo(
                b.leastSigBits.toULong()
            )
        }
    }
}
