// FrameworkSQLiteOpenHelper is internal to androidx.sqlite
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.xc.air3xctaddon.instantlift.data.database

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.inputmethod.InputConnection
import androidx.profileinstaller.d_2
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import callback.Consumer
import com.xc.air3xctaddon.database.EntityDeleteStatement
import com.xc.air3xctaddon.database.EntityInsertAdapter
import crypto.EngineFactory
import java.io.File
import java.io.Serializable
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import okio.Path
import okio.Path.Companion.toPath
import text.AtomicSpan

/**
 * Implements several factory and callback interfaces in one class; the mode field picks which kind
 * of JCA object getInstance builds.
 */
class UtilityHelper : EngineFactory, d_2, SupportSQLiteOpenHelper.Factory, Consumer {
  val mode: Int

  constructor(mode: Int) {
    this.mode = mode
  }

  /**
   * Database-bound instance created by varioDao; its mode is 0, which getInstance treats as the
   * Signature case.
   */
  constructor(database: VarioDatabase) {
    mode = 0
    EntityInsertAdapter(database, 4)
    EntityInsertAdapter(database, 5)
    EntityDeleteStatement(database, 9)
    EntityDeleteStatement(database, 10)
  }

  /**
   * Mode 1 yields a Cipher, mode 2 a KeyPairGenerator, and any other mode a Signature. A null
   * provider uses the JCA lookup by algorithm name, and an unknown algorithm or padding surfaces
   * as one of the declared exceptions.
   */
  @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
  override fun getInstance(algorithm: String, provider: Provider?): Any {
    return when (mode) {
      1 -> if (provider == null) Cipher.getInstance(algorithm) else Cipher.getInstance(algorithm, provider)
      2 -> if (provider == null) KeyPairGenerator.getInstance(algorithm) else KeyPairGenerator.getInstance(algorithm, provider)
      else -> if (provider == null) Signature.getInstance(algorithm) else Signature.getInstance(algorithm, provider)
    }
  }

  /**
   * Maps a profile-installer result code to its name and logs it. Codes 6, 7 and 8 are logged as
   * errors with data cast to Throwable, so data must then be null or a Throwable. Unlisted codes
   * such as 9 log an empty message at debug level.
   */
  override fun b(code: Int, data: Serializable?) {
    val message: String = when (code) {
      1 -> "RESULT_INSTALL_SUCCESS"
      2 -> "RESULT_ALREADY_INSTALLED"
      3 -> "RESULT_UNSUPPORTED_ART_VERSION"
      4 -> "RESULT_NOT_WRITABLE"
      5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
      6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
      7 -> "RESULT_IO_EXCEPTION"
      8 -> "RESULT_PARSE_EXCEPTION"
      10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
      11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
      else -> ""
    }
    if (code != 6 && code != 7 && code != 8) {
      Log.d("ProfileInstaller", message)
    } else {
      Log.e("ProfileInstaller", message, data as Throwable?)
    }
  }

