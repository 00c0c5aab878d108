/*
 * Logs a dialog's width in dp to the Android debug log when given an IntSize. mode picks the log
 * tag: 0 and 1 each have their own tag, and every other value shares the third.
 */
package com.xc.air3xctaddon.settings.telegram;

import android.util.Log;

import androidx.compose.ui.unit.IntSize;

import com.xc.air3xctaddon.compat.Mangled;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogWidthLogger implements Function1 {
    public final int mode;
    public final float density;

    public DialogWidthLogger(float density, int mode) {
        this.mode = mode;
        this.density = density;
    }

    @Override
    public final Object invoke(Object intSize) {
        switch (this.mode) {
            case 0:
                // The integer width read through Mangled is divided by the float density, giving
                // dp as a float: a width of 1080 at density 3.0 logs Dialog rendered width: 360.0
                // dp, and a density of 0 yields Infinity for a positive width.
                Log.d("SendMessageAndPositionConfigDialog", "Dialog rendered width: " + (Mangled.getWidth_impl(Mangled.unbox_impl((IntSize) intSize)) / density) + " dp");
                return Unit.INSTANCE;
            case 1:
                Log.d("SendTelegramMessageConfigDialog", "Dialog rendered width: " + (Mangled.getWidth_impl(Mangled.unbox_impl((IntSize) intSize)) / density) + " dp");
                return Unit.INSTANCE;
            default:
                Log.d("SendTelegramPositionConfigDialog", "Dialog rendered width: " + (Mangled.getWidth_impl(Mangled.unbox_impl((IntSize) intSize)) / density) + " dp");
                return Unit.INSTANCE;
        }
    }
}
