package app.reflect

/** An element that carries annotations, as Kotlin reflection models it. */
typealias Annotated = kotlin.reflect.KAnnotatedElement
