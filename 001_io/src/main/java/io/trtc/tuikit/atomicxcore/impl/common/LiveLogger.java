/*
 * Sends log messages for one tag to the TRTC SDK as a "TuikitLog" experimental API call, with
 * module "AtomicXCore-Live" and the tag used as the file field.
 */
package io.trtc.tuikit.atomicxcore.impl.common;

import android.content.Context;
import android.util.Log;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.trtc.TRTCCloud;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveLogger {
  public final String tag;

  public LiveLogger(String tag) {
    this.tag = tag;
  }

  public void log(int level, String message) {
    String module = "AtomicXCore-Live";
    String file = this.tag;
    Context context = ContextUtils.getApplicationContext();
    // When no context is set, one attempt is made to initialise it from native code; if the
    // context is still null, the message is dropped.
    if (context == null) {
      ContextUtils.initContextFromNative("liteav");
      context = ContextUtils.getApplicationContext();
    }

    if (context != null) {
      try {
        JSONObject params = new JSONObject();
        params.put("level", level);
        params.put("message", message);
        params.put("module", module);
        params.put("file", file);
        // The line is always 0 because the source position comes from the tag, not from the stack.
        params.put("line", 0);

        JSONObject json = new JSONObject();
        json.put("api", "TuikitLog");
        json.put("params", params);

        TRTCCloud trtc = TRTCCloud.sharedInstance(context);
        trtc.callExperimentalAPI(json.toString());
      } catch (JSONException exception) {
        // JSON failures go to the Android log and are not thrown to the caller.
        Log.e("TuikitLog-log", exception.toString());
      }
    }
  }
}
