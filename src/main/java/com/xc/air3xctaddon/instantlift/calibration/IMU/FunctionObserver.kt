package com.xc.air3xctaddon.instantlift.calibration.IMU

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * LiveData observer that passes each value to [function].
 * Two observers are equal when they wrap the same function.
 */
class FunctionObserver(
    val function: (Any?) -> Any?
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality goes by the wrapped function, so LiveData treats a new wrapper around the same
     * function as the same observer, for example in removeObserver.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is Observer<*> || other !is FunctionAdapter) {
            false
        } else {
            functionDelegate == other.functionDelegate
        }
    }

    /**
     * The hash follows the wrapped function so that it agrees with equals.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

}
