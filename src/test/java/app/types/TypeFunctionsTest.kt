/*
 * Checks two type functions on compiler built-ins under plain JUnit. StrictSupertypeFunction(null)
 * holds for Int against Any, but not for Any against Int or Int against itself. EqualTypesFunction
 * with KotlinTypeChecker.DEFAULT holds for Int with Int and not for Int with Any.
 */
package app.types

import org.jetbrains.kotlin.builtins.DefaultBuiltIns
import org.jetbrains.kotlin.types.checker.KotlinTypeChecker
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TypeFunctionsTest {
    @Test
    fun functionsDelegateToTheCompilersChecker() {
        val int = DefaultBuiltIns.Instance.intType
        val any = DefaultBuiltIns.Instance.anyType
        val strict = StrictSupertypeFunction(null)
        assertTrue(strict(int, any))
        assertFalse(strict(any, int))
        assertFalse(strict(int, int))
        val equal = EqualTypesFunction(KotlinTypeChecker.DEFAULT)
        assertTrue(equal(int, int))
        assertFalse(equal(int, any))
    }
}
