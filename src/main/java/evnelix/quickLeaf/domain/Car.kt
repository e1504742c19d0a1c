/*
 * Read-only car data shared by every login result implementation.
 */
package evnelix.quickLeaf.domain

interface Car {
    val nickname: String

    val sessionId: String

    val pictureUrl: String

    val vin: String
}
