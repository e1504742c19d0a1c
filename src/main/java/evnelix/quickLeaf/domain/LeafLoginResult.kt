/*
 * Succeeds only when status equals "200"; cars builds a fresh list on each access, with top-level
 * vehicleInfo entries before the nested list's, and is empty when both are null.
 */
package evnelix.quickLeaf.domain

data class LeafLoginResult(
    val status: String?,
    override val message: String?,
    val VehicleInfoList: VehicleInfoList?,
    val vehicleInfo: List<VehicleInfo>?,
) : LoginResult {

    override val isSuccess: Boolean
        get() = "200" == status

    override val cars: List<Car> get() = mutableListOf<Car>().apply {
        vehicleInfo?.let { addAll(it) }
        VehicleInfoList?.vehicleInfo?.let { addAll(it) }
    }
}
