/*
 * Wraps a single nullable attributes object and delegates equality and hashing to it. A null
 * attributes hashes to 0 and equals only another null.
 */
package evnelix.quickLeaf.domain

class ResultData {
    val attributes: DataAttributes? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResultData) return false
        return (attributes == other.attributes)
    }

    override fun hashCode(): Int {
        return attributes.hashCode()
    }

    override fun toString(): String {
        return "ResultData(attributes=$attributes)"
    }
}
