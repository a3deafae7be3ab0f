// Stand-ins for internals of the InMobi ads SDK (not in this build): ad views and the static
// helpers their runnables and click handlers call. No InMobi ad is ever shown here, so the helpers
// have nothing to act on.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package com.inmobi.media

import android.view.View

class af_2

class `af_2$f` {
    companion object {
        @JvmStatic fun j(view: af_2) {}
    }
}

class ai_2 {
    companion object {
        @JvmStatic fun h0(view: ai_2) {}
    }
}

class an {
    companion object {
        @JvmStatic fun e0(view: an) {}
    }
}

class ao {
    companion object {
        @JvmStatic fun A(view: ao) {}
    }
}

class av {
    companion object {
        @JvmStatic fun r(view: av) {}
    }
}

class ay

class bh_2 {
    companion object {
        @JvmStatic fun i(view: ay) {}
    }
}

class dw {
    companion object {
        @JvmStatic fun b(view: dw) {}
    }
}

class fv {
    companion object {
        @JvmStatic fun j(view: fv) {}
    }
}

class n_2 {
    companion object {
        @JvmStatic fun i(view: n_2) {}
    }
}

class q {
    companion object {
        @JvmStatic fun h(view: q) {}
    }
}

class cz {
    companion object {
        @JvmStatic fun h(target: cz, clicked: View) {}
    }
}

class dj {
    companion object {
        @JvmStatic fun b(target: dj, clicked: View) {}
    }
}
