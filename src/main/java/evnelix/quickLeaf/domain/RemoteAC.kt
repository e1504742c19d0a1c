/*
 * Holds the fields of one remote AC operation record, with value equality, hashing and a readable
 * string over all four fields.
 */
package evnelix.quickLeaf.domain

class RemoteAC {
    private var ACStartStopDateAndTime: String? = null
    val OperationResult: OperationResult? = null
    val RemoteACOperation: String? = null
    val OperationDateAndTime: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteAC) return false
        return (OperationDateAndTime == other.OperationDateAndTime
                && ACStartStopDateAndTime == other.ACStartStopDateAndTime
                && RemoteACOperation == other.RemoteACOperation
                && OperationResult == other.OperationResult)
    }

    /**
     * Each null field hashes as 0 through Kotlin's nullable hashCode, so an instance with every
     * field null hashes to 0. equals and hashCode use the same four fields, which keeps them
     * consistent.
     */
    override fun hashCode(): Int {
        var result = OperationDateAndTime.hashCode()
        result = 31 * result + ACStartStopDateAndTime.hashCode()
        result = 31 * result + RemoteACOperation.hashCode()
        result = 31 * result + OperationResult.hashCode()
        return result
    }

    override fun toString(): String {
        return "RemoteAC(OperationDateAndTime=$OperationDateAndTime, ACStartStopDateAndTime=$ACStartStopDateAndTime, RemoteACOperation=$RemoteACOperation, OperationResult=$OperationResult)"
    }

}
