package base

import android.content.Context

typealias BaseContext = Context
