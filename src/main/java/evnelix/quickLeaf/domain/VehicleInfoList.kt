/*
 * Wraps a nullable list of VehicleInfo and uses list equality. Two lists match only with the same
 * elements in the same order, compared by VehicleInfo.equals. A null list hashes to 0.
 */
package evnelix.quickLeaf.domain

class VehicleInfoList {
    val vehicleInfo: List<VehicleInfo>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VehicleInfoList) return false
        return (vehicleInfo == other.vehicleInfo)
    }

    override fun hashCode(): Int {
        return vehicleInfo.hashCode()
    }

    override fun toString(): String {
        return "VehicleInfoList(vehicleInfo=$vehicleInfo)"
    }
}
