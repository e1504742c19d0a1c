/*
 * Defines the vehicle status values a status response must expose, all as read-only properties.
 * updatedAt declares ParseException, so Java callers must handle it as a checked exception.
 */
package evnelix.quickLeaf.domain

import java.text.ParseException
import java.util.Date

interface StatusResult {
    val latitude: String?

    val isSuccessful: Boolean

    val longitude: String?

    val chargingStatus: String?

    val operationResult: OperationResult

    val hvacStatus: HvacStatus?

    @get:Throws(ParseException::class)
    val updatedAt: Date

    val batteryLevel: Int

    val temperature: Int

    val batteryCapacity: Int

    val resultKey: String?

    val resultCode: Int

    val acContinueTime: String
}
