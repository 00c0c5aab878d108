/*
 * Draws the default delete icon, labelled with the tracklog_delete string and tinted with the
 * error color of the current Material theme. The color is looked up during composition, so it
 * follows theme changes. A single stateless INSTANCE is shared.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIcon implements Function2 {
  public static final DeleteIcon INSTANCE = new DeleteIcon();

  @Override
  public Object invoke(Object composerArg, Object changed) {
    Composer composer = (Composer) composerArg;
    if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
      IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE
          .getDefault()), StringResources_androidKt.stringResource(R.string.tracklog_delete,
          composer, 0), null, Mangled.getError_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
          composer, 0, 4);
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
