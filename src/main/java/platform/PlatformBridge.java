/*
 * Android implementation of PlatformApi that connects the game to ads, billing, analytics and
 * device services. The constructor does the setup: it installs the log delegate, registers two ad
 * units and starts the ad SDK. It then collects SKU ids from ShopProduct and creates the billing
 * client, with listeners for order logs, revenue, network checks, purchase completion and order
 * results. A purchase runs purchase, then a one-second delayed startPurchase, then
 * PurchaseCallback. Order check results reach showLevelResult, which posts a LevelResultRunnable.
 * Showing an ad switches the app-wide ad flag on first and off again in the result callback.
 */
package platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import ads3.AdManager;

import analytics.Analytics;

import app.analytics.TrackerHolder;

import app.toolkit.AppInfo;
import app.toolkit.StringUtils;

import app.ui2.HintPopup;

import callback.BiCallback;
import callback.Callback;
import callback.ResultCallback;

import com.badlogic.gdx.services.PlayerInfo;
import com.bellelio.marble.blast.friends.GameActivity;

import config.ChannelConfig;

import app.log.DebugLog;

import data.store.ResourceCache;

import platform.AdProvider;
import com.badlogic.gdx.Screen;
import engine.PlatformApi;
import com.badlogic.gdx.Gdx;

import game.core.PurchaseHelper;

import game2.ShopProduct;

import game3.CallbackHolder;
import game3.DebugMenu;

import billing.BillingLogger;

import logging.Log;
import logging.LogDelegate;

import app.screen.GameApp;


