package app.core

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Inflates the subclass's binding once and shows it.
 */
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {
    val binding: T by lazy { createBinding() }

    /**
     * Set by screens that must not be covered by an app-open ad.
     */
    var skipAppOpenAd = false

    abstract fun createBinding(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }
}
