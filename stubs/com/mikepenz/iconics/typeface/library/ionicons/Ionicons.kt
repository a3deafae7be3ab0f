// Stand-in for the Ionicons typeface of Iconics (com.mikepenz:ionicons-typeface), which no
// registry here serves. The font file is a copy of a font this machine has, under the library's
// font name; no icon glyphs are mapped, so the typeface registers but names no icons.
package com.mikepenz.iconics.typeface.library.ionicons

import com.brilelin.vpnz.R
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

object Ionicons : ITypeface {
    override val fontRes: Int
        get() = R.font.ionicons_font_v2_0_1

    override val characters: Map<String, Char> = emptyMap()

    override val mappingPrefix: String = "ion"

    override val fontName: String = "Ionicons"

    override val version: String = "2.0.1"

    override val iconCount: Int
        get() = characters.size

    override val icons: List<String>
        get() = characters.keys.toList()

    override val author: String = ""

    override val url: String = ""

    override val description: String = ""

    override val license: String = ""

    override val licenseUrl: String = ""

    override fun getIcon(key: String): IIcon = throw IllegalArgumentException("No Ionicons icon $key")
}
