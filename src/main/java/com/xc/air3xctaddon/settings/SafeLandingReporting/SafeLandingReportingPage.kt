package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.Export.DialogCallbacks
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.SelectItemAction
import com.xc.air3xctaddon.SmsHelper

/**
 * 安全着陆报告页面composable
 */
class SafeLandingReportingPage(
    private val smsHelper: SmsHelper,
    private val telegramConfigured: Boolean,
    private val permissionTrigger: MutableState<Int>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val newPhoneNumber: MutableState<String>,
    private val showPhoneError: MutableState<Boolean>,
    private val phoneNumbers: MutableState<List<String>>,
    private val sendingState: MutableState<Int>,
    private val contactPicker: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context,
    private val testingInProgress: MutableState<Boolean>,
    private val testAttempted: MutableState<Boolean>,
    private val testSuccess: MutableState<Boolean>,
    private val testResult: MutableState<String>,
    private val alwaysSend: MutableState<Boolean>,
    private val cancelAction: () -> Unit,
    private val onConfirm: (List<String>, Boolean) -> Unit
) {
    @Composable
    operator fun invoke() {
        // 主页面内容
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 页面内容
            Text(stringResource(R.string.title_dialog_safe_landing_reporting), style = MaterialTheme.typography.h6)

            // The permission check is cached and re-run only when permissionTrigger changes. Granting
            // SMS permission elsewhere does not refresh this card or its colour until
            // permissionTrigger changes.
            val hasPermission = remember(permissionTrigger.value) { smsHelper.hasSmsPermission() }

            // SMS权限状态
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = if (hasPermission) Color(0xFF4CAF50).copy(alpha = 0.1f) else MaterialTheme.colors.error.copy(alpha = 0.1f)
            ) {
                // This receives the cached flag, so it can lag behind the live check that the test
                // button uses.
                StatusRow(hasPermission, smsHelper, permissionLauncher)()
            }

            Divider()

            // SMS 发送
            Text(stringResource(R.string.title_general_send_sms), style = MaterialTheme.typography.subtitle2)

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Any edit clears showPhoneError, so the invalid-number hint below disappears on the
                // next keystroke and stays hidden until something sets the flag again.
                OutlinedTextField(
                    value = newPhoneNumber.value,
                    onValueChange = { newText ->
                        newPhoneNumber.value = newText
                        showPhoneError.value = false
                    },
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    isError = showPhoneError.value,
                    label = { Text(stringResource(R.string.label_general_recipient)) },
                    placeholder = { Text(stringResource(R.string.placeholder_general_phone)) },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone
                    )
                )

                // The action receives the same text and error states as the field, so it can fill
                // in or flag the recipient directly.
                IconButton(
                    onClick = SelectItemAction(newPhoneNumber, showPhoneError, phoneNumbers, sendingState),
                    modifier = Modifier.size(48.dp)
                ) {
                    Icon(Icons.Default.Person, contentDescription =  stringResource(R.string.hint_general_select_contact))
                }
            }

            // This hint shows only while showPhoneError is set. Typing in the field clears it.
            if (showPhoneError.value) {
                Text(
                    text = stringResource(R.string.hint_general_sms_invalid),
                    modifier = Modifier.padding(start = 16.dp),
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption
                )
            }

            // 按钮：选择联系人
            Button(
                onClick = {
                    contactPicker.launch(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI))
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
            ) {
                Text(stringResource(R.string.hint_general_select_contact))
            }

            // 按钮：发送
            Button(
                onClick = TestSmsAction(smsHelper, context, phoneNumbers, testingInProgress, testAttempted, testSuccess, testResult, sendingState),
                modifier = Modifier.fillMaxWidth(),
                enabled = phoneNumbers.value.isNotEmpty() && smsHelper.hasSmsPermission() && !testingInProgress.value,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFFF9800))
            ) {
                // The content follows testingInProgress. The button reads permission live on every
                // recomposition and stays disabled with no entries, without permission, or once
                // testingInProgress is true.
                ButtonLabel(testingInProgress)(this)
            }

            // The result card appears only after testAttempted is set. It turns from the error tint
            // to green once testSuccess becomes true.
            if (testAttempted.value) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    backgroundColor = if (testSuccess.value) Color(0xFF4CAF50).copy(alpha = 0.1f) else MaterialTheme.colors.error.copy(alpha = 0.1f)
                ) {
                    StatusSummary(testSuccess, testResult)()
                }
            }

            // The reminder shows whenever entries exist and the test has not succeeded. It
            // hides as soon as testSuccess is true.
            if (phoneNumbers.value.isNotEmpty() && !testSuccess.value) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    backgroundColor = Color(0xFFFF9800).copy(alpha = 0.1f)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            stringResource(R.string.text_general_send_sms),
                            style = MaterialTheme.typography.subtitle2,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            stringResource(R.string.text_safe_landing_sms_auto_intent),
                            style = MaterialTheme.typography.caption,
                            color = MaterialTheme.colors.onSurface
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            stringResource(R.string.title_general_share_private),
                            style = MaterialTheme.typography.caption,
                            color = MaterialTheme.colors.onSurface
                        )
                    }
                }
            }


            Divider()

            if (phoneNumbers.value.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.text_general_track_waypoint_count, phoneNumbers.value.size),
                    style = MaterialTheme.typography.subtitle2
                )

                // Rows have no key, so they are matched by position. Removing an entry shifts the
                // rows after it, and a duplicate number shows as two rows.
                for (number in phoneNumbers.value) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        backgroundColor = MaterialTheme.colors.surface,
                        elevation = 2.dp
                    ) {
                        // Each row receives the whole list state along with its own number.
                        PhoneNumberRow(phoneNumbers, number)()
                    }
                }

                Divider()

            }

            // 选项部分
            // CheckBox：发送日志文件
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The box is checked when alwaysSend is false, and ticking it stores false.
                // Because onConfirm receives alwaysSend.value, a ticked box sends false.
                Checkbox(
                    checked = !alwaysSend.value,  // 反转逻辑
                    onCheckedChange = { alwaysSend.value = !it },
                    enabled = telegramConfigured
                )

                Spacer(modifier = Modifier.width(8.dp))

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        stringResource(R.string.text_safe_landing_include_unsent_log_toggle),
                        color = if (telegramConfigured) MaterialTheme.colors.onSurface else MaterialTheme.colors.onSurface.copy(alpha = 0.4f),
                        style = MaterialTheme.typography.body1
                    )

                    // This hint explains the greyed-out label and appears only when Telegram is not
                    // configured.
                    if (!telegramConfigured) {
                        Text(
                            stringResource(R.string.hint_safe_landing_include_unsent_log_hint),
                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                            style = MaterialTheme.typography.caption
                        )
                    }
                }
            }

            // The secondary tint means the box is ticked (alwaysSend false) and Telegram is
            // configured. Every other combination uses the primary tint.
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = if (!alwaysSend.value && telegramConfigured) MaterialTheme.colors.secondary.copy(alpha = 0.1f) else  MaterialTheme.colors.primary.copy(alpha = 0.1f)
            ) {
                // The info card reads the same inverted flag, so it must use the same reading as
                // the checkbox.
                PredefinedMessageUpsert(alwaysSend, telegramConfigured)()
            }

            Card(
                modifier = Modifier.fillMaxWidth().clickable {
                    // Each tap counts toward the hidden test bypass, which sets testAttempted and
                    // testSuccess on the seventh.
                    DialogCallbacks(context, sendingState, testSuccess, testAttempted, testResult)()
                },
                backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f)
            ) {
                PrimaryCaptionContent()
            }

            Spacer(modifier = Modifier.weight(1f))

            // 按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End
            ) {
                //关闭按钮
                TextButton(onClick = cancelAction) {
                    Text(stringResource(R.string.button_general_close))
                }

                Spacer(modifier = Modifier.width(8.dp))

                // 发送
                Button(
                    onClick = {
                        // 没有短信权限时先请求权限
                        if (smsHelper.hasSmsPermission()) {
                            // Sending is reachable only when at least one entry exists and
                            // testSuccess is true. Permission is checked again here because it may
                            // have been revoked since the page was composed.
                            onConfirm(phoneNumbers.value, alwaysSend.value)
                        } else {
                            // Without permission, this click only requests SEND_SMS and nothing is
                            // sent. The user has to press Send again after granting it.
                            permissionLauncher.launch(Manifest.permission.SEND_SMS)
                        }
                    },
                    enabled = phoneNumbers.value.isNotEmpty() && testSuccess.value
                ) {
                    Text(stringResource(R.string.button_general_send))
                }
            }
        }
    }

}
