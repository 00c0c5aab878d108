/*
 * Hosts the instant lift and vario sound screen and connects it to VarioService. onCreate sets the
 * Compose content, then checks the body sensor permission and, on Android 12 (API 31) and later,
 * the high sampling rate permission. If none are missing it binds at once. Otherwise it binds from
 * the permission result, and only when every requested permission was granted; else the activity
 * finishes. onResume refreshes view model state, and onDestroy unbinds, but the service was also
 * started, so unbinding alone does not stop it.
 */
package com.xc.air3xctaddon.settings.instantlift

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.ServiceConnectionDispatcher
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Reads a Compose state's value (the permission dialog text reads the device state with it). */
fun readState(state: State<Boolean>): Boolean = state.value

class InstantLiftAndVarioSoundActivity : ComponentActivity() {
  /**
   * The factory comes from invoking SettingsActivityAction(this, 0) and casting the result. The
   * view model is created on first read of viewModel and is kept across configuration changes.
   */
  val viewModelDelegate: Lazy<InstantMainViewModel> =
      viewModels(factoryProducer = { SettingsActivityAction(this, 0)() as ViewModelProvider.Factory })
  val viewModel: InstantMainViewModel by viewModelDelegate
  /** True while the info dialog is shown. */
  @JvmField val flagState = mutableStateOf(false)
  var varioService: VarioService? = null
  var bound = false
  /**
   * Set only after bindService is called, so onDestroy unbinds even if the connection never set
   * bound.
   */
  private var bindRequested = false

  /**
   * The same instance must go to both bindService and unbindService.
   */
  val connection = ServiceConnectionDispatcher(this, 3)

  @Suppress("UNCHECKED_CAST")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Log.d("InstantLiftAndVarioSoundActivity", "onCreate called")
    // Content is set before the permission check, so the screen is already shown behind the
    // permission dialog.
    setContent(content = InstantLiftScreenContent(this, 1) as @Composable () -> Unit)
    val permissionsToRequest = mutableListOf<String>()
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.BODY_SENSORS) !=
        PackageManager.PERMISSION_GRANTED) {
      permissionsToRequest.add(Manifest.permission.BODY_SENSORS)
    }
    // This permission only exists from API 31, so older versions never request it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) !=
            PackageManager.PERMISSION_GRANTED) {
      permissionsToRequest.add(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
    }
    if (permissionsToRequest.isNotEmpty()) {
      Log.d(
          "InstantLiftAndVarioSoundActivity",
          "Requesting permissions: ${permissionsToRequest.joinToString()}")
      ActivityCompat.requestPermissions(
          this, permissionsToRequest.toTypedArray(), PERMISSION_REQUEST_CODE)
    } else {
      Log.d("InstantLiftAndVarioSoundActivity", "All required permissions granted")
      bindVarioService()
    }
  }

  fun bindVarioService() {
    // If sensors are missing, the method returns before binding, and bindRequested stays false, so
    // onDestroy skips the unbind.
    val status = validateSensors(this)
    if (!status.isValid) {
      val errorMessage = getString(R.string.missing_sensors_format, status.missingSensors.joinToString())
      Log.e("InstantLiftAndVarioSoundActivity", errorMessage)
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
      finish()
      return
    }
    val intent = Intent(this, VarioService::class.java)
    bindService(intent, connection, Context.BIND_AUTO_CREATE)
    bindRequested = true
    // Starting the service as well as binding it keeps it alive after the activity unbinds.
    startService(intent)
    Log.d("InstantLiftAndVarioSoundActivity", "Attempting to bind VarioService")
    // The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed within
    // the 5000 ms and never calls finish late.
    lifecycleScope.launch {
      delay(5000)
      if (!bound) {
        Log.e("InstantLiftAndVarioSoundActivity", "Service binding timed out")
        Toast.makeText(
                this@InstantLiftAndVarioSoundActivity, getString(R.string.vario_bind_timeout), Toast.LENGTH_LONG)
            .show()
        finish()
      }
    }
  }

  override fun onResume() {
    super.onResume()
    viewModel.updateAppState()
    viewModel.updateDetectionStatus()
    // A null detection state counts as not running.
    if (viewModel.detectionState.value?.isRunning == true) viewModel.updateSystemHealth()
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onDestroy() {
    super.onDestroy()
    // unbindService throws on a connection that is not bound; clearing the flags keeps a second
    // call from unbinding again.
    if (bindRequested) {
      unbindService(connection)
      bound = false
      bindRequested = false
    }
    Log.d("InstantLiftAndVarioSoundActivity", "Activity destroyed, service remains running")
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == PERMISSION_REQUEST_CODE) {
      // Each permission is matched with the grant result at the same index. Empty arrays give an
      // empty list, and the else branch then binds.
      val deniedPermissions =
          permissions.filterIndexed { index, _ -> grantResults[index] != PackageManager.PERMISSION_GRANTED }
      if (deniedPermissions.isNotEmpty()) {
        Log.e(
            "InstantLiftAndVarioSoundActivity",
            "Critical sensor permissions denied: ${deniedPermissions.joinToString()}")
        Toast.makeText(
            this,
            getString(R.string.missingpermission),
            Toast.LENGTH_LONG)
            .show()
        finish()
      } else {
        Log.d(
            "InstantLiftAndVarioSoundActivity",
            "Sensor permissions granted, proceeding with initialization")
        bindVarioService()
      }
    }
  }

  companion object {
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private const val PERMISSION_REQUEST_CODE = 1002
    val IS_AIR3_DEVICE_KEY = booleanPreferencesKey("is_air3_device")
  }
}
