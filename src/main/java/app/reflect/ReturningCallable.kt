/*
 * Marks an Invocable as one that returns R, adding no members.
 */
package app.reflect

interface ReturningCallable<out R : Any?> : Invocable<R>
