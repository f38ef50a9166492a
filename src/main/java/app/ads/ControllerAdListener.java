/*
 * Bridges AppLovin MAX ad callbacks to an AdFunc controller. A successful load clears the failure
 * count and the controller's loading flag. A hidden ad or a failed display requests the next ad at
 * once and then notifies the controller of the close. A failed load schedules a retry on the UI
 * thread, with a delay that grows each time. The loaded and failCount fields hold this listener's
 * own view of the current ad.
 */
package app.ads;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import app.ads2.AdFunc;
import logging.Log;

import java.util.concurrent.TimeUnit;

public class ControllerAdListener implements MaxAdListener {
    public final AdFunc controller;
    public final String tag;
    protected int failCount;
    protected boolean loaded;

    public ControllerAdListener(AdFunc _controller) {
        controller = _controller;
        String f = _controller.getAdType() != null ? _controller.getAdType().toString() : "";
        // Log prefix built from the controller's string form and its ad type; the type segment is
        // empty when getAdType returns null.
        this.tag = "MaxADL[" + _controller.toString() + "][" + f + "]";
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Resetting the count here means the next failure starts the backoff again at 2 seconds.
        failCount = 0;
        loaded = true;
        controller.setLoading(false);

        Log.log(this.tag, "广告加载完成!");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        Log.log(this.tag, "广告展示成功！");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        loaded = false;
        // The replacement load is requested before onAdClosed, so a new request is already under
        // way when the controller handles the close.
        controller.load();
        controller.onAdClosed();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        Log.log(this.tag, "点击广告！");
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        failCount++;
        // Exponential backoff for the retry, capped at 2^6 seconds
        final long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, failCount)));

        // Delays work out as: failCount 1 gives 2 s, 3 gives 8 s, and 6 or more stays at 64 s. The
        // Handler is created inside runOnUiThread, so it binds to the main thread's looper. The
        // loading flag is cleared right before load() is called again.
        controller.getHelper().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controller.setLoading(false);
                        controller.load();
                    }
                }, delay);
            }
        });

        Log.log(this.tag, "广告加载失败! code[", maxError.getCode(), "] msg[", maxError.getMessage(), "]");
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        loaded = false;
        controller.load();

        Log.log(this.tag, "广告展示失败! code[", maxError.getCode(), "] msg[", maxError.getMessage(), "]");
        controller.onAdClosed();
    }
}
