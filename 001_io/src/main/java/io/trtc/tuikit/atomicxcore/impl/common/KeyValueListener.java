/*
 * Callback that receives one key and an untyped value for each notification.
 */
package io.trtc.tuikit.atomicxcore.impl.common;

public interface KeyValueListener {
  void onKeyValue(String key, Object value);
}
