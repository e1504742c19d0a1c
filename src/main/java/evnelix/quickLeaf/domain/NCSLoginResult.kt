/*
 * Carries a login response's token, access token, user id and car list. It adapts them to
 * LoginResult by reporting success unconditionally and exposing the cars as the Car type.
 */
package evnelix.quickLeaf.domain

class NCSLoginResult(
        val tokenId: String? = null,
        val access_token: String? = null,
        val userId: String? = null,
        private val data: List<NCSCar>? = null)  : LoginResult {

    override val isSuccess: Boolean
        get() = true

    override val message: String
        get() = ""

    /**
     * Builds a new list on each call, so callers may change it without touching data. A null data
     * yields an empty list.
     */
    override val cars: List<Car> get() {
        val myList = mutableListOf<Car>()
        data?.let { myList.addAll(data) }
        return myList
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NCSLoginResult) return false
        return (tokenId == other.tokenId
                && access_token == other.access_token
                && userId == other.userId
                && data == other.data)
    }

    override fun hashCode(): Int {
        var result = tokenId.hashCode()
        result = 31 * result + access_token.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "NCSLoginResult(tokenId=$tokenId, access_token=$access_token, userId=$userId, data=$data)"
    }

}
