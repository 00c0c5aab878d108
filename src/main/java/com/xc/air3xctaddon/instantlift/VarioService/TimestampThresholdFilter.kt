/*
 * Predicate that is true when an item's timestamp is below threshold; kind picks drop results,
 * lift results, or pairs whose first value is a Number.
 */
package com.xc.air3xctaddon.instantlift.VarioService

internal class TimestampThresholdFilter(private val threshold: Long, private val kind: Int) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean = when (kind) {
        0 -> (item as DropAnalysisResult).timestamp < threshold
        1 -> (item as LiftAnalysisResult).timestamp < threshold
        else -> (item as Pair<*, *>).first.let { (it as Number).toLong() } < threshold
    }
}
