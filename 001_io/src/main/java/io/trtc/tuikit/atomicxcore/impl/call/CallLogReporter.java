/*
 * Builds a JSON log record tagged with module "call_state" and passes it to the TRTC SDK's
 * experimental API, adding a source file and line read from the current thread's stack. Nothing is
 * sent if no application context can be obtained. JSON errors go to the Android log instead of
 * being thrown.
 */
package io.trtc.tuikit.atomicxcore.impl.call;

import android.content.Context;
import android.util.Log;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.trtc.TRTCCloud;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CallLogReporter {

  // Sends a log line to the TRTC SDK through its "TuikitLog" experimental API.
  public static void log(int level, String message) {
    Context context = ContextUtils.getApplicationContext();
    // If no context is set yet, one attempt is made to initialise it from native code under
    // "liteav" before giving up.
    if (context == null) {
      ContextUtils.initContextFromNative("liteav");
      context = ContextUtils.getApplicationContext();
    }
    if (context == null) {
      return;
    }

    try {
      JSONObject params = new JSONObject();
      params.put("level", level);
      params.put("message", message);
      params.put("module", "call_state");

      // Source file and line are taken from stack frame 5.
      StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
      String file;
      // A stack of fewer than six frames has no index 5, so the file falls back to an empty
      // string.
      if (stackTrace.length < 6) {
        file = "";
      } else {
        file = stackTrace[5].getFileName();
        if (file == null) {
          file = "";
        }
      }
      params.put("file", file);

      // The stack is captured a second time to get the line number; with fewer than six frames the
      // line is 0.
      StackTraceElement[] lineStackTrace = Thread.currentThread().getStackTrace();
      int line;
      if (lineStackTrace.length < 6) {
        line = 0;
      } else {
        line = lineStackTrace[5].getLineNumber();
      }
      params.put("line", line);

      JSONObject json = new JSONObject();
      json.put("api", "TuikitLog");
      json.put("params", params);

      TRTCCloud.sharedInstance(context).callExperimentalAPI(json.toString());
    } catch (JSONException exception) {
      Log.e("Logger", exception.toString());
    }
  }
}
