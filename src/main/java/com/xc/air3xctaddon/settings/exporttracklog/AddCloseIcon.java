/*
 * Draws a white icon that shows a close mark when the shared toggle is true and an add mark when
 * it is false, each with its own string resource as the accessibility label.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AddKt;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AddCloseIcon implements Function2 {
  /**
   * This must hold a non-null Boolean, because the value is unboxed and a null would throw a
   * NullPointerException.
   */
  public final MutableState toggleState;

  public AddCloseIcon(final MutableState toggleState) {
    this.toggleState = toggleState;
  }

  @Override
  public Object invoke(Object composerArg, Object changed) {
    Composer composer = (Composer) composerArg;
    if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
      if ((Boolean) this.toggleState.getValue()) {
        // Each branch sits in its own replace group with a distinct key, so flipping the toggle
        // replaces the icon instead of reusing the other branch's slots.
        composer.startReplaceGroup(-28888328);
        IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE
            .getDefault()), StringResources_androidKt.stringResource(R.string.tracklog_close, composer, 0), null, Mangled.getWhite_0d7_KjU(Color.Companion), composer, 3072, 4);
        composer.endReplaceGroup();
      } else {
        composer.startReplaceGroup(-28647210);
        IconKt.Icon_ww6aTOc(AddKt.getAdd(Icons.INSTANCE.getDefault()),
            StringResources_androidKt.stringResource(R.string.tracklog_add, composer, 0), null, Mangled.getWhite_0d7_KjU(Color.Companion), composer, 3072, 4);
        composer.endReplaceGroup();
      }
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
