/*
 * Serves a plain directory as a document tree. install records the directory as root, creates the
 * provider under its authority and registers a readable stream for every file present at that
 * moment. query answers DocumentsContract lookups by turning document ids into files: "root" is
 * the directory itself and "root/<name>" is an entry in it. Files added after install are listed
 * by query but have no registered stream.
 */
package com.xc.air3xctaddon.Export

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: serves a plain folder under the documents-tree URIs that the system folder picker
 * hands out (the queries that DocumentFile makes, and reading the files present at install).
 */
class TracklogFolderProvider : ContentProvider() {
    companion object {
        private const val AUTHORITY = "test.tracklogs"
        /**
         * install sets this before any query. Because it is lateinit, reading it earlier throws.
         */
        lateinit var root: File

        /** Serves dir and returns its tree URI, as OpenDocumentTree would. */
        fun install(dir: File): Uri {
            root = dir
            Robolectric.buildContentProvider(TracklogFolderProvider::class.java)
                .create(ProviderInfo().apply { authority = AUTHORITY })
            val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")
            // Reading goes through Robolectric's resolver: the files present now can be opened.
            val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            dir.listFiles()!!.forEach { f ->
                resolver.registerInputStreamSupplier(DocumentsContract.buildDocumentUriUsingTree(tree, "root/${f.name}")) { f.inputStream() }
            }
            return tree
        }
    }

    /**
     * For example, "root/a.igc" becomes the file a.igc under root.
     */
    private fun file(id: String) = if (id == "root") root else File(root, id.removePrefix("root/"))

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply {
            val id = DocumentsContract.getDocumentId(uri)
            // A URI ending in children lists the directory's entries as ids. Any other URI
            // describes only its own document. list() returns null for a non-directory, and the !!
            // turns that into an exception.
            val ids = if (uri.lastPathSegment == "children") file(id).list()!!.map { "root/$it" } else listOf(id)
            for (doc in ids) {
                val f = file(doc)
                val values = mapOf(Document.COLUMN_DOCUMENT_ID to doc, Document.COLUMN_DISPLAY_NAME to f.name,
                    Document.COLUMN_MIME_TYPE to if (f.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream",
                    Document.COLUMN_LAST_MODIFIED to f.lastModified(), Document.COLUMN_FLAGS to 0, Document.COLUMN_SIZE to f.length())
                // Columns follow the caller's projection order. A requested column that is missing
                // from the map gets null.
                addRow(projection!!.map { values[it] })
            }
        }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
