/*
 * Parameterless suspending function whose body throws NullPointerException on every call.
 */
package com.xc.air3xctaddon

suspend fun initBotAndFetchChats() {
    throw NullPointerException()
}
