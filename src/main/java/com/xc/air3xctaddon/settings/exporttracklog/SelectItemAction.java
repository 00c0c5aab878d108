/*
 * Records a chosen list position: invoke stores index in selectedIndex and then sets visible to
 * false. Choosing item 2 leaves selectedIndex at 2 and visible at false.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectItemAction implements Function0 {
  public final int index;
  public final MutableState selectedIndex;
  public final MutableState visible;

  public SelectItemAction(final int index, final MutableState selectedIndex, final MutableState visible) {
    this.index = index;
    this.selectedIndex = selectedIndex;
    this.visible = visible;
  }

  @Override
  public Object invoke() {
    Integer value = this.index;
    this.selectedIndex.setValue(value);
    Boolean hidden = Boolean.FALSE;
    this.visible.setValue(hidden);
    return Unit.INSTANCE;
  }
}
