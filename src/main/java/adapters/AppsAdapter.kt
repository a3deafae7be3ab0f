package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.brilelin.data.models.Application
import com.brilelin.vpnz.R
import storage.AppPreferences

/**
 * Installed apps, each with a switch that keeps it in or out of the VPN. The switched-off packages
 * are stored in "not_allowed_apps", the set the VPN service reads through AppPreferences.getExcludedApps().
 */
class AppsAdapter(@JvmField val listener: Listener) : RecyclerView.Adapter<AppsAdapter.ViewHolder>(), Filterable
{
	interface Listener
	{
		fun onActiveCountChanged(activeCount: Int)
	}

	// The apps on screen: all of them, or those whose names match the search.
	@JvmField var shownApps: ArrayList<Application> = ArrayList()
	@JvmField var allApps: ArrayList<Application> = ArrayList()
	@JvmField var activeAppsCount: Int = 0

	class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
	{
		val icon: ImageView = view.findViewById<ImageView>(R.id.app_icon)!!
		val name: TextView = view.findViewById<TextView>(R.id.app_name)!!
		val active: SwitchCompat = view.findViewById<SwitchCompat>(R.id.app_active)!!
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
		ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

	override fun getItemCount(): Int = shownApps.size

	override fun onBindViewHolder(holder: ViewHolder, position: Int)
	{
		val application = shownApps[position]
		holder.icon.setImageDrawable(application.icon)
		holder.name.text = application.name
		// The old listener goes first, so binding a recycled row toggles no other app.
		holder.active.setOnCheckedChangeListener(null)
		holder.active.isChecked = application.isActive
		holder.active.setOnCheckedChangeListener { _, isChecked -> setActive(application, isChecked) }
	}

	private fun setActive(application: Application, active: Boolean)
	{
		if (application.isActive == active) return
		application.isActive = active
		activeAppsCount += if (active) 1 else -1

		val excludedApps = HashSet(AppPreferences.getExcludedApps())
		if (active) excludedApps.remove(application.packageName) else excludedApps.add(application.packageName)
		AppPreferences.getPreferences().edit().putStringSet("not_allowed_apps", excludedApps).apply()

		listener.onActiveCountChanged(activeAppsCount)
	}

	/**
	 * Narrows the shown apps to those whose names contain the text, ignoring case; empty text shows all.
	 */
	override fun getFilter(): Filter = object : Filter()
	{
		override fun performFiltering(constraint: CharSequence?): FilterResults
		{
			val text = constraint?.toString().orEmpty().trim()
			val matches = ArrayList(allApps.filter { it.name.contains(text, ignoreCase = true) })
			return FilterResults().apply {
				values = matches
				count = matches.size
			}
		}

		@Suppress("UNCHECKED_CAST")
		override fun publishResults(constraint: CharSequence?, results: FilterResults)
		{
			shownApps = results.values as ArrayList<Application>
			notifyDataSetChanged()
		}
	}
}
