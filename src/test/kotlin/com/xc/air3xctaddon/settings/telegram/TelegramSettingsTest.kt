/*
 * Tests TelegramSettingsActivity and TelegramBotHelper against TelegramBotApiStub, an in-process
 * HTTP server the app reaches through the air3.telegram.api system property. setUp registers the
 * bot under the app's own token with id 1000 and a user 42 named Ann, installs
 * org.telegram.messenger and gives the active network internet. Helpers link the account straight
 * in SettingsRepository or open a task dialog on a configured group. The tests cover linking by
 * /start, adding a discovered group, saving and running message and position tasks, predefined
 * messages and the offline error path, polling the stub or Room for each result.
 */
package com.xc.air3xctaddon.settings.telegram

import android.Manifest
import android.app.Application
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.TelegramBotApiStub

/** The Telegram settings screen, against the Bot API stand-in. */
@RunWith(RobolectricTestRunner::class)
class TelegramSettingsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val stub = TelegramBotApiStub()
    /**
     * The stub registers its bot under the app's own BOT_TOKEN, so the app's requests match a
     * known bot instead of getting 401.
     */
    private val token = TelegramBotHelper.BOT_TOKEN

    @Before
    fun setUp() {
        resetAppSingletons()
        // Initialised before linked or any test writes settings.
        SettingsRepository.initialize(app)
        stub.start()
        // Set only after start, since baseUrl needs the port the server bound.
        System.setProperty("air3.telegram.api", stub.baseUrl)
        stub.addBot(token, 1000, "air3bot")
        stub.addUser(42, "Ann")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.telegram.messenger" })
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Attaches the internet capability to the active network, so a capability check on it
        // finds internet.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun tearDown() = stub.stop()

    private fun linked() {
        SettingsRepository.savePilotName("Ann")
        SettingsRepository.saveUserId("42")
        // Marks the account as linked without going through the /start flow.
        SettingsRepository.isTelegramValidated = true
    }

    /** The linked account, the bot an administrator of "Club" (-100), which is configured; [button] opens its task dialog on Club. */
    private fun openTaskDialogOnClub(button: String) {
        linked()
        stub.addGroup(-100, "Club")
        stub.addMember(-100, 1000, "administrator")
        // Inserted straight into Room, so the task dialog lists Club as a configured chat.
        runBlocking { AppDatabase.getDatabase(app).telegramConfiguredChatDao().insertChat(TelegramConfiguredChat(0, "-100", "Club", true, 0L)) }
        ActivityScenario.launch(TelegramSettingsActivity::class.java)
        // Scrolls the button into view before clicking it.
        rule.onNodeWithText(button).performScrollTo().performClick()
        waitFor("Club")
        rule.onNodeWithText("Club").performClick()
    }

    /** Saves the task dialog; returns the one task it stored. */
    private fun saveTask(): Task {
        val dao = AppDatabase.getDatabase(app).taskDao()
        rule.onNodeWithText("Save").performClick()
        // waitUntil throws once 5000 ms pass with no task, and single() below fails if the save
        // stored more than one.
        rule.waitUntil(5000) { runBlocking { dao.getTasks() }.isNotEmpty() }
        return runBlocking { dao.getTasks() }.single()
    }

    private fun waitFor(text: String) = rule.waitUntil(5000) {
        // Substring matching finds labels such as "User: 42" inside longer text.
        // fetchSemanticsNodes returns a list instead of asserting, so polling never throws.
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun linkingFindsUserIdAfterStart() {
        val scenario = ActivityScenario.launch(TelegramSettingsActivity::class.java)
        rule.onNodeWithText("Telegram account").performClick()
        waitFor("Open Telegram")
        // The server answers no poll until the user has sent /start: the poll that the link starts and the one on
        // return then both find it, so neither leaves its retry (2 s, then 4 s) running after the test.
        synchronized(stub) {
            // The stub's request handler locks on this same object, so every request the app sends
            // waits until the block ends. The /start update is therefore already queued when the
            // first poll is answered.
            rule.onNodeWithText("Open Telegram").performClick()
            stub.userSendsToBot(token, 42, "/start")
            // The user comes back from Telegram.
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
        }
        waitFor("User: 42")
        assertEquals("42", SettingsRepository.getUserId())
        // polls == 2 means no retry poll ran, and the OkHttp dispatcher having no running call
        // means none is still in flight.
        rule.waitUntil(5000) { stub.polls == 2 && TelegramBotHelper.httpClient.dispatcher.runningCallsCount() == 0 }
    }

    @Test
    fun discoveredGroupIsAddedAsConfiguredChat() {
        linked()
        stub.addGroup(-100, "Club")
        stub.addGroup(-200, "Friends")
        // Each group gets user 42 as a member and the bot as administrator; the bot's joins queue
        // my_chat_member updates in the stub.
        listOf(-100L, -200L).forEach { stub.addMember(it, 42); stub.addMember(it, 1000, "administrator") }
        ActivityScenario.launch(TelegramSettingsActivity::class.java)
        rule.onNodeWithText("Telegram chats").performClick()
        // Waiting for Friends, the second group, shows the discovered list has loaded.
        waitFor("Friends")
        rule.onNodeWithText("Club").performClick()
        rule.onNodeWithText("Add chat").performClick()
        val dao = AppDatabase.getDatabase(app).telegramConfiguredChatDao()
        rule.waitUntil(5000) { runBlocking { dao.getAllChats() }.isNotEmpty() }
        // Only the clicked group is stored, with its id as a string.
        assertEquals(listOf("-100"), runBlocking { dao.getAllChats() }.map { it.chatId })
    }

    @Test
    fun messageTaskIsSavedAndSent() {
        openTaskDialogOnClub("Send message task")
        rule.onNodeWithText("Configure the message").performClick()
        waitFor("Take-off")
        rule.onNodeWithText("Take-off").performClick()
        rule.onNodeWithText("Continue").performClick()
        val task = saveTask()
        // taskData joins the chat id and the chosen text with "|".
        assertEquals("SendTelegramMessage" to "-100|I have taken off.", task.taskType to task.taskData)

        // The task is run directly, with a no-op callback, as the TAKEOFF event would run it.
        TelegramBotHelper(app, token, null).runTask(task.taskType, task.taskData, "TAKEOFF") {}
        // Filtering on text skips any location and waits for a message.
        rule.waitUntil(5000) { stub.sentTo(-100).any { it.text != null } }
        // The sent text is prefixed with the pilot name that linked saved.
        assertEquals("Ann: I have taken off.", stub.sentTo(-100).single { it.text != null }.text)
    }

    @Test
    fun positionTaskSendsDeviceLocation() {
        openTaskDialogOnClub("Send position task")
        val task = saveTask()

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)!!
        // The location permission is granted just before, and the fix is fed to the shadow
        // LocationManager for the helper to read.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 46.5; longitude = 7.25; time = 1L })
        TelegramBotHelper(app, token, null).runTask(task.taskType, task.taskData, "LANDING") {}
        rule.waitUntil(5000) { stub.sentTo(-100).isNotEmpty() }
        val sent = stub.sentTo(-100).single()
        // The stub parses the coordinates as doubles, so 46.5 and 7.25 must come back exactly.
        assertEquals(46.5 to 7.25, sent.latitude to sent.longitude)
    }

    @Test
    fun predefinedMessageIsAddedAndDeleted() {
        linked()
        val dao = AppDatabase.getDatabase(app).messageDao()
        // A lambda, so each poll reads the DAO again.
        val titles = { runBlocking(Dispatchers.IO) { dao.getMessages() }.map { it.title } }
        ActivityScenario.launch(TelegramSettingsActivity::class.java)
        rule.onNodeWithText("Predefined messages").performScrollTo().performClick()
        waitFor("Take-off")
        rule.onNodeWithText("Title").performTextInput("Landed")
        rule.onNodeWithText("Message").performTextInput("Landed in the valley")
        rule.onNodeWithText("Save").performClick()
        rule.waitUntil(5000) { "Landed" in titles() }
        rule.onAllNodesWithContentDescription("Delete")[0].performClick()
        rule.onNodeWithText("Delete").performClick()
        // Adding Landed and deleting one row leaves 2, so the list held 2 entries before the add:
        // 2 + 1 - 1 = 2.
        rule.waitUntil(5000) { titles().size == 2 }
    }

    @Test
    fun stubStoppedShowsError() {
        linked()
        // The bot is known, so the chats are fetched; the chats stored before stay for an offline open.
        SettingsRepository.saveBotInfo(TelegramBotInfo("air3bot", "air3bot", "1000"))
        SettingsRepository.saveChats(listOf(TelegramChat("-100", "Club", true)))
        // The stub is stopped before launch, so every request fails.
        stub.stop()
        ActivityScenario.launch(TelegramSettingsActivity::class.java)
        rule.onNodeWithText("Telegram chats").performClick()
        waitFor("Network error")
        waitFor("cannot load the chats")
        // The refresh on resume may still be fetching with the cache cleared; its failure puts the chats back too.
        rule.waitUntil(5000) { SettingsRepository.getCachedChats().isNotEmpty() }
        // Only the chat saved before the failure is expected back.
        assertEquals(listOf("-100"), SettingsRepository.getCachedChats().map { it.chatId })
    }
}
