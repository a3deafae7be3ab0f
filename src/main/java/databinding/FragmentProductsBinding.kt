/*
 * Binds the subscriptions screen. inflate creates the view without a parent. The initializers then
 * find the three plan buttons, the two prompts and the loading view, and throw if any id is
 * absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.brilelin.vpnz.R

/**
 * Views of fragment_products.xml (the subscriptions screen).
 */
class FragmentProductsBinding private constructor(private val rootView: View) : ViewBinding {
    val monthlySubscribe: Button = rootView.findViewById(R.id.monthly_subscribe)!!
    val semesterlySubscribe: Button = rootView.findViewById(R.id.semesterly_subscribe)!!
    val yearlySubscribe: Button = rootView.findViewById(R.id.yearly_subscribe)!!
    val subscribePrompt: TextView = rootView.findViewById(R.id.subscribe_prompt)!!
    val monthlySubscribePrompt: TextView = rootView.findViewById(R.id.monthly_subscribe_prompt)!!
    /**
     * Typed as a plain View, so any kind of view can serve as the loading indicator.
     */
    val loading: View = rootView.findViewById(R.id.loading)!!

    override fun getRoot(): View = rootView

    companion object {
        /**
         * No cast is made on the root here.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = FragmentProductsBinding(inflater.inflate(R.layout.fragment_products, null, false))
    }
}
