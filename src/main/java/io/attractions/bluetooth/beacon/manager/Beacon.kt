/*
 * Holds one beacon reading with value equality over all five fields, including the private
 * timestamp and the signal strength.
 */
package io.attractions.bluetooth.beacon.manager

class Beacon(
    private val elapsedRealtimeNanos: Long,
    val uuid: String,
    val major: Int,
    val minor: Int,
    val rssi: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Beacon) return false
        
        // The timestamp and rssi take part, so two readings of the same uuid, major and minor
        // taken at different times are not equal.
        if (elapsedRealtimeNanos != other.elapsedRealtimeNanos) return false
        if (uuid != other.uuid) return false
        if (major != other.major) return false
        if (minor != other.minor) return false
        if (rssi != other.rssi) return false
        
        return true
    }
    
    override fun hashCode(): Int {
        var result = elapsedRealtimeNanos.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + major
        result = 31 * result + minor
        result = 31 * result + rssi
        return result
    }
    
    override fun toString(): String {
        return "Beacon(elapsedRealtimeNanos=$elapsedRealtimeNanos, uuid=$uuid, major=$major, minor=$minor, rssi=$rssi)"
    }
}
