/*
 * Follows a launch-app task through saving, editing and deleting. Two fake launcher apps are
 * installed in Robolectric's package manager. The hub's Launch app button leads to
 * LaunchAppConfigActivity, where an app is picked in background mode and saved. Room must then
 * hold one task and one TAKEOFF config. The hub is recreated to open EditTaskActivity on that
 * task's id, and another app is picked there; it must replace the first in both rows. Deleting
 * from the hub removes both rows and broadcasts the update. Each screen is launched from the
 * intent that the shadow application recorded.
 */
package com.xc.air3xctaddon.settings

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A launch-app task is saved with its TAKEOFF config in "App launch", edited, then deleted with it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LaunchAppTaskTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val app = shadowOf(context as Application)
    private val db get() = AppDatabase.getDatabase(context)

    @Before
    fun setUp() {
        resetAppSingletons()
        // The database file outlives earlier tests: start from no tasks and no configs.
        runBlocking { tasks().forEach { db.taskDao().delete(it) }; db.eventConfigDao().deleteAll() }
        app.grantPermissions(Manifest.permission.QUERY_ALL_PACKAGES)
        // Each package gets a label, an enabled ApplicationInfo and a Main activity with a
        // MAIN/LAUNCHER filter, so it resolves as a launchable app. The labels are what
        // pickAndSave clicks and what the task stores as its name.
        listOf("org.example.maps" to "Maps", "org.example.notes" to "Notes").forEach { (pkg, label) ->
            val pm = shadowOf(context.packageManager)
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; enabled = true }
            })
            val main = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /**
     * Only LaunchApp configs count, so configs of other task types don't affect the size and
     * single() checks.
     */
    private fun launchAppConfigs() = runBlocking { db.eventConfigDao().getAll() }.filter { it.taskType == "LaunchApp" }
    private fun tasks() = runBlocking { db.taskDao().getTasks() }

    private fun pickAndSave(label: String) {
        compose.waitForText("Choose the app")
        compose.onNodeWithText("Choose the app").performClick()
        compose.onNodeWithText(label).performClick()
        // The expected text is built from the label: "Maps" gives "Maps (org.example.maps)". This
        // only works because each package name ends in its lowercased label.
        compose.waitForText("$label (org.example.${label.lowercase()})")
        compose.onNodeWithText("Save").performClick()
    }

    @Test
    fun saveEditDelete() {
        val settings = ActivityScenario.launch(SettingsActivity::class.java)
        compose.waitForText("Launch app")
        compose.onNodeWithText("Launch app").performClick()
        val add = app.nextStartedActivity
        assertEquals(LaunchAppConfigActivity::class.java.name, add.component!!.className)
        val adding = ActivityScenario.launch<LaunchAppConfigActivity>(add)
        compose.waitForText("Launch in background")
        // onNode requires exactly one toggleable node, the background switch. This click is why
        // launchInBackground reads true below.
        compose.onNode(isToggleable()).performClick()
        pickAndSave("Maps")
        // Saving happens after the click returns, so the check waits for the config row instead of
        // reading it at once.
        compose.waitFor("saved task") { launchAppConfigs().size == 1 }
        val task = tasks().single()
        // taskData holds the package name and taskName the picked label.
        assertEquals(listOf("LaunchApp", "org.example.maps", "Maps", "true"),
            listOf(task.taskType, task.taskData, task.taskName, task.launchInBackground.toString()))
        val config = launchAppConfigs().single()
        // The config repeats the package and background flag, and telegramGroupName carries the
        // app label.
        assertEquals(listOf("TAKEOFF", "org.example.maps", "App launch", "Maps", "true"),
            listOf(config.event, config.taskData, config.configGroup, config.telegramGroupName, config.launchInBackground.toString()))
        assertEquals("com.xc.air3xctaddon.UPDATE_EVENTS", app.broadcastIntents.last().action)
        adding.close()

        // The task list shows it; Edit opens EditTaskActivity on it, where another app is picked.
        settings.recreate()
        // The hub is recreated so its task list is read again and includes the new task.
        compose.waitForText("Type: LaunchApp")
        compose.onNodeWithContentDescription("Edit").performClick()
        // Peeking does not consume the intent, so nextStartedActivity below still gets it.
        compose.waitFor("edit screen") { app.peekNextStartedActivity() != null }
        val edit = app.nextStartedActivity
        // With a default of 0, this check only passes if the hub put the task's id in the extra.
        assertEquals(task.id, edit.getIntExtra("edit_task_id", 0))
        val editing = ActivityScenario.launch<EditTaskActivity>(edit)
        // The edit screen opens with the stored choice already shown.
        compose.waitForText("Maps (org.example.maps)")
        pickAndSave("Notes")
        compose.waitFor("edited task") { tasks().single().taskData == "org.example.notes" }
        // Editing updates the same row instead of adding a new task.
        assertEquals(task.id, tasks().single().id)
        // The config follows the edit in both package and label.
        compose.waitFor("edited config") { launchAppConfigs().map { it.taskData to it.telegramGroupName } == listOf("org.example.notes" to "Notes") }
        editing.close()

        // Delete removes the task and its config, then tells the service.
        settings.recreate()
        compose.waitForText("Notes")
        // Cleared so that the broadcast awaited below comes from the delete.
        app.clearBroadcastIntents()
        compose.onNodeWithContentDescription("Delete task").performClick()
        compose.waitFor("deleted") { tasks().isEmpty() && launchAppConfigs().isEmpty() }
        compose.waitFor("broadcast") { app.broadcastIntents.any { it.action == "com.xc.air3xctaddon.UPDATE_EVENTS" } }
        settings.close()
    }
}
