/*
 * Launches a system request for fine location and network-state permissions through the given
 * launcher; the grant result arrives in the launcher's own callback.
 */
package com.xc.air3xctaddon.Telegram

import android.Manifest
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher

private fun requestPermissions(launcher: ManagedActivityResultLauncher<Array<String>, *>) {
  Log.d("TelegramCommonDialogUtils", "Requesting permissions")
  val permissions =
      arrayOf(
          Manifest.permission.ACCESS_FINE_LOCATION, // Более точные данные, чем COARSE
          Manifest.permission.ACCESS_NETWORK_STATE // Состояние сети
          )
  launcher.launch(permissions)
}
