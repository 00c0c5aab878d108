/*
 * Wraps one object in delegate and uses the integer kind to choose which role the instance plays,
 * so a single class can serve as a content-info builder and view, an inset listener, a
 * swipe-dismiss action, a profile-install result sink, a remote call, a menu hover listener, a
 * task listener, a growable list and a metadata bundle writer. Each constructor sets kind and
 * stores or builds the delegate, and each method then casts delegate to the type it needs. A
 * method called on an instance built for a different role fails with ClassCastException, so
 * callers must pair each method with the matching constructor. Among the methods, only toString
 * and notifyListener read kind.
 */
package app.compat

import actions.ViewHandler
import android.content.ClipData
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputContentInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.n_2
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.Y_2
import androidx.fragment.app.v
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.work.x_2
import api.AppStrings
import api.ListenerToken
import api.RemoteOperation
import com.google.android.gms.location.LocationResult
import com.google.android.material.behavior.SwipeDismissBehavior
import com.xc.air3xctaddon.instantlift.audio.SoundParameters
import com.xc.air3xctaddon.instantlift.audio.VarioSoundType
import com.xc.air3xctaddon.instantlift.data.preferences.SoundConfig
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import commands.ViewCommand
import emoji.EditTextWatcher
import emoji.TextViewHelper
import emoji.WatcherEditableFactory
import menu.CascadingPopup
import menu.MenuItemModel
import menu.MenuModel
import menu.PopupMenuInfo
import model.ButtonContents
import service.ServiceClient
import service.ServiceProxy
import tasks.SuccessListener
import tasks.SuccessListenerEntry
import tasks.TaskCallback
import tasks.TaskExecutors
import tasks.TaskImpl
import tasks.TaskSource
import text.EditTextHelper
import ui.PredefinedMessage
import util.Checks
import widget.MenuHoverListener
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlin.Triple

