/*
 * Renders a scrollable settings screen for safe-landing reporting and turns a tap on the confirm
 * button into a database insert of a report record. The caller creates and holds every
 * MutableState and State in the constructor. The layout reads them to enable buttons and choose
 * labels, and the button handlers only set flags, write the report-enabled preference through the
 * activity, or insert the report. Terms acceptance gates the data-usage button, and the
 * report-enabled preference gates the two buttons after it. The confirm handler checks both
 * conditions again, then launches a coroutine that sets reportInProgress, records success or
 * failure in the other flags, and clears reportInProgress.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.TaskDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The class keeps no state of its own: every flag, scope and DAO comes from the creator, so writes
 * made here recompose any composable reading the same state objects. The dialog flags are only
 * ever set to true in this class.
 */
class SafeLandingReportingContent(
    val showFirstDialog: MutableState<Boolean>,
    val acceptTerms: MutableState<Boolean>,
    val showSecondDialog: MutableState<Boolean>,
    val secondAction: MutableState<Boolean>,
    val reportEnabled: MutableState<Boolean>,
    val activity: SafeLandingReportingActivity,
    val context: android.content.Context,
    val showThirdDialog: MutableState<Boolean>,
    val fourthAction: MutableState<Boolean>,
    val showFifthDialog: MutableState<Boolean>,
    val textState: State<Boolean>,
    val errorMessage: MutableState<String>,
    val cancelAction: () -> Unit,
    val coroutineScope: CoroutineScope,
    val reportId: Int,
    val database: TaskDao,
    val reportSubmitted: MutableState<Boolean>,
    val reportInProgress: MutableState<Boolean>,
    val reportFailed: MutableState<Boolean>,
    val reportSucceeded: MutableState<Boolean>,
    val confirmState: MutableState<Boolean>,
    val cancelState: MutableState<Boolean>,
    val statusState: MutableState<Boolean>,
    val lastState: MutableState<Boolean>,
    val submitEnabled: State<Boolean>
) {
    /**
     * As an operator, an instance is called like a composable, content(padding). The padding
     * passed in is applied before the fixed 16 dp inner padding.
     */
    @Composable
    operator fun invoke(
        padding: PaddingValues
    ) {
        // Modifier order matters: both paddings come before verticalScroll, so the content scrolls
        // inside the padded area, and spacedBy puts 16 dp between each pair of children.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // initial notice
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.1f),
            ) {
                // maxLines caps the notice at ten lines, and any longer text is cut off.
                Text(
                    text = ReportingTextsProvider.NOTICE,
                    style = MaterialTheme.typography.body2,
                    modifier = Modifier.padding(8.dp),
                    maxLines = 10,
                )
            }
            Divider()

            // This button only raises showFirstDialog; the dialog it opens is not drawn by this
            // class.
            Button(
                onClick = { showFirstDialog.value = true },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFFEF6C00),
                    contentColor = Color.White,
                ),
            ) {
                Text(
                    text = ReportingTextsProvider.clickHereText,
                    fontWeight = FontWeight.Bold,
                )
            }

            Divider()
            // terms checkbox
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Ticking this box writes acceptTerms directly and saves nothing, unlike the
                // report-enabled checkbox further down.
                Checkbox(
                    checked = acceptTerms.value,
                    onCheckedChange = { acceptTerms.value = it },
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(2131689679),
                    style = MaterialTheme.typography.body1,
                )
            }

            // data usage toggle button
            Button(
                onClick = { showSecondDialog.value = true },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (acceptTerms.value) Color(0xFFEF6C00) else Color.Gray,
                    contentColor = Color.White,
                    disabledBackgroundColor = Color.Gray,
                    disabledContentColor = Color.White,
                ),
                enabled = acceptTerms.value,
            ) {
                // The label is inverted against the flag: secondAction true shows the "off" text
                // and false shows the "on" text, so the label names the action a tap would take.
                Text(
                    text = if (secondAction.value) ReportingTextsProvider.dataUsageButtonOff else ReportingTextsProvider.dataUsageButtonOn,
                    fontWeight = FontWeight.Bold,
                )
            }

            Divider()
            // question terms checkbox
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The checked value is read through the activity's readBooleanState. A change goes
                // to updatePreferenceState with the preference key and the reportEnabled state, so
                // storing the value and updating the state are both left to the activity.
                Checkbox(
                    checked = SafeLandingReportingActivity.readBooleanState(reportEnabled),
                    onCheckedChange = { isChecked ->
                        activity.updatePreferenceState(
                            key = context.getString(R.string.pref_safeLandingReport),
                            value = isChecked,
                            state = reportEnabled
                        )
                    },
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(2131689678),
                    style = MaterialTheme.typography.body1,
                )
            }

            // question data button
            Button(
                onClick = { showThirdDialog.value = true },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (reportEnabled.value) Color(0xFFEF6C00) else Color.Gray,
                    contentColor = Color.White,
                    disabledBackgroundColor = Color.Gray,
                    disabledContentColor = Color.White,
                ),
                enabled = reportEnabled.value,
            ) {
                // The same inversion as the data-usage label applies here, keyed on fourthAction.
                // The enabled flag reads reportEnabled.value directly rather than through
                // readBooleanState.
                Text(
                    text = if (fourthAction.value) ReportingTextsProvider.questionDataButtonOff else ReportingTextsProvider.questionDataButtonOn,
                    fontWeight = FontWeight.Bold,
                )
            }

            // additional detail toggle
            Button(
                onClick = { showFifthDialog.value = true },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (reportEnabled.value) Color(0xFFEF6C00) else Color.Gray,
                    contentColor = Color.White,
                    disabledBackgroundColor = Color.Gray,
                    disabledContentColor = Color.White,
                ),
                enabled = reportEnabled.value,
            ) {
                // textState is a read-only State, so this label follows whatever value the caller
                // derives for it and cannot be changed from this class.
                Text(
                    text = if (textState.value) ReportingTextsProvider.additionalButtonOff else ReportingTextsProvider.additionalButtonOn,
                    fontWeight = FontWeight.Bold,
                )
            }

            // error display
            if (errorMessage.value.isNotEmpty()) {
                // The card is drawn only while errorMessage is non-empty. The confirm handler sets
                // it to "" once both checks pass, which removes the card on the next
                // recomposition.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    backgroundColor = MaterialTheme.colors.surface,
                    elevation = 2.dp,
                ) {
                    Text(
                        text = errorMessage.value,
                        color = Color.Red,
                        modifier = Modifier.padding(12.dp),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.body1,
                    )
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            // bottom action row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cancel calls the supplied lambda as-is, with no validation and no change to any
                // state here.
                TextButton(
                    onClick = cancelAction,
                ) {
                    Text(
                        text = ReportingTextsProvider.doItLaterButton,
                        color = Color.Gray,
                        style = MaterialTheme.typography.body1,
                    )
                }
                Spacer(Modifier.width(8.dp))
                // The enabled flag comes from the caller's submitEnabled, but the handler still
                // re-checks terms and the report switch, because submitEnabled is derived outside
                // this class.
                Button(
                    onClick = onClick@{
                        // The checks run in a fixed order. If both terms and the switch are off,
                        // only the accept-terms message is shown. Either failed check returns
                        // before a report is built, so nothing is inserted.
                        if (!acceptTerms.value) {
                            errorMessage.value = context.getString(R.string.safelanding_error_accept_terms)
                            return@onClick
                        }
                        if (!reportEnabled.value) {
                            errorMessage.value = context.getString(R.string.safelanding_error_enable_switch)
                            return@onClick
                        }
                        // The old error is cleared only after both checks pass, so a failed check
                        // always replaces it instead.
                        errorMessage.value = ""

                        // The report carries only the reportId and the tap time in epoch
                        // milliseconds. screen_interactions is fixed at 0 and every other field is
                        // null. Building it outside the coroutine stamps the time of the tap, not
                        // the time of the insert.
                        val reportData =
                            SafeLandingReport(
                                flight_id = reportId,
                                time_to_safe_s = null,
                                go_to_final_reason = null,
                                time_to_ramp_start_s = null,
                                turnpoints_missed = null,
                                gps_trigger_fired_at = null,
                                glide_ratio_estimate = null,
                                screen_interactions = 0,
                                glider_id = null,
                                submitted_at = System.currentTimeMillis(),
                            )

                        // The insert runs on the supplied scope, so its lifetime and thread follow
                        // that scope, not this composable.
                        coroutineScope.launch {
                            reportInProgress.value = true
                            try {
                                // A negative return is treated as a failed insert and any value of
                                // zero or more as success. For example, -1 shows the database
                                // error and sets reportFailed.
                                val dbResult = database.insertReport(reportData)
                                if (dbResult < 0L) {
                                    errorMessage.value = context.getString(R.string.report_error_database_failed)
                                    reportFailed.value = true
                                } else {
                                    // Success sets both submitted and succeeded. Flags are only
                                    // set to true in this handler, and resetting them is left to
                                    // whoever holds these states.
                                    reportSubmitted.value = true
                                    reportSucceeded.value = true
                                }
                            } catch (_: Exception) {
                                // A thrown Exception gets the same message and flag as a negative
                                // result, and the exception itself is discarded.
                                errorMessage.value = context.getString(R.string.report_error_database_failed)
                                reportFailed.value = true
                            }
                            // This line runs after either branch and after a caught exception, so
                            // the progress flag drops once the attempt has ended.
                            reportInProgress.value = false
                        }
                    },
                    enabled = submitEnabled.value,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFFEF6C00),
                        contentColor = Color.White,
                        disabledBackgroundColor = Color.Gray,
                        disabledContentColor = Color.White,
                    ),
                ) {
                    // The confirm label is fixed and does not change while the report is in
                    // progress or after it finishes.
                    Text(
                        text = ReportingTextsProvider.confirmButton,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
