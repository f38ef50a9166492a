/*
 * Extends the shared MAX listener with rewarded-video callbacks and keeps its load, retry and
 * close handling. Start and completion are only logged, while granting the reward sets the
 * controller's rewarded flag.
 */
package app.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.ads2.AdFunc;
import logging.Log;

public class RewardedAdListener extends ControllerAdListener implements MaxRewardedAdListener {

    public RewardedAdListener(AdFunc controller) {
        super(controller);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        Log.log(this.tag, "激励广告 开始播放");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        Log.log(this.tag, "激励广告 完成播放!");
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        Log.log(this.tag, "激励广告 发放奖励");
        controller.setRewarded(true);
    }
}
