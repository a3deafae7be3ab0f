/*
 * Triggers a server-list refresh through the fragment's view model on each invoke.
 */
package com.brilelin.vpnz.fragments

class RefreshServersAction(private val fragment: MainFragment) :
    Function0<Unit> {

    override fun invoke() {
        fragment.viewModel.launchRefresh()
    }
}
