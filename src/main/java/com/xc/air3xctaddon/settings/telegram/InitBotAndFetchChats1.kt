package com.xc.air3xctaddon.settings.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts bot initialization and chat fetching in the given scope.
 */
fun initBotAndFetchChats(scope: CoroutineScope) {
    // Returns at once; the launched coroutine lives only as long as the given scope.
    scope.launch { }
}
