/*
 * A function object that ignores its argument and always returns null.
 */
package com.xc.air3xctaddon

object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return null;
    }
}
