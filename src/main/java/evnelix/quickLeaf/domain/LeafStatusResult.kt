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
    override val resultKey: String?,
    override val responseFlag: String?,
    override val charging: String?,
    override val batteryDegradation: Int,
    override var batteryCapacity: Int,
    override val lat: String?,
    override val lng: String?,
    override val resultCode: Int,
    @SerializedName("Inc_temp") override val temperature: Int,
    val RemoteACRecords: Any?,
) : StatusResult {

    /**
     * Returns null whenever the records cannot be mapped to RemoteAC, including when they are
     * null, so callers fall back to defaults.
     */
    private fun parseRemoteAc(): RemoteAC? {
        return try {
            val remoteAcRecordJson = Gson().r(RemoteACRecords)
            Gson().i(remoteAcRecordJson, RemoteAC::class.java)
        } catch (e: Exception) {
            null
        }
    }

    override fun isSuccessful(): Boolean = "200" == status

    /**
     * With no readable AC record this reports START_BATTERY.
     */
    override fun getOperationResult(): OperationResult = parseRemoteAc()?.OperationResult ?: OperationResult.START_BATTERY

    override fun getHvacStatus(): HvacStatus = if ("START" == parseRemoteAc()?.RemoteACOperation) HvacStatus.ON else HvacStatus.OFF

    // Falls back to the remote AC operation time when no timeStamp is present
    @Throws(ParseException::class)
    override fun getUpdatedAt(): Date {
        // The timestamp is read as UTC, for example 2020-05-01 12:30:00.
        timeStamp?.let { timestamp ->
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            formatter.parse(timestamp)?.let { return it }
        }

        // The fallback format differs, with slashes and no seconds, and also uses UTC. A missing
        // operation time makes parse throw.
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.parse(parseRemoteAc()?.OperationDateAndTime)
    }

    /**
     * START_BATTERY maps to 900; any other result, or no record at all, gives 7200.
     */
    override fun getStatusCode(): String = if (parseRemoteAc()?.OperationResult == OperationResult.START_BATTERY) "900" else "7200"
}
