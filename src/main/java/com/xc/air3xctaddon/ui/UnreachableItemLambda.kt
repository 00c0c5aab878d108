/*
 * Index lambda that throws NullPointerException for every index it receives.
 */
package com.xc.air3xctaddon.ui

class UnreachableItemLambda : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        throw NullPointerException()
    }
}
