package app.core

import no.evnelix.quickleaf.R

/**
 * Ids of the action grid's views in action_grid_fragment.
 */
object ViewIds {
    val actionOptions = R.id.actionOptions
    val infoMessages = R.id.infoMessages
    val avatar = R.id.avatar
}
