/*
 * Reorders a list item while it is being dragged. Each call adds the drag delta to a shared offset
 * and converts that offset into whole item widths to find a target slot. When the slot differs and
 * this item is the selected one, it asks MainViewModel to move the item, then selects the new slot
 * and clears the offset.
 */
package com.xc.air3xctaddon.ui;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.MainViewModel;

import functions.ComposableContent;

import java.util.List;

import kotlin.Unit;

import kotlin.ranges.RangesKt;

/**
 * Lambda for drag handler
 */
public final class PagerDragListener implements ComposableContent {
    public final List $items;
    public final int $index;
    public final float $itemWidth;
    public final MutableState<Float> $dragOffset;
    public final MutableState<String> $category;
    public final MutableState<Integer> $selectedIndex;
    public final MainViewModel $viewModel;

    public PagerDragListener(float itemWidth, int index, List items, MainViewModel viewModel, MutableState dragOffset, MutableState selectedIndex, MutableState category) {
        this.$itemWidth = itemWidth;
        this.$index = index;
        this.$items = items;
        this.$viewModel = viewModel;
        this.$dragOffset = dragOffset;
        this.$selectedIndex = selectedIndex;
        this.$category = category;
    }

    @Override
    public final Object invoke(Object arg, Object dragAmount) {
        ((Number) arg).intValue();
        float delta = ((Number) dragAmount).floatValue();
        float itemWidth = this.$itemWidth;
        int index = this.$index;
        MutableState<Float> dragOffset = this.$dragOffset;
        dragOffset.setValue(Float.valueOf(dragOffset.getValue().floatValue() + delta));
        // The division truncates toward zero and the result is clamped to 0..size-1. With width
        // 100, index 2 and offset -130, the target is 1. Items must be non-empty, or coerceIn gets
        // an invalid range.
        int targetIndex = RangesKt.coerceIn((((int) (dragOffset.getValue().floatValue() / itemWidth)) + index) - 0, 0, this.$items.size() - 1);
        if (targetIndex != index) {
            MutableState<Integer> selectedIndex = this.$selectedIndex;
            Integer currentIndex = selectedIndex.getValue();
            if (currentIndex != null && currentIndex.intValue() == index) {
                String category = this.$category.getValue();
                // A null category falls back to Uncategorized.
                this.$viewModel.moveItem(category == null ? "Uncategorized" : category, index, targetIndex, this.$items);
                selectedIndex.setValue(Integer.valueOf(targetIndex));
                dragOffset.setValue(Float.valueOf(0.0f));
            }
        }
        return Unit.INSTANCE;
    }
}
