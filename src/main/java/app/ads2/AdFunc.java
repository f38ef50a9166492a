/*
 * Holds the shared state of one ad slot. Subclasses load an ad, start showing it through
 * beginShow, and report the close to the caller's callback with whether a reward was earned. The
 * showing, loading and rewarded flags are shared with subclasses, and setLoading and setRewarded
 * let outside code change them.
 */
package app.ads2;

import ads3.AdManager;

import com.badlogic.gdx.Gdx;

import app.ads.AdFormat;

import app.functional.ValueAction;

import logging.Log;

public abstract class AdFunc {
  protected AdManager helper;
  protected boolean rewarded;
  protected Object data;
  protected boolean showing;
  protected boolean loading;
  protected ValueAction<Boolean> closeCallback;

  public AdFunc() {}

  public Object getData() {
    return this.data;
  }

  public AdManager getHelper() {
    return this.helper;
  }

  /**
   * Marks the slot as showing and clears rewarded, so a reward from an earlier show is not
   * reported for this one. The callback is kept until the close is handled.
   */
  protected void beginShow(ValueAction<Boolean> closeEvent) {
    this.showing = true;
    this.rewarded = false;
    this.closeCallback = closeEvent;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public void setHelper(AdManager helper) {
    this.helper = helper;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  public void setRewarded(boolean rewarded) {
    this.rewarded = rewarded;
  }

  public AdFunc(AdManager adHelper) {
    this.helper = adHelper;
  }

  public abstract void onAdClosed();

  public abstract AdFormat getAdType();

  public abstract boolean isReady();

  public abstract void load();

  public abstract void show(ValueAction<Boolean> closeEvent);

  /**
   * Logs the close, clears showing and posts the stored callback to the libGDX render thread with
   * the current rewarded flag. Unlike the subclasses' onAdClosed, it leaves closeCallback set.
   */
  protected ValueAction<Boolean> closeListener = new ValueAction<Boolean>() {
    @Override
    public void call(Boolean value) {
      Log.log(AdFunc.class, "[", AdFunc.this.getAdType(), "]当前广告被关闭.回调后续.");
      AdFunc.this.showing = false;
      if (AdFunc.this.closeCallback != null)
        Gdx.app.postRunnable(
            () -> AdFunc.this.closeCallback.call(AdFunc.this.rewarded));
    }
  };
}
