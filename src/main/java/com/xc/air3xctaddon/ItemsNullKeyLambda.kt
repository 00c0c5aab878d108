/*
 * A one-argument function that ignores its item and returns null, shared through nullLambda.
 */
package com.xc.air3xctaddon

import kotlin.jvm.internal.Lambda

class ItemsNullKeyLambda(
    arity: Int,
) : Lambda<Any?>(arity), Function1<Any?, Any?> {
        override fun invoke(item: Any?): Any? = null
        companion object {
            val nullLambda: ItemsNullKeyLambda = ItemsNullKeyLambda(1)
        }
    }
