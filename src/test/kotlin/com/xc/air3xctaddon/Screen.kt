package com.xc.air3xctaddon

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app the way the launcher does: the package's MAIN/LAUNCHER intent. The main screen binds
 * VarioService: it gets [vario] (a created service's binder), or the bind fails when there is none.
 */
fun launchApp(vario: IBinder? = null): ActivityScenario<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    val varioComponent = ComponentName(context, VarioService::class.java)
    if (vario == null) shadowOf(context as Application).declareComponentUnbindable(varioComponent)
    else shadowOf(context as Application).setComponentNameAndServiceForBindService(varioComponent, vario)
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    return ActivityScenario.launch(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Every text on the screen, dialogs included, in drawing order. */
fun ComposeTestRule.screenTexts(): List<String> =
    onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

/** Runs the main looper and the UI until [condition] holds (up to 5 s); work on IO threads goes on meanwhile. */
fun ComposeTestRule.waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        // With no composition on screen, waitForIdle would first wait 2 s of real time for one to appear.
        if (windowRoots().any { it.hasComposeRoot() }) waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The root views of the windows on the screen: the activity's and the dialogs' above it. */
@Suppress("UNCHECKED_CAST")
private fun windowRoots(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val instance = global.getMethod("getInstance").invoke(null)
    return global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
}

private fun View.hasComposeRoot(): Boolean =
    this is ViewRootForTest || (this is ViewGroup && (0 until childCount).any { getChildAt(it).hasComposeRoot() })

/** Waits until [text] is on the screen. */
fun ComposeTestRule.waitForText(text: String) = waitFor(text) { screenTexts().any { it.contains(text) } }

/** Draws the activity and the windows above it (dialogs) into a PNG. */
fun writeScreenshot(activity: MainActivity, file: File) {
    val decor = activity.window.decorView
    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    val roots = windowRoots()
    decor.draw(canvas)
    // Dialog windows are centred over a dimmed screen, as the window manager shows them.
    for (root in roots.filter { it.isShown && it !== decor }) {
        canvas.drawColor(Color.argb(128, 0, 0, 0))
        canvas.save()
        canvas.translate((decor.width - root.width) / 2f, (decor.height - root.height) / 2f)
        root.draw(canvas)
        canvas.restore()
    }
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
