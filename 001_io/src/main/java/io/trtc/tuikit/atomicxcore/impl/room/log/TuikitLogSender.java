/*
 * Sends one log message with a numeric level into the TRTC SDK. It wraps the message in a JSON
 * "TuikitLog" request tagged with the module and the file name given at construction, and passes
 * that request to TRTCCloud's experimental API.
 */
package io.trtc.tuikit.atomicxcore.impl.room.log;

import android.content.Context;
import android.util.Log;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.trtc.TRTCCloud;

import org.json.JSONException;
import org.json.JSONObject;

public final class TuikitLogSender {
    public final String fileName;

    public TuikitLogSender(String fileName) {
        this.fileName = fileName;
    }

    public final void sendLog(int level, String message) {
        String module = "AtomicXCore";
        String logFileName = fileName;
        // If no application context is registered yet, it asks the native layer to initialize one.
        // If the context is still null after that, the message is dropped without any error.
        Context context = ContextUtils.getApplicationContext();
        if (context == null) {
            ContextUtils.initContextFromNative("liteav");
            context = ContextUtils.getApplicationContext();
        }
        if (context != null) {
            try {
                JSONObject tuikitLog = new JSONObject();
                tuikitLog.put("level", level);
                tuikitLog.put("message", message);
                tuikitLog.put("module", module);
                tuikitLog.put("file", logFileName);
                // The line field is always sent as 0.
                tuikitLog.put("line", 0);

                JSONObject logJson = new JSONObject();
                logJson.put("api", "TuikitLog");
                logJson.put("params", tuikitLog);
                TRTCCloud.sharedInstance(context).callExperimentalAPI(logJson.toString());
            } catch (JSONException e) {
                Log.e("Logger", e.toString());
            }
        }
    }
}
