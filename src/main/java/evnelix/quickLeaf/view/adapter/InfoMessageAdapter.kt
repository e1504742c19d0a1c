/*
 * Shows a list of messages, each an Int that TextView.setText treats as a string resource id, with
 * a hide control on every row. Only that control gets the click listener, attached once at
 * creation. Binding stores the message id in the control's tag, so the listener can tell which
 * row's control was clicked.
 */
package evnelix.quickLeaf.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import no.evnelix.quickleaf.R

class InfoMessageAdapter (private val messages: List<Int>, private val clickListener: View.OnClickListener): RecyclerView.Adapter<InfoMessageAdapter.InfoMessageViewHolder>() {
    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: InfoMessageViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoMessageViewHolder {
        val infoMessageView = LayoutInflater.from(parent.context).inflate(R.layout.info_message_item, parent, false).apply {
            findViewById<TextView>(R.id.info_hide).setOnClickListener(clickListener)
        }
        return InfoMessageViewHolder(infoMessageView)
    }

    inner class InfoMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(message: Int) {
            itemView.findViewById<TextView>(R.id.info_text).setText(message)
            // The tag goes on the hide view rather than the row, because that is the view the
            // click listener receives.
            itemView.findViewById<TextView>(R.id.info_hide).tag = message
        }
    }
}
