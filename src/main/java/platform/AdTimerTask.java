/*
 * Action queued by AdTimerListener; when executed it unregisters that listener from AdProvider,
 * which stops further checks.
 */
package platform;

import app.action.CallAction;

import platform.AdProvider;

class AdTimerTask extends CallAction {
    final AdTimerListener timerListener;

    AdTimerTask(AdTimerListener adTimerListener) {
        this.timerListener = adTimerListener;
    }

    @Override
    public void execute() {
        AdProvider.instance.removeUpdateListener(this.timerListener.listener);
    }
}
