package com.xc.air3xctaddon.settings

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier

class SettingsActivity : ComponentActivity() {
    init {
        // The created list is not kept
        mutableStateListOf<Any>()
    }

    /**
     * Registration happens as a property initializer, so it is done during construction, before
     * the activity is started, which registerForActivityResult requires.
     */
    val taskResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        TaskResultCallback(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("SettingsActivity", "onCreate called")
        // Runs before setContent, so initialization is finished before the first composition.
        SettingsRepository.initialize(applicationContext)
        setContent { SettingsScreenContent(Modifier) }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("SettingsActivity", "onDestroy called")
    }
}
