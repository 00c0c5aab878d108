package app.altitude

/** Returns a predicate that is true for timestamps older than [timeWindowMs] before [now]. */
fun HolderRegistry.staleTimestampPredicate(now: Long): (Long) -> Boolean = { timestamp ->
    timestamp < now - timeWindowMs
}
