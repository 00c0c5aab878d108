/*
 * Scope that cancels its own coroutines when it is closed.
 */
package app.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableCoroutineScope(
    override val coroutineContext: CoroutineContext
) : AutoCloseable, CoroutineScope {
    override fun close() {
        // Cancels the context's Job and its children; without a Job this does nothing.
        coroutineContext.cancel()
    }
}
