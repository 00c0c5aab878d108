package functions

/*
 * The project's function-shaped callback types, written as classes by the Java files
 * (`implements ActionCallback`, `invoke()` returning Object). Each is a Kotlin function type,
 * so an instance can be passed wherever a lambda of that shape is expected.
 */

/** A callback with no argument: `() -> Any?` (onClick, onDismiss ...). */
interface ActionCallback : () -> Any?

/** A callback with one argument: `(Any?) -> Any?`. */
interface ValueCallback : (Any?) -> Any?

/** A composable body called from Java as `invoke(composer, changed)`: `(Composer, Int)`. */
interface ComposableContent : (Any?, Any?) -> Any?
