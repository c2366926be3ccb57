package io.trtc.tuikit.atomicxcore.api.live.deprecated

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.R
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.impl.view.live.ActionCallbackAdapter
import io.trtc.tuikit.atomicxcore.impl.view.live.CoHostController
import io.trtc.tuikit.atomicxcore.impl.view.live.LiveCoreViewImplObserverDeprecated
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Base of the live core view: the live it shows, its state and the local devices of a co-guest.
 */
open class LiveCoreViewDeprecated @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    internal var liveId: String = ""
    internal val coreStateProvider = CoHostController(context)
    internal val callbackHandler = LiveCoreViewImplObserverDeprecated().also { it.viewRef = WeakReference(this) }
    internal val coreState get() = coreStateProvider.coreState

    // Whether a co-guest opens the camera / microphone on being accepted, and stops them on being kicked off the seat.
    var coGuestAutoOpenCamera = false
    var coGuestAutoOpenMicrophone = false

    // Shown for the local camera while it is muted: the big one while one user is seated, else the small one.
    var bigPlaceholderBitmap: Bitmap? = BitmapFactory.decodeResource(resources, R.drawable.livecoreview_placeholder_big)
    var smallPlaceholderBitmap: Bitmap? = BitmapFactory.decodeResource(resources, R.drawable.livecoreview_placeholder_small)

    fun startCamera(useFrontCamera: Boolean, callback: TUIRoomDefine.ActionCallback?) {
        DeviceStore.shared().openLocalCamera(useFrontCamera, ActionCallbackAdapter(callback))
    }

    fun stopCamera() {
        DeviceStore.shared().closeLocalCamera()
    }

    fun startMicrophone(callback: TUIRoomDefine.ActionCallback?) {
        DeviceStore.shared().openLocalMicrophone(ActionCallbackAdapter(callback))
    }

    fun stopMicrophone() {
        DeviceStore.shared().closeLocalMicrophone()
    }

    companion object {
        /**
         * Sets the layout template of co-host connections started afterwards.
         */
        @JvmStatic
        fun setCoHostTemplateId(templateId: Int) {
            val request = JSONObject()
                .put("api", "setCoHostLayoutTemplateId")
                .put("params", JSONObject().put("templateId", templateId))
            TUIRoomEngine.sharedInstance().callExperimentalAPI(request.toString(), null)
        }
    }
}
