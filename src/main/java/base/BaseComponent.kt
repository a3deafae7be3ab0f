package base

/**
 * The component an activity is given by its host.
 */
interface BaseComponent
