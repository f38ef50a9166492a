/*
 * Progress listener that adds up elapsed time. Once the interval is reached, billing is ready and
 * the game renderer exists, it queues an AdTimerTask on the renderer, and that task removes this
 * listener from AdProvider.
 */
package platform;

import app.screen.GameApp;

import ui.gesture.ProgressListener;

class AdTimerListener implements ProgressListener {
    final PlatformBridge bridge;

    AdTimerListener(PlatformBridge ctx) {
        this.bridge = ctx;
    }

    @Override
    public void onProgress(float delta) {
        elapsed += delta;
        // checks once per interval whether the timer task should be queued
        if (elapsed >= interval) {
            elapsed = 0;
            // elapsed is reset even when these checks fail, so the next attempt waits another full
            // interval.
            if (this.bridge.billing.isReady() && GameApp.instance != null && GameApp.getRenderer() != null) {
                GameApp.getRenderer().addAction(new AdTimerTask(this));
            }
        }
    }

    final float interval = 60;

    /**
     * Starts at the interval, so the very first onProgress call already passes the check.
     */
    float elapsed = interval;
    final ProgressListener listener = this;
}
