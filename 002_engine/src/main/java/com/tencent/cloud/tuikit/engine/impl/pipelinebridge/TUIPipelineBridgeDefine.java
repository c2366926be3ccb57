// Types shared by the pipeline bridge and its callers.
package com.tencent.cloud.tuikit.engine.impl.pipelinebridge;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public class TUIPipelineBridgeDefine {

    /**
     * getValue gives the int code of a pipeline type; Room, code 0, is the only one.
     */
    public enum PipelineType {
        Room(0);

        int mValue;

        PipelineType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * A single callback carries the error, a message and the result as a JSON string.
     */
    public interface APICallRespondCallback {
        void onCallback(TUICommonDefine.Error error, String message, String jsonData);
    }
}
