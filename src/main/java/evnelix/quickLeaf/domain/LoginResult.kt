/*
 * Common login outcome: success flag, optional message, and the returned cars.
 */
package evnelix.quickLeaf.domain

interface LoginResult {
    val isSuccess: Boolean

    val message: String?

    val cars: List<Car>
}
