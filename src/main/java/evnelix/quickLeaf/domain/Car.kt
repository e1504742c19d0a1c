package evnelix.quickLeaf.domain

/**
 * Common view of a vehicle so the Leaf and NCS login results can both return cars.
 */
interface Car {
    fun getVin(): String

    fun getModel(): String

    fun getNickname(): String

    fun getImageUrl(): String
}