class CompatWrapper : OnApplyWindowInsetsListener, AppStrings, SuccessListener, ViewHandler, ViewCommand,
    androidx.core.view.c_2, androidx.core.view.e_2, androidx.profileinstaller.d_2,
    RemoteOperation, MenuHoverListener {

    // Selects which role this instance plays for the wrapped object
    @JvmField
    val kind: Int
    /**
     * The wrapped object, mutable and nullable; every method casts it without checking, so its
     * runtime type must match the role chosen by kind.
     */
    @JvmField
    var delegate: Any?

    constructor(capacity: Int) : this(ArrayList<Any?>(capacity), 29)

    /**
     * Stores the object and kind as given without validation, and most other constructors end
     * here; for example, capacity 4 yields an empty ArrayList of capacity 4 with kind 29, which is
     * the list that addItem and addSpread expect.
     */
    constructor(o: Any?, kind: Int) {
        this.kind = kind
        this.delegate = o
    }

    constructor(soundPreferences: SoundPreferences) : this(soundPreferences, 23)

    /**
     * The byte is never read and only tells this overload apart; kind 8 builds a TaskImpl for
     * schedule, 13 a Bundle for putBitmap and putRating, 19 the value of x_2.J on the main looper,
     * and any other kind leaves delegate null.
     */
    constructor(marker: Byte, kind: Int) : this(
        when (kind) {
            8 -> TaskImpl()
            13 -> Bundle()
            19 -> x_2.J(Looper.getMainLooper())
            else -> null
        },
        kind
    )

    constructor(textView: TextView) {
        this.kind = 11
        // Checks for null before kind 11 wraps the view in a TextViewHelper.
        Checks.checkNotNull(textView, "textView cannot be null")
        this.delegate = TextViewHelper(textView)
    }

    /**
     * Kind 10 attaches an EditTextWatcher to the field and keeps both the field and the watcher in
     * the EditTextHelper that becomes the delegate.
     */
    constructor(editText: EditText) {
        this.kind = 10
        Checks.checkNotNull(editText, "editText cannot be null")
        val helper = EditTextHelper()
        helper.editText = editText
        val watcher = EditTextWatcher(editText)
        helper.textWatcher = watcher
        editText.addTextChangedListener(watcher)
        // Lazily creates the shared editable factory
        if (WatcherEditableFactory.sInstance == null) {
            // Double-checked locking: the outer test avoids the lock once the factory exists, and
            // the inner test stops two threads that both passed the outer one from each publishing
            // a factory.
            synchronized(WatcherEditableFactory.sLock) {
                if (WatcherEditableFactory.sInstance == null) {
                    val factory = WatcherEditableFactory()
                    // If the class lookup fails, the error is swallowed and sWatcherClass stays
                    // unset, but the factory is still published so later fields reuse it.
                    try {
                        WatcherEditableFactory.sWatcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (_: Throwable) {
                    }
                    WatcherEditableFactory.sInstance = factory
                }
            }
        }
        // Every wrapped EditText receives this same shared factory instance.
        editText.setEditableFactory(WatcherEditableFactory.sInstance)
        this.delegate = helper
    }

    /**
     * The cast makes a non-null argument of any other type throw at once; kind 5 is the role
     * requestPermission casts for.
     */
    constructor(inputContentInfo: Any?) : this(inputContentInfo as InputContentInfo?, 5)

    constructor(info: ContentInfo) : this(info, 15)

    /**
     * Kind 14 keeps the value n_2.c returns for the clip and flags; g, setExtras, setFlags and
     * build cast it to ContentInfo.Builder.
     */
    constructor(data: ClipData, flags: Int) : this(n_2.c(data, flags), 14)

    override fun g(uri: Uri?) { n_2.i(delegate as ContentInfo.Builder, uri) }
    override fun setExtras(bundle: Bundle?) { n_2.j(delegate as ContentInfo.Builder, bundle) }
    override fun setFlags(flags: Int) { n_2.h(delegate as ContentInfo.Builder, flags) }
    /**
     * The built ContentInfo goes through the kind-15 constructor, so the returned compat object
     * answers getClip, getFlags, j and i.
     */
    override fun build(): ContentInfoCompat =
        ContentInfoCompat(CompatWrapper((delegate as ContentInfo.Builder).build()))

    override fun getClip(): ClipData? = (delegate as ContentInfo).clip
    override fun getFlags(): Int = (delegate as ContentInfo).flags
    override fun j(): Int = (delegate as ContentInfo).source
    /**
     * Only kind 15 prints the wrapped ContentInfo; every other kind falls back to the default
     * identity string.
     */
    override fun toString(): String = when (kind) {
        15 -> "ContentInfoCompat{${delegate as ContentInfo}}"
        else -> super.toString()
    }
    override fun i(): ContentInfo = delegate as ContentInfo

    /**
     * Work happens only when the insets differ from those stored in layout.y, so repeated
     * identical dispatches skip the layout pass. layout.z records whether insets.d() is positive,
     * and the layout is set to not draw only when that is false and it has no background. The
     * insets are returned unchanged either way.
     */
    override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat?): WindowInsetsCompat? {
        val layout = this.delegate as CoordinatorLayout
        if (!Objects.equals(layout.y, insets)) {
            layout.y = insets
            val hasInsets = insets!!.d() > 0
            layout.z = hasInsets
            layout.setWillNotDraw(!hasInsets && layout.background == null)
            val impl = insets.a
            if (!impl.n()) {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val view = layout.getChildAt(i)
                    if (view.fitsSystemWindows && (view.layoutParams as ChildLayoutParams).behavior != null
                        && impl.n()
                    ) {
                        break
                    }
                }
            }
            layout.requestLayout()
        }
        return insets
    }

    override fun perform(view: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        val behavior = this.delegate as SwipeDismissBehavior<View>
        // Only when behavior.r(view) holds does the view move a full width sideways and turn fully
        // transparent, returning true; otherwise nothing changes and false is returned.
        return if (behavior.r(view)) {
            val isRtl = view.layoutDirection == 1
            val swipeDirection = behavior.d
            // Layout direction 1 is right-to-left. d of 0 in RTL or 1 in LTR moves the view left:
            // a 300-pixel LTR view with d 1 is offset by -300. Every other pairing moves it right
            // by its width.
            val direction = if ((swipeDirection == 0 && isRtl) || (swipeDirection == 1 && !isRtl)) {
                -view.width
            } else {
                view.width
            }
            view.offsetLeftAndRight(direction)
            view.alpha = 0.0f
            true
        } else {
            false
        }
    }

    /**
     * Code 9 and any unlisted code log an empty message. Codes 6 to 8 log as errors with data cast
     * to Throwable, so for those codes data must be a Throwable or null. The raw code is then set
     * on the receiver.
     */
    override fun b(code: Int, data: Serializable?) {
        val result = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", result, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", result)
        }
        (this.delegate as ProfileInstallReceiver).setResultCode(code)
    }

    override fun f() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * The parcel holds the proxy's interface token, then a flag: 0 when no ButtonContents is held,
     * or 1 followed by the contents.
     */
    override fun accept(client: Any?, source: Any?) {
        val serviceClient = client as ServiceClient
        val taskCompletionSource = source as TaskSource
        val localBinder = serviceClient.p() as ServiceProxy
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(localBinder.descriptor)
        val buttonContents = delegate as ButtonContents?
        if (buttonContents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            buttonContents.writeToParcel(parcel, 0)
        }
        // Because the call is one-way, no reply parcel is passed. finally recycles the parcel even
        // if transact throws, and in that case the task result is never set.
        try {
            localBinder.remote.transact(1, parcel, null, 1) // 1 = FLAG_ONEWAY
        } finally {
            parcel.recycle()
        }
        taskCompletionSource.task.setResult(null)
    }

    /**
     * Cancels only callbacks posted with this menu as the token, which matches the token
     * onItemHoverEnter uses.
     */
    override fun onItemHoverExit(menu: MenuModel?, item: MenuItemModel?) {
        (delegate as CascadingPopup).subMenuHoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun onItemHoverEnter(menu: MenuModel?, item: MenuItemModel?) {
        val popup = delegate as CascadingPopup
        val handler = popup.subMenuHoverHandler
        // Clears every pending hover callback, for all menus, before scheduling a new one.
        handler.removeCallbacksAndMessages(null)
        val list = popup.showingMenus
        // Menus are matched by identity; if the hovered menu is not among the showing popups,
        // nothing is scheduled.
        val startIndex = list.indexOfFirst { (it as PopupMenuInfo).menu === menu }
        if (startIndex == -1) {
            return
        }
        // The popup after the hovered one, or null when it is last; in a list of 3, index 2 gives
        // null.
        val nextProxy = if (startIndex + 1 < list.size) list[startIndex + 1] as PopupMenuInfo else null
        val runnable = Y_2(this, nextProxy, item, menu)
        // postAtTime measures against uptimeMillis, so the Y_2 runnable fires about 200 ms after
        // the hover and is tagged with menu for cancellation.
        val postAt = SystemClock.uptimeMillis() + 200
        handler.postAtTime(runnable, menu, postAt)
    }

    override fun notifyListener(listener: Any?) {
        when (kind) {
            // Kind 20 passes the last location to callback.a.b, or null when the result is empty;
            // for three locations, index 2 is used. It then calls client.w with a new
            // ListenerToken and TaskSource, and drops any RemoteException.
            20 -> {
                val callback = listener as com.google.android.gms.internal.location.e_2
                val locationResult = delegate as LocationResult
                val locations: List<Location> = locationResult.l
                val last = if (locations.isEmpty()) null else locations[locations.size - 1]

                callback.a.b(last)
                try {
                    val client = callback.b
                    val name = "GetCurrentLocation"
                    require(!TextUtils.isEmpty(name)) { "Listener type must not be empty" }
                    client.w(ListenerToken(callback), false, TaskSource())
                } catch (_: RemoteException) {
                    // ignored
                }
            }

            else -> {
                ((delegate as com.google.android.gms.internal.location.i)
                    .m.m as TaskSource).setResult(null)
            }
        }
    }

    /**
     * The result is ignored; schedule builds kind-7 instances so that a successful task triggers
     * onDone on the wrapped callback.
     */
    override fun onSuccess(result: Any?) {
        (this.delegate as TaskCallback).onDone()
    }

    /**
     * Appends to the kind-29 list; null elements are kept.
     */
    fun addItem(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (delegate as ArrayList<Any?>).add(value)
    }

    fun addSpread(spread: Any?) {
        // A null spread adds nothing.
        if (spread == null) return
        @Suppress("UNCHECKED_CAST")
        val list = delegate as ArrayList<Any?>
        // Arrays grow capacity once before a bulk add. Collection is tested before Iterable so
        // sized collections use addAll. Plain Iterables and Iterators are copied element by
        // element, and an Iterator is left exhausted.
        when (spread) {
            is Array<*> -> {
                if (spread.isNotEmpty()) {
                    list.ensureCapacity(list.size + spread.size)
                    Collections.addAll(list, *spread)
                }
            }
            is Collection<*> -> list.addAll(spread)
            is Iterable<*> -> {
                for (element in spread) {
                    list.add(element)
                }
            }
            is Iterator<*> -> {
                val iterator = spread as Iterator<Any?>
                while (iterator.hasNext()) {
                    list.add(iterator.next())
                }
            }
            else -> {
                // Any other type, such as a Map, is rejected.
                throw UnsupportedOperationException(
                    "Don't know how to spread " + spread.javaClass.toString()
                )
            }
        }
    }

    fun hideKeyboard() {
        // Does nothing when no view is held; otherwise it asks the input method service to hide
        // the keyboard for that view's window token, with no flags.
        val focusView = delegate as View? ?: return
        val imm = focusView.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
        imm.hideSoftInputFromWindow(focusView.windowToken, 0)
    }

    fun flushPending() {
        val owner = delegate as v
        owner.v.O()
    }

    /**
     * Wraps the listener as a kind-7 instance and queues it on the default executor.
     * flushIfComplete runs after the entry is added so that it can see the new listener.
     */
    fun schedule(listener: TaskCallback) {
        val task = delegate as TaskImpl
        val wrapped = CompatWrapper(listener, 7)
        val executor = TaskExecutors.DEFAULT_EXECUTOR
        task.listenerQueue.add(SuccessListenerEntry(executor, wrapped))
        task.flushIfComplete()
    }

    fun requestPermission() {
        val inputContentInfo = delegate as InputContentInfo
        inputContentInfo.requestPermission()
    }

    /**
     * A name listed in MediaMetadataCompat.o must map to 2 to accept a Bitmap; unlisted names skip
     * the check. A null bitmap is stored as a null entry.
     */
    fun putBitmap(name: String, bitmap: Bitmap?) {
        val keyTypes = MediaMetadataCompat.o
        if (keyTypes.containsKey(name) && (keyTypes.get(name) as Int) != 2) {
            throw IllegalArgumentException(
                "The " + name + " key cannot be used to put a Bitmap"
            )
        }
        (delegate as Bundle).putParcelable(name, bitmap)
    }

    fun putRating(name: String, value: RatingCompat) {
        val keyTypes = MediaMetadataCompat.o
        // Same key check as putBitmap, but the listed value must be 3; the stored value is
        // whatever value.b() returns, cast to Parcelable.
        if (keyTypes.containsKey(name) && (keyTypes.get(name) as Int) != 3) {
            throw IllegalArgumentException(
                "The " + name + " key cannot be used to put a Rating"
            )
        }
        val ratingBundle = value.b() as Parcelable
        (delegate as Bundle).putParcelable(name, ratingBundle)
    }

    fun requestFocusView() {
        // Does nothing when no view is held. A view in edit mode, or one that reports being a text
        // editor, requests focus and becomes the candidate; otherwise the focused view in its
        // hierarchy is used.
        val instance = delegate as View? ?: return
        val candidate = if (!instance.isInEditMode && !instance.onCheckIsTextEditor()) {
            instance.rootView.findFocus()
        } else {
            instance.requestFocus()
            instance
        }
        // With no focused view, the root's content view is the fallback. A kind-9
        // PredefinedMessage is posted only if the target exists and has window focus.
        val target = candidate ?: (instance.rootView.findViewById<View?>(android.R.id.content))
        if (target != null && target.hasWindowFocus()) {
            target.post(PredefinedMessage(target, 9))
        }
    }
}
