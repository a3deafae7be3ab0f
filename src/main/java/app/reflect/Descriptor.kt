package app.reflect

/**
 * A declaration that can be described, such as a class; TypedDescriptor adds its names.
 */
interface Descriptor
