/*
 * Maps a list index to its item's key, but keyFunction is fixed to nullLambda, so every key is
 * null.
 */
package com.xc.air3xctaddon

import kotlin.jvm.internal.Lambda

class ItemsKeyLambda<Items>(
        private val items: List<Items>,
    ) : Lambda<Any?>(arity = 1), Function1<Int, Any?> {
        private val keyFunction: Function1<Items, Any?> = ItemsNullKeyLambda.nullLambda

        override fun invoke(index: Int): Any? {
            val item: Items = items[index]
            return keyFunction.invoke(item)
        }
    }
