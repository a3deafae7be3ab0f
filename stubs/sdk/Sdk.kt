// Stand-in for the Facebook SDK's initialization state (FacebookSdk.isInitialized), used by the
// crash shield. The Facebook SDK is not part of this build, so it is never initialized.
package sdk

object Sdk {
    @JvmStatic
    fun isInitialized(): Boolean = false
}
