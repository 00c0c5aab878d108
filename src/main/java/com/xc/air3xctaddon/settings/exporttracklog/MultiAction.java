/*
 * Packs several small click actions into one Function0 and picks the behaviour by kind. payload
 * and target are untyped and cast separately for each case, so a mismatched pair throws a
 * ClassCastException only when the action runs.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.MainViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * kind decides how payload and target are read. 0 opens a URL, 1 and 2 store payload into a state,
 * 3 has the view model delete the config, and anything else calls an option callback.
 */
public final class MultiAction implements Function0 {
  public final int kind;
  public final Object payload;
  public final Object target;

  public MultiAction(final int kind, final Object payload, final Object target) {
    this.kind = kind;
    this.payload = payload;
    this.target = target;
  }

  @Override
  public Object invoke() {
    int i = this.kind;
    switch (i) {
      case 0: {
        // payload must be a String URL. It is parsed as given, and the target Context starts the
        // VIEW action for it.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) this.payload));
        ((Context) this.target).startActivity(intent);
        return Unit.INSTANCE;
      }
      // Kinds 1 and 2 differ only in how payload is cast, as a Message or as a
      // TelegramConfiguredChat, before it is stored in the target state.
      case 1: {
        ((MutableState) this.target).setValue((com.xc.air3xctaddon.database.Message) this.payload);
        return Unit.INSTANCE;
      }
      case 2: {
        ((MutableState) this.target).setValue((com.xc.air3xctaddon.database.TelegramConfiguredChat) this.payload);
        return Unit.INSTANCE;
      }
      // Here the roles swap: payload is the view model and target is the EventConfig to delete.
      case 3: {
        ((MainViewModel) this.payload).deleteEventConfig((com.xc.air3xctaddon.database.EventConfig) this.target);
        return Unit.INSTANCE;
      }
      default: {
        // The callback may be null, and then the action does nothing. Otherwise it receives the
        // name of the EventItem held in target.
        Function1 callback = (Function1) this.payload;
        if (callback != null) {
          callback.invoke(((com.xc.air3xctaddon.EventItem) this.target).getName());
        }
        return Unit.INSTANCE;
      }
    }
  }
}
