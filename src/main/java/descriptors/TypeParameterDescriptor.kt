package descriptors

/** The compiler's descriptor of a declared type parameter (kotlin-compiler-embeddable). */
typealias TypeParameterDescriptor = org.jetbrains.kotlin.descriptors.TypeParameterDescriptor
