package app.callback;

import ads.AdType;
import ads2.AdResult;

/**
 * Type parameter T is not used by onResult.
 */
public interface ActionCallback<T> {
  void onResult(AdType adType, AdResult result);
}
