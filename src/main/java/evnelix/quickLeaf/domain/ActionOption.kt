/*
 * A titled option for an action, typed by OptionType; Serializable for ActionItem.
 */
package evnelix.quickLeaf.domain

import java.io.Serializable

data class ActionOption(
    val title: Int,
    val optionType: OptionType,
) : Serializable
