/*
 * Function object that ignores its argument and returns null; the shared noKey instance has arity
 * 1.
 */
package com.xc.air3xctaddon.ui

import kotlin.jvm.internal.Lambda

class MainScreenStyledNoKey(arity: Int) : Lambda<Any?>(arity), (Any?) -> Any? {

    override fun invoke(p: Any?): Any? = null

    companion object {
        val noKey: MainScreenStyledNoKey = MainScreenStyledNoKey(1)
    }

}
