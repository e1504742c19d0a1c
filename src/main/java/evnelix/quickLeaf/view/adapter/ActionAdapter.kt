/*
 * Displays a fixed list of action items in a RecyclerView, inflating each row from the given
 * layout and filling it with the item's title and icon. The same click and long-click listeners
 * are attached to every row once, when it is created. Binding then stores the row's ActionItem in
 * the view tag, so a listener reads the tag to learn which action was touched.
 */
package evnelix.quickLeaf.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import evnelix.quickLeaf.domain.ActionItem
import no.evnelix.quickleaf.R

/**
 * The adapter never changes the actions list and sends no change notifications.
 */
class ActionAdapter(private val actions: List<ActionItem>, private val clickListener: View.OnClickListener, private val longClickListener: View.OnLongClickListener, @LayoutRes private val layoutRes: Int): RecyclerView.Adapter<ActionAdapter.ActionViewHolder>() {
    override fun getItemCount(): Int {
        return actions.size
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(actions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val actionView = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false).apply {
            setOnClickListener(clickListener)
            setOnLongClickListener(longClickListener)
        }
        return ActionViewHolder(actionView)
    }

    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ActionItem) {
            itemView.findViewById<TextView>(R.id.action_title).setText(item.title)
            itemView.findViewById<ImageView>(R.id.action_icon).setImageResource(item.drawable)
            // This is reset on every bind, so a recycled row reports its current item rather than
            // the one it first showed.
            itemView.tag = item
        }
    }
}
