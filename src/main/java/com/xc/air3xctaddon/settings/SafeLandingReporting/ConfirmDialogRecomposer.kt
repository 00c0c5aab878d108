/*
 * Composable that forwards its confirm and dismiss callbacks, item list and both dismissal flags
 * unchanged, in the same order, to ConfirmDialog.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.runtime.Composable

@Composable
fun ConfirmDialogRecomposer(
    onConfirm: (Any?, Any?) -> Unit,
    onDismiss: () -> Unit,
    items: List<String>,
    dismissOnBackPress: Boolean,
    dismissOnClickOutside: Boolean
) = ConfirmDialog(onConfirm, onDismiss, items, dismissOnBackPress, dismissOnClickOutside)
