/*
 * Builds the add-or-edit task screen for a LaunchAppConfigActivity in two layers picked by
 * variant. A non-zero variant wraps AppTheme.ThemedContent around a remembered copy of this class
 * with variant 0, carrying over every field. Variant 0 keeps a composition-scoped coroutine scope
 * across recompositions and fetches the task DAO from the app database. It then calls
 * AddTaskContent, which gets the initial value and label only in edit mode. Saving goes through a
 * TaskSaveCallback built from the scope, the edit flag, the task id and key, the DAO and the
 * activity.
 */
package com.xc.air3xctaddon.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.theme.AppTheme;

import com.xc.air3xctaddon.database.AppDatabase;
import com.xc.air3xctaddon.database.TaskDao;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public final class SettingsScreenLambda implements functions.ComposableContent {
    // 0: contenuto della schermata; altrimenti lo stesso contenuto avvolto nel tema
    public final int variant;

    public final LaunchAppConfigActivity activity;

    /**
     * Decides whether initialValue and initialLabel reach the screen; when false, null is passed
     * in their place, whatever the fields hold.
     */
    public final boolean editMode;

    public final String initialValue;

    public final String initialLabel;
    public final boolean optionEnabled;

    /**
     * The screen never receives taskId or taskKey; only TaskSaveCallback gets them.
     */
    public final int taskId;
    public final String taskKey;

    public SettingsScreenLambda(
            LaunchAppConfigActivity activity,
            boolean editMode,
            String initialValue,
            String initialLabel,
            boolean optionEnabled,
            int taskId,
            String taskKey,
            int variant) {
        this.variant = variant;
        this.activity = activity;
        this.editMode = editMode;
        this.initialValue = initialValue;
        this.initialLabel = initialLabel;
        this.optionEnabled = optionEnabled;
        this.taskId = taskId;
        this.taskKey = taskKey;
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        LaunchAppConfigActivity launchAppConfigActivity = this.activity;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The scope is created only when the slot is still empty, so later passes get
                    // the same scope back. Wrapping it in CompositionScopedCoroutineScopeCanceller
                    // lets the runtime cancel it when this content leaves the composition, so
                    // coroutines started through it don't outlive the screen.
                    Object rememberedValue = composer.rememberedValue();
                    Composer.Companion companion = Composer.Companion;
                    if (rememberedValue == companion.getEmpty()) {
                        rememberedValue = new CompositionScopedCoroutineScopeCanceller(
                                EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer));
                        composer.updateRememberedValue(rememberedValue);
                    }
                    CoroutineScope coroutineScope =
                            ((CompositionScopedCoroutineScopeCanceller) rememberedValue).getCoroutineScope();
                    // The DAO is fetched on each pass that isn't skipped rather than remembered,
                    // with the activity serving as the context.
                    TaskDao taskDao =
                            AppDatabase.Companion.getDatabase(launchAppConfigActivity)
                                    .taskDao();
                    boolean isEdit = this.editMode;
                    // A new TaskSaveCallback is built on each pass from the current fields. For
                    // example, with editMode false and taskId 5, the screen gets null for both
                    // texts, while the callback still gets id 5 with isEdit false.
                    AddTaskScreenKt.AddTaskContent(
                            isEdit ? this.initialValue : null,
                            isEdit ? this.initialLabel : null,
                            this.optionEnabled,
                            new TaskSaveCallback(
                                    coroutineScope,
                                    isEdit,
                                    this.taskId,
                                    this.taskKey,
                                    taskDao,
                                    launchAppConfigActivity),
                            composer,
                            0);
                }
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // The fields are copied into locals before the inner lambda is built. Variant
                    // 0 is given to the copy so that it takes the content branch instead of
                    // wrapping the theme again.
                    int id = this.taskId;
                    String key = this.taskKey;
                    LaunchAppConfigActivity contentActivity = this.activity;
                    boolean edit = this.editMode;
                    String value = this.initialValue;
                    String label = this.initialLabel;
                    boolean enabled = this.optionEnabled;
                    AppTheme.ThemedContent(
                            (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(
                                    -1067462495, true,
                                    new SettingsScreenLambda(
                                            contentActivity,
                                            edit,
                                            value,
                                            label,
                                            enabled,
                                            id,
                                            key,
                                            0),
                                    composer2, 54),
                            composer2,
                            6);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
