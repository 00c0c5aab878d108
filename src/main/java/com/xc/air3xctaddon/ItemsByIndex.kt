package com.xc.air3xctaddon

class ItemsByIndex(private val items: List<Any>) : Function1<Int, Any?> {

    private val mapper: (Any?) -> Any? = DefaultItemKey

    /**
     * An index outside items throws before the mapper ever runs.
     */
    override fun invoke(p1: Int): Any? {
        // Maps the item at the given index, not the index itself
        val item = items[p1]
        return mapper(item)
    }

}
