package evnelix.quickLeaf.domain

/**
 * Common view of a vehicle so the Leaf and NCS login results can both return cars.
 */
interface Car {
    val vin: String

    val model: String

    val nickname: String

    val imageUrl: String
}
