/*
 * Holds one config row's four number fields, looked up once per inflated view, plus the watcher
 * attached to each so the adapter can detach it on rebind.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.xc.air3xctaddon.R
import androidx.recyclerview.widget.RecyclerView

class AudioConfigViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val volumeInput: EditText = view.findViewById(R.id.volume_input)
    val climbInput: EditText = view.findViewById(R.id.climb_input)
    val sinkInput: EditText = view.findViewById(R.id.sink_input)
    val averagingInput: EditText = view.findViewById(R.id.averaging_input)
    var volumeWatcher: TextWatcher? = null
    var climbWatcher: TextWatcher? = null
    var sinkWatcher: TextWatcher? = null
    var averagingWatcher: TextWatcher? = null
}
