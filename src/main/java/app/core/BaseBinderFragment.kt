/*
 * Declares no members of its own and behaves exactly like BaseFragment.
 */
package app.core

import androidx.viewbinding.ViewBinding

abstract class BaseBinderFragment<D: BaseActivity<*>, T : ViewBinding> : BaseFragment<D, T>()
