// Stand-in for the build-generated Secrets key holder, whose keys live in a native library that
// is not part of the project. It holds no key: every getter answers an empty string.
package com.brilelin.secrets

class Secrets {
    fun getPublicKey(packageName: String): String = ""

    fun getApiKey(packageName: String): String = ""

    fun getApiKeyZ(packageName: String): String = ""
}
