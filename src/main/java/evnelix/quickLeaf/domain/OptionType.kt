/*
 * A closed, serializable set of option kinds, each holding its current value. The kinds are free
 * text, a number with min and max, an on/off flag, and an integer selection alongside a list of
 * strings.
 */
package evnelix.quickLeaf.domain

import java.io.Serializable

sealed class OptionType : Serializable {
    class TextInput protected constructor() : OptionType() {
        val text: String? = null

    }

    class NumberInput(number: Int, val min: Int, val max: Int) : OptionType() {
        var number = number

    }

    class Toggle(isChecked: Boolean) : OptionType() {
        var isChecked = isChecked

    }

    class SelectInput(selection: Int, val list: List<String>) : OptionType() {
        var selection = selection
    }
}
