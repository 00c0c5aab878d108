/*
 * Binds each SoundConfig in a mutable list to a row of four number fields and writes edits
 * straight back into that list. On bind, a row's old text watchers are detached, the fields are
 * filled from the config, and new watchers are attached. Every text change then runs commitEdit,
 * which re-reads the row, replaces its config when anything differs and passes the whole list to
 * onConfigsChanged. setConfigs swaps in a copy of a new list and rebinds every row.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.data.preferences.SoundConfig
import androidx.recyclerview.widget.RecyclerView

class AudioConfigAdapter(
    private var configs: MutableList<SoundConfig>,
    private val onConfigsChanged: (List<SoundConfig>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Re-reads all four fields, not just the edited one, so each commit builds a complete
         * SoundConfig; negative or out-of-range positions change nothing.
         */
        private fun commitEdit(position: Int, holder: AudioConfigViewHolder, adapter: AudioConfigAdapter) {
            if (position < 0) return
            try {
                if (position < adapter.configs.size) {
                    val config = adapter.configs[position]
                    
                    // Volume text maps to lift, climb to freq, sink to cycleMs and averaging to
                    // duty; only volume is parsed as a Float, the others as Int.
                    val volumeText = holder.volumeInput.text.toString()
                    val climbText = holder.climbInput.text.toString()
                    val sinkText = holder.sinkInput.text.toString()
                    val averagingText = holder.averagingInput.text.toString()
                    
                    // Text that does not parse keeps the stored value for that field: climb text
                    // "12a" fails toIntOrNull, so freq keeps its old value while the other three
                    // can still change.
                    val volume = volumeText.toFloatOrNull() ?: config.lift
                    val climb = climbText.toIntOrNull() ?: config.freq
                    val sink = sinkText.toIntOrNull() ?: config.cycleMs
                    val averaging = averagingText.toIntOrNull() ?: config.duty
                    
                    // Only update if values actually changed
                    if (volume != config.lift || 
                        climb != config.freq || 
                        sink != config.cycleMs || 
                        averaging != config.duty) {
                        
                        // Text "1.50" for a stored lift of 1.5 parses equal, so nothing is
                        // replaced. When something differs, the callback gets the adapter's own
                        // list object, not a copy.
                        adapter.configs[position] = SoundConfig(volume, climb, sink, averaging)
                        adapter.onConfigsChanged(adapter.configs)
                    }
                }
            } catch (e: Exception) {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.audio_config_grid_item, parent, false)
        return AudioConfigViewHolder(view)
    }

    /**
     * Rows are recycled, so the holder may still carry watchers bound to another position. They
     * are removed before setText; otherwise filling the fields would fire that row's commitEdit
     * with this row's text, and watchers would pile up on every rebind.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AudioConfigViewHolder
        val config = configs[position]

        // Remove old listeners
        holder.volumeWatcher?.let { holder.volumeInput.removeTextChangedListener(it) }
        holder.climbWatcher?.let { holder.climbInput.removeTextChangedListener(it) }
        holder.sinkWatcher?.let { holder.sinkInput.removeTextChangedListener(it) }
        holder.averagingWatcher?.let { holder.averagingInput.removeTextChangedListener(it) }

        // Set current values
        holder.volumeInput.setText(config.lift.toString())
        holder.climbInput.setText(config.freq.toString())
        holder.sinkInput.setText(config.cycleMs.toString())
        holder.averagingInput.setText(config.duty.toString())

        // Add watchers to save on every change
        holder.volumeWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { commitEdit(position, holder, this@AudioConfigAdapter) }
        }

        holder.climbWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { commitEdit(position, holder, this@AudioConfigAdapter) }
        }

        holder.sinkWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { commitEdit(position, holder, this@AudioConfigAdapter) }
        }

        holder.averagingWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { commitEdit(position, holder, this@AudioConfigAdapter) }
        }

        // Add the listeners
        holder.volumeInput.addTextChangedListener(holder.volumeWatcher)
        holder.climbInput.addTextChangedListener(holder.climbWatcher)
        holder.sinkInput.addTextChangedListener(holder.sinkWatcher)
        holder.averagingInput.addTextChangedListener(holder.averagingWatcher)
    }

    override fun getItemCount() = configs.size

    /**
     * Takes a mutable copy, so row edits made afterwards go into the copy, not into newConfigs.
     */
    fun setConfigs(newConfigs: List<SoundConfig>) {
        configs = newConfigs.toMutableList()
        // Notify observers that the whole data set changed
        notifyDataSetChanged()
    }
}
