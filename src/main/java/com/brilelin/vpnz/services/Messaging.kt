package com.brilelin.vpnz.services

import com.brilelin.vpnz.activities.MainActivity

import messaging.BaseBroadcast

/**
 * Fixes the activity and notification receiver types used by BaseBroadcast.
 */
class Messaging : BaseBroadcast<MainActivity, NotificationActionBroadcast>()
