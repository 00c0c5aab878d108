package com.xc.air3xctaddon

/**
 * The callback shapes that the app's action classes implement, so one class (chosen by its kind)
 * can stand for a lambda of that shape.
 */
class CallbackContainer private constructor() {
    /** `() -> Any`: a button or dialog action. */
    interface ActionCallback : () -> Any

    /** `(Any?) -> Any`: a callback given one value. */
    interface ValueCallback : (Any?) -> Any

    /** `(Any?, Any?) -> Any`: a callback given two values (for example latitude and longitude). */
    interface BiValueCallback : (Any?, Any?) -> Any

    /** `(String, String, Boolean) -> Unit`: a picked app's package, its name, and a flag. */
    interface RowContent : (String, String, Boolean) -> Unit
}