import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlatformBridge implements PlatformApi {
    /**
     * Attached as data to both ad units created in the constructor.
     */
    private final Object lock = new Object();

    public final GameActivity activity;
    public final AdManager adController;
    public final BillingLogger billing;

    public PlatformBridge(GameActivity activity) {
        this.activity = activity;
        // Replaces the global Log delegate so shared log output goes to DebugLog; the most
        // recently constructed bridge sets it.
        Log.delegate = new LogDelegate() {
            @Override
            public void info(Object s, Object... args) {
                DebugLog.print(s, args);
            }

            @Override
            public void error(Object s, Object... args) {
                DebugLog.printError(s, args);
            }

            @Override
            public void debug(Object s, Object... args) {
                DebugLog.print(s, args);
            }
        };
        this.adController = new AdManager(activity, null);
        adController.newFullScreenAd("YOUR_INTERSTITIAL_AD_ID").setData(lock);
        adController.newVideoAd("YOUR_VIDEO_AD_ID").setData(lock);
        adController.initSdk();
        // Lets the debug menu open the ad SDK's debugger through this bridge's ad controller.
        CallbackHolder.callback = new Callback() {
            @Override
            public void invoke() {
                PlatformBridge.this.adController.showDebugger();
            }
        };
        int c = 0;
        Log.log("InitIAction", "初始化SKU..");
        File internalStorageDir = activity.getFilesDir();
        // Sized to the enum, so each ShopProduct id fills one slot in declaration order.
        final String[] skuIds = new String[ShopProduct.values().length];
        for (ShopProduct item : ShopProduct.values()) {
            skuIds[c++] = item.id;
        }
        DebugLog.printError("InitIAction", "END SKUs<<<<");
        ChannelConfig.channelTag = "petZM";
        // The channel is supplied by a method reference, so the player's user id is read whenever
        // billing calls it, not at construction.
        this.billing = BillingLogger.create(
                PlatformBridge::getChannel
                , AppInfo.getAppVersionTag(activity)
                , activity
                , skuIds
        );
        billing.setOrderLogListener(PlatformBridge::reportOrderLog);
        billing.setChannelName("examplestudio");
        billing.setPaySuccessListener(PlatformBridge::trackRevenue);
        billing.setNetworkChecker(this::isNetworkAvailable);
        billing.setPurchaseHandler(PurchaseHelper::completePurchase);
        billing.getOrderChecker().setBeginCallback(new EmptyCallback());
        billing.getOrderChecker().setEndCallback(new EmptyCallback());
        // Order check results go to showLevelResult, which moves the dialog work onto the render
        // thread.
        billing.getOrderChecker().setResultListener(this::showLevelResult);
        PurchaseHelper.setWaitListener(this::restorePurchases);
    }

    private static void reportOrderLog(String log) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("optLog", log);
        Analytics.getTracker().trackEvent("oderOptLog", props);
    }

    private void showLevelResult(Integer i) {
        // postRunnable runs the runnable on the libGDX render thread, where UI actors are changed.
        Gdx.app.postRunnable(new LevelResultRunnable(this, i));
    }

    private static void notifyInterstitialResult(ResultCallback<Boolean> callback, Boolean aBoolean) {
        // Turns the app-wide ad flag back off before the caller sees the result, matching the
        // setAdEnabled(true) in showInterstitialAd.
        app.toolkit.AdManager.setAdEnabled(false);
        callback.call(aBoolean);
    }

    private static void notifyVideoResult(ResultCallback<Boolean> callback, Boolean aBoolean) {
        app.toolkit.AdManager.setAdEnabled(false);
        callback.call(aBoolean);
    }

    private void startPurchase(String sku, BiCallback<String, String> callback1, String s1) {
        billing.purchase(sku, new PurchaseCallback(this, callback1), s1);
    }

    private static String getChannel() {
        return PlayerInfo.getUserId();
    }

    private static void trackRevenue(String orderId, String sku) {
        // The digits are treated as hundredths, so a parseDigits result of 600 logs 6.0.
        int rmb = StringUtils.parseDigits(sku);
        float money = rmb / 100f;
        TrackerHolder.getTracker().logPurchase(money, sku);
    }

    private void restorePurchases() {
        billing.getOrderChecker().checkOrders();
    }

    @Override
    public void showToast(String hint) {
        this.activity.showToast(hint);
    }

    @Override
    public Map<String, Boolean> getInstalledApps() {
        // Flags 0 lists every package; the FLAG_SYSTEM test drops system apps. The map holds only
        // user-installed packages, each mapped to true, and never contains false.
        final List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
        final HashMap<String, Boolean> result = new HashMap<String, Boolean>();
        for (PackageInfo info : packages) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.put(info.packageName, true);
            }
        }
        return result;
    }

    @Override
    public void rateApp() {
        activity.openRatePage();
    }

    @Override
    public Locale getLocale() {
        return Locale.CHINA;
    }

    @Override
    public void showInterstitialAd(String from, ResultCallback<Boolean> callback) {
        // Switched on before the ad shows, so the flag is set while the ad is up;
        // notifyInterstitialResult switches it off.
        app.toolkit.AdManager.setAdEnabled(true);
        adController.showFullScreen((b) -> notifyInterstitialResult(callback, b));
    }

    @Override
    public void showVideoAd(String from, ResultCallback<Boolean> callback) {
        app.toolkit.AdManager.setAdEnabled(true);
        adController.showVideo((b) -> notifyVideoResult(callback, b));
    }

    @Override
    public Screen createCountdown() {
        return new GameApp();
    }

    @Override
    public boolean isInterstitialAvailable() {
        // When nothing is ready, a load of all ads starts in the background and false is returned
        // at once, so callers need to check again later.
        boolean rtn = adController.isFullScreenReady();
        if (!rtn) {
            adController.loadAllAsync();
        }
        return rtn;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void clearCache() {
        final String path;
        // getDataDir exists from API 24; older versions use ApplicationInfo.dataDir instead.
        // Either way, the whole app data directory is deleted recursively.
        if (Build.VERSION.SDK_INT >= 24) {
            path = activity.getDataDir().getPath() + "/";
        } else {
            path = activity.getApplicationInfo().dataDir;
        }
        ResourceCache.deleteRecursively(new File(path));
    }

    @Override
    public void exit() {
        activity.exitApp();
    }

    @Override
    public String getBuildType() {
        return "TEST";
    }

    @Override
    public void loadAd() {
        adController.loadAllAsync();
    }

    @Override
    public void purchase(String sku, BiCallback<String, String> callback, String from) {
        // In debug mode the purchase reports success at once with the order id "Tester" and never
        // calls billing.
        if (DebugMenu.DebugLog.isDebugActive()) {
            callback.accept("Tester", sku);
            return;
        }
        DebugLog.printError(this, "Buy[", sku, "] from[", from, "]");
        HintPopup.showTip();

        // Shows the tip, then waits 1000 ms on the main looper before calling billing;
        // PurchaseCallback hides the tip on both success and failure.
        new Handler(activity.getMainLooper()).postDelayed(() -> startPurchase(sku, callback, from), 1000);
    }

    @Override
    public boolean isVideoAvailable() {
        boolean rtn = adController.isVideoReady();
        if (!rtn) {
            adController.loadAllAsync();
        }
        return rtn;
    }

    /**
     * Each call registers a new listener, and its AdTimerTask later removes only that listener.
     */
    public void scheduleAdTimer() {
        AdProvider.instance.addUpdateListener(new AdTimerListener(this));
    }


    /**
     * True only when an active network exists and reports itself available; any exception during
     * the lookup counts as no network.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null && connMgr.getActiveNetworkInfo() != null) {
                return connMgr.getActiveNetworkInfo().isAvailable();
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }
}
