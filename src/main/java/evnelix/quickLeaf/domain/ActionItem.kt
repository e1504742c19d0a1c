/*
 * One selectable action with its service class and optional options; Serializable, so every field
 * must serialise too.
 */
package evnelix.quickLeaf.domain

import java.io.Serializable

data class ActionItem(
    val title: Int,
    val drawable: Int,
    val action: String,
    val serviceClass: Class<*>,
    val description: Int,
    val options: List<ActionOption>? = null,
) : Serializable
