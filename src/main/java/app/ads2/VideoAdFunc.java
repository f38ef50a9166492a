/*
 * Follows the same load, show and close flow as the interstitial slot, but for an AppLovin MAX
 * rewarded ad, so the close reports whether a reward was granted. beginShow resets rewarded to
 * false, and setRewarded can raise it before the close arrives.
 */
package app.ads2;

import com.applovin.mediation.ads.MaxRewardedAd;

import ads3.AdManager;

import app.ads.AdFormat;
import app.ads.RewardedAdListener;

import com.badlogic.gdx.Gdx;

import app.functional.ValueAction;

import logging.Log;

public class VideoAdFunc extends AdFunc {
  private static final String TAG = "ADFuncVideo";

  protected String adUnitId;

  protected RewardedAdListener adListener;
  protected MaxRewardedAd rewardedAd;

  public VideoAdFunc() {}

  @Override
  public void onAdClosed() {
    if (this.showing) {
      Log.log(TAG, "AdClosed END CALL isRewarded[", this.rewarded, "]");
      final ValueAction<Boolean> callback = this.closeCallback;
      // Captured so the posted runnable reports the value held at close time, even if rewarded
      // changes before it runs.
      boolean isRewarded = this.rewarded;
      if (callback != null) {
        Gdx.app.postRunnable(() -> callback.call(isRewarded));
      }
      this.closeCallback = null;
      this.showing = false;
    }
  }

  @Override
  public AdFormat getAdType() {
    return AdFormat.Video;
  }

  @Override
  public boolean isReady() {
    return this.rewardedAd != null && this.rewardedAd.isReady();
  }

  @Override
  public void load() {
    if (this.loading) return;
    if (this.adUnitId == null || this.adUnitId.isEmpty()) {
      Log.log(TAG, "广告ID没有配置,不进行加载");
      return;
    }
    if (this.rewardedAd != null && this.rewardedAd.isReady()) {
      return;
    }
    if (this.helper == null) {
      Log.log(TAG, "adHelper 没有配置,不进行加载");
      return;
    }
    Log.log(TAG, "[", this, "]加载广告...");
    this.loading = true;
    if (this.adListener == null) {
      this.adListener = new RewardedAdListener(this);
    }
    // getInstance returns the SDK's shared rewarded ad for this unit ID, so repeated loads may
    // reuse one object; the listener is set again each time.
    this.rewardedAd = MaxRewardedAd.getInstance(this.adUnitId, this.helper.getActivity());
    this.rewardedAd.setListener(this.adListener);
    this.rewardedAd.loadAd();
  }

  @Override
  public void show(ValueAction<Boolean> callback) {
    // Not ready or already showing: the callback gets false at once and state is untouched.
    if (this.rewardedAd == null || !this.rewardedAd.isReady() || this.showing) {
      Log.log(TAG,
          "[",
          this,
          "]没有广告[",
          this.rewardedAd == null,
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
    this.rewardedAd.showAd();
  }

  @Override
  public String toString() {
    return "ADFuncVideo{@" + this.adUnitId + "}";
  }

  public VideoAdFunc(AdManager adManager, String adUnitId) {
    super(adManager);
    this.adUnitId = adUnitId;
    Log.log(TAG, "创建广告对象[", this, "] ID[", adUnitId, "]");
  }
}
