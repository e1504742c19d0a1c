/*
 * Adapts a vehicle record to Car. vin, nickname and sessionId come from nullable backing fields
 * and throw if unset, while pictureUrl is a fixed address shared by every instance.
 */
package evnelix.quickLeaf.domain

class VehicleInfo : Car {

    override val nickname: String
        get() = nicknameValue!!

    override val sessionId: String
        get() = custom_sessionid!!

    override val pictureUrl: String
        get() = "https://nci-bff-web-prod.apps.eu.kamereon.io/bff-web/ZE1_nissan.png"

    override val vin: String
        get() = vinValue!!

    private var vinValue: String? = null
    private var telematicsEnabled: String? = null
    private var nicknameValue: String? = null
    private var custom_sessionid: String? = null

    /**
     * custom_sessionid, which backs sessionId, is left out, so two instances with different sessions can
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VehicleInfo) return false
        return (nicknameValue == other.nicknameValue
                && telematicsEnabled == other.telematicsEnabled
                && vin == other.vin)
    }

    /**
     * Mixes the same three fields that equals compares, so instances that are equal despite
     * different sessions also hash alike. Null fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = nicknameValue.hashCode()
        result = 31 * result + telematicsEnabled.hashCode()
        result = 31 * result + vin.hashCode()
        return result
    }

    override fun toString(): String {
        return "VehicleInfo(nickname=$nicknameValue, telematicsEnabled=$telematicsEnabled, vin=$vin)"
    }

}
