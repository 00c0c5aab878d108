/*
 * Composable content that renders the list held in a State through MainScreenKt.StyledEventList at
 * a fixed height of 400 dp. It hands the list a ReportCheckAction built from the view model and
 * the selected-index and category states.
 */
package com.xc.air3xctaddon.ui;

import com.xc.air3xctaddon.compat.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import com.xc.air3xctaddon.compat.Dp;

import app.screen.ReportCheckAction;

import com.xc.air3xctaddon.MainViewModel;

import functions.ComposableContent;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

/**
 * Lambda to display the pager list.
 */
public final class PlaylistContent implements ComposableContent {
    public final MutableState<String> $category;
    public final MutableState<Integer> $selectedIndex;
    /**
     * Reading this value inside invoke subscribes the content to changes, so a new list triggers
     * recomposition.
     */
    public final State<List<String>> $items$delegate;
    public final MainViewModel $viewModel;

    public PlaylistContent(State state, MainViewModel viewModel, MutableState selectedIndex, MutableState category) {
        this.$items$delegate = state;
        this.$viewModel = viewModel;
        this.$selectedIndex = selectedIndex;
        this.$category = category;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        // When no input changed and the composer may skip, the list is not redrawn.
        if ((((Number) changedObj).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            MainScreenKt.StyledEventList((List) this.$items$delegate.getValue(), SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(400)), (Function1) new ReportCheckAction(this.$viewModel, this.$selectedIndex, this.$category, 6), composer, 56);
        }
        return Unit.INSTANCE;
    }
}
