package viewbinding

import androidx.viewbinding.ViewBinding

/** The view binding type that fragments create. */
typealias Binding = ViewBinding
