/*
 * Renders each server as a row with its location name and a free or premium label, painting the
 * row of the server marked selected in the accent color. A tap clears every server's selected
 * flag, marks the tapped one, records its index, redraws all rows and only then calls
 * onServerSelected.
 */
package adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brilelin.data.models.Server
import com.brilelin.vpnz.R
import storage.AppPreferences

/**
 * A server list with one selected entry. A tap selects the entry and hands it to
 * onServerSelected; without a callback (the home list) the choice is stored as
 * "connect_server_id".
 */
class ServersAdapter(
    val onServerSelected: (Server) -> Unit = {
        AppPreferences.getPreferences().edit().putInt("connect_server_id", it.id).apply()
    }
) : RecyclerView.Adapter<ServersAdapter.Holder>() {
    // Callers fill this list; the selection mark lives on each Server object, so the highlight
    // follows the object, not the row.
    val dataset: MutableList<Server> = ArrayList()

    // Starts at 0 and changes only on a tap; it is not read back from the servers' selected flags.
    var selectedPosition = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)!!
        val access: TextView = view.findViewById(R.id.access)!!
    }

    override fun getItemCount() = dataset.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_server, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val server = dataset[position]
        val context = holder.itemView.context
        val name = server.getLocationName(context)
        // A blank city shows the country name alone.
        holder.name.text = if (server.city.isBlank()) name else context.getString(R.string.server_name, name, server.city)
        holder.access.setText(if (server.isFree) R.string.free else R.string.premium)
        holder.itemView.setBackgroundColor(if (server.selected) ContextCompat.getColor(context, R.color.accent) else Color.TRANSPARENT)
        holder.itemView.setOnClickListener {
            // Read at click time, because the row may have moved since it was bound; it is
            // NO_POSITION while an update is pending.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            dataset.forEach { it.selected = false }
            dataset[index].selected = true
            selectedPosition = index
            // Every row is bound again, so the previously selected row loses its highlight.
            notifyDataSetChanged()
            onServerSelected(dataset[index])
        }
    }
}
