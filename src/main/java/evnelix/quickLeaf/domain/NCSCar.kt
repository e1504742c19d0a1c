/*
 * Holds one car's identity fields in nullable backing properties and exposes them through the Car
 * contract. nickname falls back to model name and code, while vin and pictureUrl require their
 * backing values to be set. Equality, hashing and toString all cover the same five fields.
 */
package evnelix.quickLeaf.domain

class NCSCar : Car {
    private var vinValue: String? = null
    override val nickname: String
        get() = nicknameValue ?: "$modelName $modelCode"
    override val sessionId: String
        get() = "dummy"
    override val pictureUrl: String
        get() = pictureURL!!
    private var nicknameValue: String? = null
    private var pictureURL: String? = null
    private var modelName: String? = null
    override val vin: String
        get() = vinValue!!
    private var modelCode: String? = null

    /**
     * Equality goes through the vin and pictureUrl getters, which read vinValue and pictureURL.
     * Comparing those getters compares the backing fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NCSCar) return false
        return (nicknameValue == other.nicknameValue
                && modelName == other.modelName
                && vin == other.vin
                && pictureUrl == other.pictureUrl
                && modelCode == other.modelCode)
    }

    /**
     * Null fields hash as 0 through Kotlin's nullable hashCode. vin and pictureUrl go through
     * their getters, so hashing throws if either backing value is null.
     */
    override fun hashCode(): Int {
        var result = nicknameValue.hashCode()
        result = 31 * result + modelName.hashCode()
        result = 31 * result + vin.hashCode()
        result = 31 * result + pictureUrl.hashCode()
        result = 31 * result + modelCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "NCSCar(nickname=$nicknameValue, modelName=$modelName, vin=$vin, pictureURL=$pictureUrl, modelCode=$modelCode)"
    }
}
