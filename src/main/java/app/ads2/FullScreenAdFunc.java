/*
 * Wraps an AppLovin MAX interstitial for one ad unit ID. load builds a new interstitial, attaches
 * the reused ControllerAdListener and starts loading. It skips the load while one is in flight,
 * when the ID or manager is missing, or when an ad is already ready. show either starts the ad
 * through beginShow or calls back false at once. onAdClosed then delivers true to the stored
 * callback and resets the showing state.
 */
package app.ads2;

import com.applovin.mediation.ads.MaxInterstitialAd;

import ads3.AdManager;

import app.ads.AdFormat;
import app.ads.ControllerAdListener;

import com.badlogic.gdx.Gdx;

import app.functional.ValueAction;

import logging.Log;

public class FullScreenAdFunc extends AdFunc {
  private static final String TAG = "ADFuncFullScreen";

  protected String adUnitId;

  protected ControllerAdListener adListener;
  protected MaxInterstitialAd interstitialAd;

  public FullScreenAdFunc() {}

  /**
   * Acts only while showing, so a repeated close notice does nothing. An interstitial always
   * reports true, whatever the rewarded flag holds.
   */
  @Override
  public void onAdClosed() {
    if (this.showing) {
      Log.log(TAG, "AdClosed END CALL");
      // Copied into a local because the field is cleared below, before the posted runnable runs.
      final ValueAction<Boolean> callback = this.closeCallback;
      if (callback != null) {
        // Posted through Gdx rather than called inline, so the caller runs after this close
        // handler has finished resetting state.
        Gdx.app.postRunnable(() -> callback.call(true));
      }
      this.closeCallback = null;
      this.showing = false;
    }
  }

  @Override
  public AdFormat getAdType() {
    return AdFormat.FullScreen;
  }

  @Override
  public boolean isReady() {
    return this.interstitialAd != null && this.interstitialAd.isReady();
  }

  @Override
  public void load() {
    // This class only ever sets loading to true; setLoading is the only way shown to clear it, so
    // a stuck flag blocks every later load.
    if (this.loading) return;
    if (this.adUnitId == null || this.adUnitId.isEmpty()) {
      Log.log(TAG, "广告ID没有配置,不进行加载");
      return;
    }
    if (this.interstitialAd != null && this.interstitialAd.isReady()) {
      return;
    }
    if (this.helper == null) {
      Log.log(TAG, "adHelper 没有配置,不进行加载");
      return;
    }
    Log.log(TAG, "[", this, "]加载广告...");
    this.loading = true;
    // The listener is kept across loads; a fresh ad object is created each load, replacing the
    // previous interstitial.
    if (this.adListener == null) {
      this.adListener = new ControllerAdListener(this);
    }
    // helper is known to be non-null here because of the guard above, and getActivity is called on
    // it.
    this.interstitialAd = new MaxInterstitialAd(this.adUnitId, this.helper.getActivity());
    this.interstitialAd.setListener(this.adListener);
    this.interstitialAd.loadAd();
  }

  @Override
  public void show(ValueAction<Boolean> callback) {
    // If there is no ready ad or one is already showing, the callback gets false synchronously on
    // the calling thread and no state changes.
    if (this.interstitialAd == null || !this.interstitialAd.isReady() || this.showing) {
      Log.log(TAG,
          "[",
          this,
          "]没有广告[",
          this.interstitialAd == null,
          "]或者正在显示[",
          this.showing,
          "]! 但是被调用显示,直接进行回调.");
      if (callback != null) {
        callback.call(false);
      }
      return;
    }
    Log.log(TAG, "[", this, "] 显示广告>");
    this.beginShow(callback);
    this.interstitialAd.showAd();
  }

  @Override
  public String toString() {
    return "ADFuncFullScreen{@" + this.adUnitId + "}";
  }

  public FullScreenAdFunc(AdManager adHelper, String adUnitId) {
    super(adHelper);
    this.adUnitId = adUnitId;
    Log.log(TAG, "创建广告对象[", this, "] ID[", adUnitId, "]");
  }
}
