/*
 * ViewModelProvider factory that builds a new view model for the Application it holds on each
 * create call. Variant 0, which the one-argument constructor also sets, returns a MainViewModel;
 * any other variant returns an InstantMainViewModel.
 */
package com.xc.air3xctaddon;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.xc.air3xctaddon.instantlift.InstantMainViewModel;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final int variant;
    public final Application application;

    public ViewModelFactory(Application application) {
        this(application, 0);
    }

    public ViewModelFactory(Application application, int variant) {
        this.variant = variant;
        this.application = application;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        switch (variant) {
            case 0:
                // isAssignableFrom accepts the requested class when the built model is that class
                // or a subtype of it, so asking for ViewModel itself also succeeds. Any unrelated
                // class throws IllegalArgumentException.
                if (!modelClass.isAssignableFrom(MainViewModel.class)) {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return new MainViewModel(application);
            default:
                if (!modelClass.isAssignableFrom(InstantMainViewModel.class)) {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return new InstantMainViewModel(application);
        }
    }
}
