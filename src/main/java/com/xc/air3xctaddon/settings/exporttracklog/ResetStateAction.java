/*
 * Resets two shared states with one click, in one of two ways chosen by kind. Kind 0 sets the flag
 * to false and clears the value to null; any other kind clears the first state to null and sets
 * the second to 0.0f.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAction implements Function0 {
  public final int kind;
  public final MutableState flagState;
  public final MutableState valueState;

  public ResetStateAction(final int kind, final MutableState flagState, final MutableState valueState) {
    this.kind = kind;
    this.flagState = flagState;
    this.valueState = valueState;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0: {
        this.flagState.setValue(Boolean.FALSE);
        this.valueState.setValue((Object) null);
        return Unit.INSTANCE;
      }
      default: {
        this.flagState.setValue((Object) null);
        MutableState state = this.valueState;
        Float f = 0.0f;
        state.setValue(f);
        return Unit.INSTANCE;
      }
    }
  }
}
