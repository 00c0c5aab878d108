/*
 * Dialog button listener that dismisses the dialog passed to onClick, whichever button was
 * pressed; listenerType 0, 1 and any other value all do the same.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

import android.content.DialogInterface;

/**
 * Simple click listener that dismisses dialogs
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
   public final int listenerType;

   public DismissClickListener(int listenerType) {
      this.listenerType = listenerType;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      switch (this.listenerType) {
         case 0:
         default:
            dialog.dismiss();
            break;
         case 1:
            dialog.dismiss();
      }

   }
}