  /**
   * Passes the configuration's fields through unchanged, so the no-backup-directory and
   * data-loss-on-recovery flags are whatever the caller set; VarioDatabase_Impl passes false for
   * both.
   */
  override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
    val useNoBackupDirectory: Boolean = configuration.useNoBackupDirectory
    val allowDataLossOnRecovery: Boolean = configuration.allowDataLossOnRecovery
    val context: Context = configuration.context
    val name: String? = configuration.name
    val callback: SupportSQLiteOpenHelper.Callback = configuration.callback
    return FrameworkSQLiteOpenHelper(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery)
  }

  override fun accept(value: Any?) {
    value as com.google.android.gms.internal.location.e_2
  }

  override fun f() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
  }

  public companion object {
    /**
     * With normalize true, okio resolves segments such as "." and "..".
     */
    @JvmStatic
    public fun pathOf(path: String, normalize: Boolean): Path = path.toPath(normalize)

    /**
     * Uses the file's string form without normalizing, so ".." segments are kept as written.
     */
    @JvmStatic
    public fun pathOf(file: File): Path = pathOf(file.toString(), false)

    // Deletes text around a collapsed selection, widened so that no AtomicSpan is cut
    @JvmStatic
    public fun deleteSurroundingText(
      connection: InputConnection?,
      editable: Editable?,
      beforeLength: Int,
      afterLength: Int,
      inCodePoints: Boolean,
    ): Boolean {
      // Missing objects or negative lengths return false without touching the text.
      if (editable == null || connection == null || beforeLength < 0 || afterLength < 0) {
        return false
      }
      val selectionStart = Selection.getSelectionStart(editable)
      val selectionEnd = Selection.getSelectionEnd(editable)
      // Works only with a collapsed cursor; a missing selection (-1) or a non-empty one returns
      // false.
      if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
        return false
      }
      var start: Int
      var end: Int
      if (inCodePoints) {
        // Step back the requested number of code points, keeping surrogate pairs whole
        start = -1
        // Walks left one char at a time; a low surrogate waits for its high partner, and the pair
        // counts as one code point. Example: "a" then a surrogate pair at indices 1 and 2, cursor
        // 3, beforeLength 1: index 2 is low, index 1 is high, remaining reaches 0, and start is 1.
        var remainingBefore = Math.max(beforeLength, 0)
        val lengthBefore = editable.length
        if (selectionStart >= 0 && lengthBefore >= selectionStart && remainingBefore >= 0) {
          var index = selectionStart
          var awaitingHighSurrogate = false
          while (true) {
            if (remainingBefore == 0) {
              start = index
              break
            }
            index--
            if (index < 0) {
              // Running off the start counts as reaching 0 unless a low surrogate is still
              // unpaired, which leaves start at -1.
              if (!awaitingHighSurrogate) {
                start = 0
              }
              break
            }
            val charAt = editable[index]
            if (awaitingHighSurrogate) {
              if (!Character.isHighSurrogate(charAt)) {
                break
              }
              remainingBefore--
              awaitingHighSurrogate = false
            } else if (!Character.isSurrogate(charAt)) {
              remainingBefore--
            } else if (Character.isHighSurrogate(charAt)) {
              // A high surrogate met while not awaiting one had no low surrogate after it, so the
              // walk stops with start still -1.
              break
            } else {
              awaitingHighSurrogate = true
            }
          }
        }

        // Step forward the requested number of code points, keeping surrogate pairs whole
        end = -1
        // Mirrors the backward walk. A high surrogate must be followed by a low one; a stray low
        // surrogate, or a pair cut by the end of the text, leaves end at -1.
        var remainingAfter = Math.max(afterLength, 0)
        val lengthAfter = editable.length
        if (selectionEnd >= 0 && lengthAfter >= selectionEnd && remainingAfter >= 0) {
          var index = selectionEnd
          var awaitingLowSurrogate = false
          while (true) {
            if (remainingAfter == 0) {
              end = index
              break
            }
            if (index >= lengthAfter) {
              if (!awaitingLowSurrogate) {
                end = lengthAfter
              }
              break
            }
            val charAt = editable[index]
            if (awaitingLowSurrogate) {
              if (!Character.isLowSurrogate(charAt)) {
                break
              }
              remainingAfter--
              index++
              awaitingLowSurrogate = false
            } else if (!Character.isSurrogate(charAt)) {
              remainingAfter--
              index++
            } else if (Character.isLowSurrogate(charAt)) {
              break
            } else {
              index++
              awaitingLowSurrogate = true
            }
          }
        }
        // A malformed surrogate at either boundary aborts the whole deletion.
        if (start == -1 || end == -1) {
          return false
        }
      } else {
        // Counts UTF-16 chars and clamps to the text. Example: cursor 5, beforeLength 10,
        // afterLength 3 in 6 chars gives the range 0 to 6.
        start = Math.max(selectionStart - beforeLength, 0)
        end = Math.min(selectionEnd + afterLength, editable.length)
      }
      val spans = editable.getSpans(start, end, AtomicSpan::class.java)
      // Text is deleted only when getSpans finds an AtomicSpan for the range; otherwise false is
      // returned and the text is left unchanged.
      if (spans != null && spans.isNotEmpty()) {
        // Widen the range to cover every span it touches
        for (span in spans) {
          val spanStart = editable.getSpanStart(span)
          val spanEnd = editable.getSpanEnd(span)
          // Each span can only grow the range, so a span straddling a boundary is deleted whole.
          // Example: range 4 to 6 with a span from 2 to 5 becomes 2 to 6.
          start = Math.min(spanStart, start)
          end = Math.max(spanEnd, end)
        }
        // Clamps again, because the span bounds are taken as they are.
        val from = Math.max(start, 0)
        val to = Math.min(end, editable.length)
        // Wrapping the delete in a batch edit lets the input method see one combined update
        // instead of intermediate states.
        connection.beginBatchEdit()
        editable.delete(from, to)
        connection.endBatchEdit()
        return true
      }
      return false
    }
  }
}
