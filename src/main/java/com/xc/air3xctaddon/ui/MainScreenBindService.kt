/*
 * Binds to and starts VarioService from a UI context. DataStoreHolder is first initialised with
 * the application context, so the store is ready before the bind request goes out.
 */
package com.xc.air3xctaddon.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.VarioService.VarioService

class MainScreenBindService(private val context: Context, private val connection: VarioServiceConnection) {

    fun bind() {
        val appContext = context.applicationContext
        DataStoreHolder.init(appContext)

        val intent = Intent(context, VarioService::class.java)
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // Starting the service as well as binding it keeps it running after the connection
        // unbinds, until something stops it.
        context.startService(intent)
        Log.d("MainScreen", "Attempting to bind VarioService")
    }
}
