/*
 * Immutable status snapshot; only the update time and HVAC status may be null.
 */
package evnelix.quickLeaf.domain

import java.util.Date

data class DataAttributes(
    val lastUpdateTime: Date?,
    val batteryCapacity: Int,
    val batteryBarLevel: Int,
    val hvacStatus: String?,
    val chargeStatus: Int,
    val batteryLevel: Int,
)
