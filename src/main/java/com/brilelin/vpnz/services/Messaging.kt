package com.brilelin.vpnz.services

import com.brilelin.vpnz.activities.MainActivity

import messaging.BaseMessagingService

/**
 * Fixes the activity and notification receiver types used by BaseMessagingService.
 */
class Messaging : BaseMessagingService<MainActivity, NotificationActionBroadcast>()
