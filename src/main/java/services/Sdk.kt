package services

import logging.Logger

/**
 * Hand-over of an obtained GDPR consent to the ad networks. The networks this app carries (Mobile Ads
 * and Audience Network) read the consent UMP stores (the IABTCF keys) themselves, so it is only noted.
 */
object Sdk {
    @JvmStatic
    fun onConsentObtained() {
        Logger.tree.d("GDPR consent obtained")
    }
}
