/*
 * Cancellation listener that ends the stored animator when its signal fires, jumping it to its
 * final values, and logs the operation at verbose level.
 */
package app.screen

import android.animation.Animator
import android.util.Log
import androidx.core.os.CancellationSignal

class FragmentAnimationCanceler(
    private val animator: Any?,
    private val operation: Any?,
) : CancellationSignal.OnCancelListener {
    override fun onCancel() {
        val animator = this.animator as Animator
        animator.end()

        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v(
                "FragmentManager",
                "Animator from operation $operation has been canceled."
            )
        }
    }
}
