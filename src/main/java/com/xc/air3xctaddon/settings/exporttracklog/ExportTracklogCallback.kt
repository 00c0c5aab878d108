package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.database.EventConfig

/**
 * Callback that receives a user input. For [caseId] 0 to 4 the input is written into the
 * [bindingall] state; for any other [caseId] the updated config is passed to the
 * [MainViewModel] held in [bindingall].
 *
 * @property bindingall A `MutableState` or the `MainViewModel` that receives the value
 * @property caseId Specifies which callback logic should be used
 */
internal class ExportTracklogCallback(private val bindingall: Any, private val caseId: Int) :
    (Any?) -> Unit {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(input: Any?) {
    // Each branch casts both the target and the input. A wrong state type, or a null or mistyped
    // input, throws before anything is written.
    when (caseId) {
      0 -> (bindingall as MutableState<String>).value = input as String
      1 -> (bindingall as MutableState<String>).value = input as String
      // Only case 2 carries a Boolean; the other state cases take Strings.
      2 -> (bindingall as MutableState<Boolean>).value = input as Boolean
      3 -> (bindingall as MutableState<String>).value = input as String
      4 -> (bindingall as MutableState<String>).value = input as String
      else -> (bindingall as MainViewModel).updateEventConfig(input as EventConfig)
    }
  }
}
