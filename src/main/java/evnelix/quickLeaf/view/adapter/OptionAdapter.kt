/*
 * Lists an action's options, each row showing a title and one input widget chosen by the option's
 * type: a switch, a number picker or a dropdown. Each widget starts from the value kept in
 * keyStorage under the option's title, falling back to the value held in the OptionType. User
 * changes are written back into that OptionType object only; nothing here writes to keyStorage.
 * The option list and layout are fixed at construction.
 */
package evnelix.quickLeaf.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import app.auth.SecurePreferences
import evnelix.quickLeaf.domain.ActionOption
import evnelix.quickLeaf.domain.OptionType
import no.evnelix.quickleaf.R

class OptionAdapter(private val options: List<ActionOption>, @LayoutRes private val layoutRes: Int, private val keyStorage: SecurePreferences) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {
    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val actionOption = options[position]
        holder.bind(actionOption)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val actionOptionView = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return OptionViewHolder(actionOptionView)
    }

    inner class OptionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: ActionOption) {
            itemView.findViewById<TextView>(R.id.option_title).setText(item.title)
            // Each option type shows its own input widget, initialised from the stored value
            when (val optionType = item.optionType) {
                is OptionType.Toggle -> {
                    itemView.findViewById<SwitchCompat>(R.id.option_toggle).visibility = View.VISIBLE
                    // A recycled row still holds the previous option's listener
                    itemView.findViewById<SwitchCompat>(R.id.option_toggle).setOnCheckedChangeListener(null)
                    // The stored boolean is looked up by the option title, with
                    // optionType.isChecked as the fallback when nothing is stored.
                    itemView.findViewById<SwitchCompat>(R.id.option_toggle).isChecked = keyStorage.getOptionBoolean(item.title, optionType.isChecked)
                    // Updates only the in-memory OptionType, not keyStorage.
                    itemView.findViewById<SwitchCompat>(R.id.option_toggle).setOnCheckedChangeListener { _, isChecked -> optionType.isChecked = isChecked }
                }
                else -> itemView.findViewById<SwitchCompat>(R.id.option_toggle).visibility = View.GONE
            }
            // The three type checks are independent; a row shows only the widget matching its
            // type and hides the others, which a recycled row may still show.
            when (val optionType = item.optionType) {
                is OptionType.NumberInput -> {
                    itemView.findViewById<NumberPicker>(R.id.option_number).visibility = View.VISIBLE
                    // The minimum and maximum are set before the value, so the stored number is
                    // measured against this option's range rather than one left over from a
                    // recycled row. NumberPicker adjusts any value outside the range.
                    itemView.findViewById<NumberPicker>(R.id.option_number).minValue = optionType.min
                    itemView.findViewById<NumberPicker>(R.id.option_number).maxValue = optionType.max
                    itemView.findViewById<NumberPicker>(R.id.option_number).value = keyStorage.getOptionInt(item.title, optionType.number)
                    itemView.findViewById<NumberPicker>(R.id.option_number).setOnValueChangedListener { numberPicker, _, _ -> optionType.number = numberPicker?.value ?: 0 }
                }
                else -> itemView.findViewById<NumberPicker>(R.id.option_number).visibility = View.GONE
            }
            when (val optionType = item.optionType) {
                is OptionType.SelectInput -> {
                    itemView.findViewById<Spinner>(R.id.option_select).visibility = View.VISIBLE
                    // A new ArrayAdapter is built on every bind because a recycled spinner may
                    // still hold another option's list.
                    itemView.findViewById<Spinner>(R.id.option_select).adapter = ArrayAdapter(itemView.context, android.R.layout.simple_list_item_1, optionType.list)
                    // The stored string, defaulting to the entry at optionType.selection, is
                    // mapped back to its position. For example, with list [A, B, C], selection 1
                    // and nothing stored, the default is B, so index 1 is selected. selection must
                    // be a valid index into list, and a stored string that is not in the list
                    // makes indexOf return -1.
                    itemView.findViewById<Spinner>(R.id.option_select).setSelection(optionType.list.indexOf(keyStorage.getOptionString(item.title, optionType.list[optionType.selection])))
                    itemView.findViewById<Spinner>(R.id.option_select).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                        // Only the index is kept on the option, while the stored value is read
                        // back as the entry's string.
                        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                            optionType.selection = position
                        }
                    }
                }
                else -> itemView.findViewById<Spinner>(R.id.option_select).visibility = View.GONE
            }
        }

    }

}
