/*
 * Provides overridable hooks for attaching a suppressed exception and for obtaining a random
 * source. The suppression goes through a Throwable method found once by reflection when the nested
 * holder is first used.
 */
package throwableutil

import java.lang.reflect.Method
import kotlin.random.Random

internal open class ThrowableHelper {
    open fun suppress(cause: Throwable, exception: Throwable) {
        // When no matching addSuppressed was found, the call is skipped and nothing is attached.
        // Otherwise exception is added to cause.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }
    open fun createRandom(): Random {
        return Random.Default
    }
    // Looked up by reflection so the calls work where Throwable lacks these methods
    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods=Throwable::class.java.methods
            var suppressMethod: Method?=null
            for (element in methods){
                // The last parameter must be Throwable, and the first method in the order returned
                // by getMethods that fits wins.
                if ("addSuppressed"==element.name && element.parameterTypes.lastOrNull()== Throwable::class.java){
                    suppressMethod=element
                    break
                }
            }
            addSuppressedMethod=suppressMethod
            var method: Method?=null
            for (element in methods){
                // This method is matched by name only, with no check on its parameters.
                if ("getSuppressed"==element.name){
                    method=element
                    break
                }
            }
            getSuppressedMethod=method
        }
    }
}
