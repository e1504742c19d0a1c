/*
 * Lists items that each have a title, description and amount, supplied later through setItems
 * rather than the constructor. One click listener is attached to every row when it is created.
 * Binding puts the row's BeggingItem in the view tag, so the listener can tell which item was
 * clicked and reach its optional link or SkuDetails.
 */
package evnelix.quickLeaf.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails

import no.evnelix.quickleaf.R

class BeggingAdapter(private val clickListener: View.OnClickListener, @LayoutRes private val layoutRes: Int) : RecyclerView.Adapter<BeggingAdapter.BeggingViewHolder>() {
    /**
     * Both link and skuDetails default to null and are never displayed. They reach the click
     * listener only through the view tag.
     */
    data class BeggingItem(val title: String, val description: String, val amount: String, val link: String? = null, val skuDetails: SkuDetails? = null)

    private val items = mutableListOf<BeggingItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BeggingViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeggingViewHolder{
        val actionView = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false).apply {
            setOnClickListener(clickListener)
        }
        return BeggingViewHolder(actionView)
    }

    /**
     * Replaces the whole contents, and notifyDataSetChanged makes every visible row rebind. An
     * empty list leaves the view with no rows.
     */
    fun setItems(beggingItems: List<BeggingItem>) {
        items.clear()
        items.addAll(beggingItems)
        notifyDataSetChanged()
    }

    inner class BeggingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: BeggingItem) {
            itemView.findViewById<TextView>(R.id.title).text = item.title
            itemView.findViewById<TextView>(R.id.description).text = item.description
            itemView.findViewById<TextView>(R.id.price).text = item.amount
            itemView.tag = item
        }
    }
}
