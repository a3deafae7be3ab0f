/*
 * Run by androidx.startup after IconicsInitializer, create hands back the Ionicons object it
 * registered.
 */
package com.mikepenz.iconics.typeface.library.ionicons

import android.content.Context

import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.IconicsInitializer

/** Registers the Ionicons typeface with Iconics at app startup. */
class Initializer : androidx.startup.Initializer<Any?> {
    override fun create(context: Context): Ionicons {
        // apply registers the font and yields Ionicons itself, narrowing the declared Any? result.
        return Ionicons.apply { Iconics.registerFont(this) }
    }

    /**
     * Listing IconicsInitializer makes startup run it first, so Iconics is ready before
     * registerFont.
     */
    override fun dependencies(): List<Class<out androidx.startup.Initializer<*>>> {
        return listOf<Class<out androidx.startup.Initializer<*>>>(
            IconicsInitializer::class.java
        )
    }
}
