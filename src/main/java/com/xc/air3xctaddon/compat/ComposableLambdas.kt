// Hands a decompiled ComposableLambda holder (SettingsLambdasC.x ...) to a Kotlin slot typed as a
// composable function, e.g. Button content: `content = SettingsLambdasC.lambda08.content()`. An `as`
// cast would check the function's arity, and a ComposableLambda reports arity 2 whatever its use.
@file:JvmName("ComposableLambdas")

package com.xc.air3xctaddon.compat

import androidx.compose.runtime.internal.ComposableLambda

@Suppress("UNCHECKED_CAST")
fun <T> ComposableLambda.content(): T = this as T
