/*
 * Int-indexed function object on Kotlin's Lambda base; its protected constructor allows creation
 * only from subclasses.
 */
package com.xc.air3xctaddon.ui

import kotlin.jvm.internal.Lambda

class MainScreenGroupDefaultType protected constructor() : Lambda<Any?>(0), (Int) -> Any? {

    override fun invoke(p: Int): Any? {
        throw NullPointerException()
    }
}
