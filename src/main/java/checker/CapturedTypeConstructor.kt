package checker

/** The compiler's constructor of a captured type (kotlin-compiler-embeddable). */
typealias CapturedTypeConstructor = org.jetbrains.kotlin.types.checker.NewCapturedTypeConstructor
