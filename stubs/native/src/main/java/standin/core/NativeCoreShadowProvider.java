// Stand-in for the engine's native core library: tells Robolectric which engine classes get their native methods from
// a shadow. Each class X listed below is shadowed by <package of X>.ShadowX (in stubs/native).
package standin.core;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NativeCoreShadowProvider implements ShadowProvider {
    private static final String[] SHADOWED = {
            "com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni",
            "com.tencent.cloud.tuikit.engine.impl.pipelinebridge.TUIPipelineBridge",
            "com.tencent.cloud.tuikit.engine.extension.internal.TUILiveListManagerJni",
            "com.tencent.cloud.tuikit.engine.trtc.adapter.TRTCMethodChannel",
            // Extension managers and the call engine (helper "extensions"): one line per shadowed class.
            "com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerJni",
            "com.tencent.cloud.tuikit.engine.extension.internal.TUILiveBattleManagerJni",
            "com.tencent.cloud.tuikit.engine.extension.internal.TUILiveGiftManagerJni",
            "com.tencent.cloud.tuikit.engine.extension.internal.TUILiveLayoutManagerJni",
            "com.tencent.cloud.tuikit.engine.extension.internal.TUIRoomDeviceManagerJni",
            "com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceListManagerJni",
            "com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceInvitationManagerJni",
            "com.tencent.cloud.tuikit.engine.impl.call.TUICallEngineJni",
    };

    @Override
    public void reset(ClassTracker classTracker) {
        RoomCloud.reset();
        LiveCloud.reset();
        ConferenceCloud.reset();
        CallCloud.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"com.tencent.cloud.tuikit.engine"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        List<Map.Entry<String, String>> shadows = new ArrayList<>();
        for (String name : SHADOWED) {
            int dot = name.lastIndexOf('.');
            shadows.add(new AbstractMap.SimpleImmutableEntry<>(name,
                    name.substring(0, dot + 1) + "Shadow" + name.substring(dot + 1)));
        }
        return shadows;
    }
}
