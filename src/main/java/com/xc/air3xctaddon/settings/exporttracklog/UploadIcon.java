/*
 * Draws the default upload icon, tinted with the primary color of the current Material theme. Its
 * label is the fixed English text "Manual Upload" rather than a string resource, so it does not
 * change with the device language. One stateless INSTANCE is shared.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.UploadKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UploadIcon implements Function2 {
  public static final UploadIcon INSTANCE = new UploadIcon();

  @Override
  public Object invoke(Object composerArg, Object changed) {
    Composer composer = (Composer) composerArg;
    if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
      IconKt.Icon_ww6aTOc(UploadKt.getUpload(Icons.INSTANCE.getDefault()), "Manual Upload",
          null, Mangled.getPrimary_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), composer,
          48, 4);
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
