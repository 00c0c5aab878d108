/*
 * A function from Int that never returns a value: every call throws NullPointerException.
 */
package com.xc.air3xctaddon

class ThrowingItemType protected constructor() : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        throw NullPointerException()
    }
}
