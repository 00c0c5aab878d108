/*
 * Draws the default filled drop-down arrow through the compat Icon helper, with no content
 * description and the default tint. It holds no state, so one shared INSTANCE serves every caller.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowDropDownKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ArrowDropDownIconA implements Function2 {
  public static final ArrowDropDownIconA INSTANCE = new ArrowDropDownIconA();

  @Override
  public Object invoke(Object composerArg, Object changed) {
    Composer composer = (Composer) composerArg;
    if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
      IconKt.Icon_ww6aTOc(ArrowDropDownKt.getArrowDropDown(Icons.INSTANCE.getDefault()), null, null, 0L, composer,
          48, 12);
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
