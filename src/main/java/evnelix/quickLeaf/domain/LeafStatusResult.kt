/*
 * Maps a Gson-parsed status response onto StatusResult, renaming wire fields through
 * SerializedName. The untyped RemoteACRecords is parsed again into RemoteAC on every read of
 * operationResult, hvacStatus, updatedAt and acContinueTime, so each read repeats the JSON round
 * trip.
 */
package evnelix.quickLeaf.domain

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class LeafStatusResult(
    val status: String?,
    val timeStamp: String?,
    @SerializedName("resultKey") override val resultKey: String?,
    val responseFlag: String?,
    @SerializedName("charging") override val chargingStatus: String?,
    @SerializedName("batteryDegradation") override val batteryLevel: Int,
    override var batteryCapacity: Int,
    @SerializedName("lat") override val latitude: String?,
    @SerializedName("lng") override val longitude: String?,
    override val resultCode: Int,
    @SerializedName("Inc_temp") override val temperature: Int,
    val RemoteACRecords: Any?,
) : StatusResult {

    /**
     * Writes the untyped record back to JSON and reads it as RemoteAC; any exception yields null,
     * which each caller turns into its own default.
     */
    private fun parseRemoteAc(): RemoteAC? {
        return try {
            val remoteAcRecordJson = Gson().toJson(RemoteACRecords)
            Gson().fromJson(remoteAcRecordJson, RemoteAC::class.java)
        } catch (e: Exception) {
            null
        }
    }

    override val isSuccessful: Boolean get() = "200" == status

    override val operationResult: OperationResult get() = parseRemoteAc()?.OperationResult ?: OperationResult.START_BATTERY

    override val hvacStatus: HvacStatus get() = if ("START" == parseRemoteAc()?.RemoteACOperation) HvacStatus.ON else HvacStatus.OFF

    // Falls back to the remote AC operation time when no timeStamp is present
    override val updatedAt: Date @Throws(ParseException::class) get() {
        timeStamp?.let { timestamp ->
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            formatter.parse(timestamp)?.let { return it }
        }

        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.parse(parseRemoteAc()?.OperationDateAndTime)
    }

    /**
     * An absent or unparsable record gives "7200", whereas operationResult treats the same case as
     * START_BATTERY.
     */
    override val acContinueTime: String get() = if (parseRemoteAc()?.OperationResult == OperationResult.START_BATTERY) "900" else "7200"
}
