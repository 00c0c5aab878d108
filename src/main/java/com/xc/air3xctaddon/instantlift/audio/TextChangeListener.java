/*
 * Text watcher attached to a row of the audio configuration list. listenerType picks a branch in
 * each callback, but before and during a change every branch only calls an empty private hook, so
 * the only effect happens in afterTextChanged. There, for each listener type, the holder's current
 * binding position is read and, unless it is -1, passed together with the holder and the adapter
 * to AudioConfigAdapter.commitEdit, so every text change commits the row.
 */
package com.xc.air3xctaddon.instantlift.audio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that commits the edited row to the adapter after each text change
 */
public final class TextChangeListener implements TextWatcher {
   /**
    * Selects the branch in each callback; 0 and any unlisted value take the default path.
    */
   public final int listenerType;
   public final AudioConfigViewHolder model;
   public final AudioConfigAdapter updater;

   public TextChangeListener(int listenerType, AudioConfigViewHolder model, AudioConfigAdapter updater) {
      this.listenerType = listenerType;
      this.model = model;
      this.updater = updater;
   }

   private final void onEditStart(int start, int end, int lengthBefore, CharSequence s) {
      // Not needed for this implementation
   }

   private final void onEditStep(int start, int end, int lengthBefore, CharSequence s) {
      // Not needed for this implementation
   }

   private final void onEditFlush(int start, int end, int lengthBefore, CharSequence s) {
      // Not needed for this implementation
   }

   private final void onEditCommit(int start, int end, int lengthBefore, CharSequence s) {
      // Not needed for this implementation
   }

   private final void onEditRevert(int start, int end, int lengthBefore, CharSequence s) {
      // Not needed for this implementation
   }

   private final void onEditReset(int start, int end, int lengthBefore, CharSequence s) {
      // Not needed for this implementation
   }

   private final void onEditMark(int start, int end, int lengthBefore, CharSequence s) {
      // Not needed for this implementation
   }

   private final void onEditSettle(int start, int end, int lengthBefore, CharSequence s) {
      // Not needed for this implementation
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Types 0 to 3 reach distinct hooks and any other value behaves as type 0; every hook is
      // empty, so this callback has no effect.
      switch (this.listenerType) {
         case 0:
         default:
            this.onEditStart(start, count, after, s);
            break;
         case 1:
            this.onEditStep(start, count, after, s);
            break;
         case 2:
            this.onEditFlush(start, count, after, s);
            break;
         case 3:
            this.onEditCommit(start, count, after, s);
      }

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Type 3 has no case here and does nothing; types 0 to 2 and all other values reach empty
      // hooks.
      switch (this.listenerType) {
         case 0:
         default:
            this.onEditRevert(start, before, count, s);
            break;
         case 1:
            this.onEditReset(start, before, count, s);
            break;
         case 2:
            this.onEditMark(start, before, count, s);
      }

   }

   @Override
   public void afterTextChanged(Editable s) {
      switch (this.listenerType) {
         case 0:
         default:
            // The position is read when the change happens rather than stored, so the commit
            // targets the row the holder is bound to now; a result of -1 skips the commit.
            int position = this.model.getBindingPosition();
            if (position != -1) {
               AudioConfigAdapter.commitEdit(position, this.model, this.updater);
            }
            break;
         case 1:
            position = this.model.getBindingPosition();
            if (position != -1) {
               AudioConfigAdapter.commitEdit(position, this.model, this.updater);
            }
            break;
         case 2:
            position = this.model.getBindingPosition();
            if (position != -1) {
               AudioConfigAdapter.commitEdit(position, this.model, this.updater);
            }
            break;
         case 3:
            position = this.model.getBindingPosition();
            if (position != -1) {
               AudioConfigAdapter.commitEdit(position, this.model, this.updater);
            }
      }

   }
}
