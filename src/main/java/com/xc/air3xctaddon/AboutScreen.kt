package com.xc.air3xctaddon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Body of the about screen: the about, help and privacy sections, each a heading over its text. */
@Composable
fun AboutScreen() {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        listOf(
            ScreenComposables.composable11, ScreenComposables.composable12,
            ScreenComposables.composable2, ScreenComposables.composable3,
            ScreenComposables.composable5, ScreenComposables.composable6
        ).forEach { it(currentComposer, 0) }
    }
}
