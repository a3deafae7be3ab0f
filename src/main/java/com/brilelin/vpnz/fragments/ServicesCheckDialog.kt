/*
 * Delegates to ErrorDialogHelper with the fragment's activity and returns its result, which may be
 * null.
 */
package com.brilelin.vpnz.fragments

import androidx.appcompat.app.AlertDialog
import utils.ErrorDialogHelper

class ServicesCheckDialog(private val fragment: MainFragment) :
    Function0<AlertDialog?> {

    override fun invoke() = ErrorDialogHelper.show(fragment.requireActivity())
}
