/*
 * Adapts a status response to StatusResult. Position comes from lat and lng, and battery,
 * charging, climate and update time are read from data.attributes. The remaining members return
 * fixed values. Every data-backed getter dereferences data and attributes with !!, so they throw
 * unless both are present.
 */
package evnelix.quickLeaf.domain

import java.util.Date

class NCSStatusResult : StatusResult {
    private var lat: String? = null
    override val latitude: String?
        get() = lat
    val responseFlag: String? = null
    override val longitude: String?
        get() = lng
    override val chargingStatus: String
        get() = if (data!!.attributes!!.chargeStatus == 1) "YES" else "NO"
    override val operationResult: OperationResult
        get() = OperationResult.START_BATTERY
    override val hvacStatus: HvacStatus?
        get() {
            // There are three outcomes: null stays null, exactly "on" gives ON, and any other text
            // gives OFF. Because the match is case-sensitive, "On" and "off" both give OFF.
            val hvacStatus = data!!.attributes!!.hvacStatus
            return if (hvacStatus != null)
                if (hvacStatus == "on") HvacStatus.ON else HvacStatus.OFF
            else
                null
        }
    override val updatedAt: Date
        get() = data!!.attributes!!.lastUpdateTime!!
    override val batteryLevel: Int
        get() = data!!.attributes!!.batteryBarLevel
    override val isSuccessful: Boolean
        get() = true
    private var data: ResultData? = null
    private var lng: String? = null
    override val resultCode: Int = 0
    override val temperature: Int = 0
    override val batteryCapacity: Int
        get() = 240
    override val resultKey: String
        get() = ""
    override val acContinueTime: String
        get() = "900"

    /**
     * resultCode and temperature are fixed at 0 here, so they never make two instances differ. The
     * derived getters are left out because they follow from data.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NCSStatusResult) return false
        return (data == other.data
                && responseFlag == other.responseFlag
                && latitude == other.latitude
                && longitude == other.longitude
                && resultCode == other.resultCode
                && temperature == other.temperature)
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + responseFlag.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + resultCode
        result = 31 * result + temperature
        return result
    }

    override fun toString(): String {
        return "NCSStatusResult(data=$data, responseFlag=$responseFlag, lat=$latitude, lng=$longitude, resultCode=$resultCode, temperature=$temperature)"
    }
}
