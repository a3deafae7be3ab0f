/*
 * Shortcut entry activity whose behaviour comes entirely from BaseBinderActivity, typed to
 * VPNService.
 */
package com.brilelin.vpnz.activities

import com.brilelin.vpnz.services.VPNService
import shortcuts.BaseBinderActivity

class ShortcutToServiceActivity : BaseBinderActivity<VPNService>()
