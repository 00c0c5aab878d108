/*
 * Turns a per-item transform into an index-based function by applying transform to items[index].
 * An out-of-range index throws.
 */
package com.xc.air3xctaddon

import kotlin.jvm.internal.Lambda

class ItemsTransformLambda<Items>(
        private val transform: Function1<Items, Any?>,
        private val items: List<Items>,
    ) : Lambda<Any?>(arity = 1), Function1<Int, Any?> {
        override fun invoke(index: Int): Any? {
            val item: Items = items[index]
            return transform.invoke(item)
        }
    }
