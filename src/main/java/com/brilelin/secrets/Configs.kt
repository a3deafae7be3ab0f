/*
 * Reads a bundled config asset and splits it into entries. Native functions from fooLib map the
 * index to the asset name and decode each entry.
 */
package com.brilelin.secrets

import android.content.Context

object Configs {
    /**
     * Loading the library in init makes the native functions available before any call through
     * this object.
     */
    init {
        System.loadLibrary("fooLib")
    }

    private external fun OOO000OO(index: Int): String?
    private external fun O00OOO(str: String): String?

    fun loadConfigs(context: Context, index: Int): ArrayList<String> {
        val configName = OOO000OO(index)
        val inputStream = context.assets.open("cfgs/$configName.cfg")
        val contents = inputStream.bufferedReader().use { it.readText() }

        // Entries are separated by '@'; each one is decoded natively
        val configs = ArrayList<String>()
        contents.split("@").forEach {
            // Each entry gets the prefix, and any '@' in decoded text becomes a newline.
            configs.add("[[INLINE]]" + O00OOO(it)?.replace("@", "\n"))
        }

        return configs
    }
}
