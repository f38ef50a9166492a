/*
 * Builds form requests to the game server and sends them through HttpClient, each with an
 * anonymous ResultHandler. Score uploads skip the network when the MD5 of the query string matches
 * the digest stored for the last upload the server accepted. The config fetch stores its
 * compressed payload and digest in the main token preferences, and applyNetConfig then decodes
 * that cache, sets the static version fields and passes the settings map to AnrMonitor and
 * AdHelper. Login reporting shares fillLoginParams, and fire-and-forget sends share sendRequest.
 * All handler bodies run on the render thread, because ResultHandler posts itself there.
 */
package netcore;

import com.badlogic.gdx.services.AnrMonitor;
import com.badlogic.gdx.services.PlayerInfo;

import com.google.gson.reflect.TypeToken;

import app.item.ShopItem;
import platform.AdProvider;
import platform.AppConfig;
import com.badlogic.gdx.Preferences;
import app.log.DebugLog;
import app.toolkit.GameFlags;
import app.toolkit.GameUtils;
import app.toolkit.Md5Util;
import app.toolkit.RandomUtil;
import app.toolkit.StringInflater;
import app.toolkit.StringUtils;
import app.battle.AdHelper;
import app.model3.ValueCallback;

import data.profile.PlayerData;
import data.store.TokenKeys;

import game.rank.RankResponse;
import game3.DebugMenu;

import com.badlogic.gdx.utils.Base64Coder;

import net.FormRequest;
import net.HttpClient;

import payload.ResponseData;

import pass.PassActivity;
import pass.PassManager;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ScoreManager {

    /**
     * The minorVersion, majorVersion and versionSuffix fields are filled only by applyNetVersion
     * and keep their previous values when parsing fails.
     */
    public static int minorVersion = 0;
    public static int majorVersion = 0;
    public static boolean enabled = false;
    public static String versionSuffix = "";
    /**
     * Set once the player has seen the upgrade dialog, so the optional update is not offered again
     * this run.
     */
    public static boolean updateSkipped = false;

    public static void reportScore() {
        PlayerData playerData = AdProvider.instance.getPlayerData();
        final Preferences prefs = AdProvider.instance.getPrefs();

        FormRequest request = new FormRequest();
        request.withPath("score.jsp");
        request.withParam("", PlayerInfo.getUserId());
        request.withParam("facebookId", playerData.getFacebookId());
        request.withParam("", String.valueOf(PlayerInfo.getCurrentLevel()));
        request.withParam("nickName", PlayerInfo.getPlayerName());
        request.withParam("passLevels", String.valueOf(RandomUtil.randomInt(1,50)));
        request.withParam("stars", String.valueOf(RandomUtil.randomInt(1,50)));
        request.withParam("scores", String.valueOf(RandomUtil.randomInt(1,50)));

        // The digest covers the whole query string, so any changed parameter produces a new
        // upload. The digest is stored only after a successful reply, so a failed or rejected send
        // is tried again on the next call.
        final String md5 = Md5Util.md5(request.buildQuery());
        if(md5.equals(prefs.getString("scoreLastMd5", ""))) {
                DebugLog.print("reportScore Md5 ==" + request.buildQuery());
            return;
        }
        DebugLog.print("reportScore:" + request.buildQuery());
        HttpClient.sendText(request, new ResultHandler<ResponseData>("") {
            @Override
            public void onResult(ResponseData result) {
                // Acceptance is a plain substring test on the reply body. Any body containing
                // "true" counts as accepted.
                if(result.getBody().contains("true")) {
                    prefs.putString("scoreLastMd5", md5).flush();
                }
                DebugLog.print("reportScoreResult:" + result.getBody());
            }

            @Override
            public void onFail() {
                DebugLog.print("reportScore fail");
            }
        });
    }

    /**
     * Prevents overlapping config fetches. updateConfig sets it, and both handler paths clear it.
     */
    static boolean configRequesting = false;

    public static boolean isConfigRequesting() {
        return configRequesting;
    }

    /**
     * Returns the cached config as stored by saveNetData, or "" when nothing has been cached yet.
     * applyNetConfig treats "" as having no config.
     */
    static String getNetData() {
        return TokenKeys.getMainToken().getString("SK_NET_DATA",  "");
    }

    static String getNetDataMd5() {
        return  TokenKeys.getMainToken().getString("SK_NET_DATA_MD5", "");
    }

    /**
     * On success the body is parsed into a RankResponse and passed to the callback. On failure the
     * callback receives null. If parsing throws, ResultHandler.run catches the exception and the
     * callback is never invoked. A null callback is allowed.
     */
    public static void fetchScores(int order, int num, final ValueCallback<RankResponse> callback) {
        FormRequest request = new FormRequest();
        request.withPath("getscore.jsp");
        request.withParam("order", "" + order);
        request.withParam("num", "" + num);
        request.withParam("", PlayerInfo.getUserId());

        HttpClient.sendText(request, new ResultHandler<ResponseData>("") {

            @Override
            public void onResult(ResponseData result) {
                RankResponse response = GameUtils.gson.fromJson(result.getBody(), RankResponse.class);
                if(callback != null) {
                    callback.invoke(response);
                }
                DebugLog.print("" + order + "] success");
            }

            @Override
            public void onFail() {
                if(callback != null) {
                    callback.invoke(null);
                }
                DebugLog.print("" + order + "] onError");
            }
        });
    }

    /**
     * Fire-and-forget send whose handler only writes log lines. The tag is used both for the
     * handler and for the log messages.
     */
    private static void sendRequest(FormRequest request, final String tag) {
        HttpClient.sendText(request, new ResultHandler<ResponseData>(tag) {
            @Override
            public void onResult(ResponseData response) {
                try{
                    DebugLog.print(tag + ":::resultDone");
                }catch (Exception e) {
                    DebugLog.printError("NetsUtil.handleRequest", e.getMessage());
                }
            }

            @Override
            public void onFail() {
                DebugLog.print(tag + "");
            }
        });
    }

    public static void reportLoginAndPassBuy() {
        FormRequest request = new FormRequest();
        fillLoginParams(request);
        PassManager passManager = PassManager.getInstance();
        // passBuy is added only for a purchased pass, and its value comes from PassActivity's
        // current time. reportPassBuy passes an explicit time instead.
        if(passManager.isPurchased()) {
            request.withParam("passBuy", String.valueOf(PassActivity.getInstance().getCurrentTime()));
        }
        sendRequest(request, "");
    }

    /**
     * Expects "major,minor,suffix". For example, "3,1,b" sets majorVersion 3, minorVersion 1 and
     * versionSuffix "b", and a non-numeric part becomes 0. A null or empty string, or one that
     * does not split into exactly three values, leaves all three fields unchanged.
     */
    public static void applyNetVersion(String vs) {
        DebugLog.print("网络版本控制:" + vs);
        if(vs == null || vs.isEmpty()) {
            return;
        }
        String[] values = StringUtils.splitNonEmpty(vs, ",");
        if(values != null && values.length == 3) {
            majorVersion = StringUtils.parseIntOrDefault(values[0],0);
            minorVersion = StringUtils.parseIntOrDefault(values[1],0);
            versionSuffix = values[2];
        } else {
            DebugLog.print("NetVersion parseFaild:" + vs);
        }
    }

    static void saveNetData(String netData) {
        TokenKeys.getMainToken().putString("SK_NET_DATA", netData).flush();
    }

    /**
     * Flushes immediately and returns the same Preferences so callers can chain onto it.
     */
    static Preferences saveNetDataMd5(String md5) {
        TokenKeys.getMainToken().putString("SK_NET_DATA_MD5", md5);
        TokenKeys.getMainToken().flush();
        return TokenKeys.getMainToken();
    }

    public static void reportPassBuy(long buyTime) {
        FormRequest request = new FormRequest();
        fillLoginParams(request);
        request.withParam("passBuy", String.valueOf(buyTime));
        sendRequest(request, "");
    }

    public static void reportScoreIfAllowed() {
        // A player with the debug menu active or enabled is skipped, unless GameFlags.debugEnabled
        // is set.
        if((DebugMenu.DebugLog.isDebugActive() || DebugMenu.DebugLog.isEnabled()) && !GameFlags.debugEnabled) {
            DebugLog.print("debug用户不参与上报");
            return;
        }
        final PlayerData playerData = AdProvider.instance.getPlayerData();
        final Preferences prefs = AdProvider.instance.getPrefs();

        FormRequest request = new FormRequest();
        request.withPath("score.jsp");
        request.withParam("", PlayerInfo.getUserId());
        request.withParam("facebookId", playerData.getFacebookId());
        request.withParam("", String.valueOf(PlayerInfo.getCurrentLevel()));
        request.withParam("nickName", PlayerInfo.getPlayerName());
        request.withParam("passLevels", String.valueOf(playerData.passLevels));
        request.withParam("stars", String.valueOf(playerData.stars));
        request.withParam("scores", String.valueOf(playerData.scores));

        // No upload happens until at least one level is passed. This check runs after the request
        // is built but before anything is sent.
        if(playerData.passLevels == 0) {
            DebugLog.print("reportScore passLevels0");
            return;
        }

        final String md5 = Md5Util.md5(request.buildQuery());
        // This shares the "scoreLastMd5" key with reportScore, so an upload accepted through
        // either method suppresses an identical query from the other.
        if(md5.equals(prefs.getString("scoreLastMd5", ""))) {
            DebugLog.print("reportScore Md5 ==" + request.buildQuery());
            return;
        }
        DebugLog.print("reportScore:" + request.buildQuery());
        HttpClient.sendText(request, new ResultHandler<ResponseData>("") {
            @Override
            public void onResult(ResponseData result) {
                if(result.getBody().contains("true")) {
                    prefs.putString("scoreLastMd5", md5).flush();
                }
                DebugLog.print("reportScoreResult:" + result.getBody());
            }

            @Override
            public void onFail() {
                DebugLog.print("reportScore fail");
            }
        });
    }

    /**
     * Sets both the path and all login fields. reportLoginAndPassBuy and reportPassBuy then only
     * add passBuy on top.
     */
    private static void fillLoginParams(FormRequest request) {
        PlayerData playerData = AdProvider.instance.getPlayerData();

        request.withPath("login.jsp");
        request.withParam("", PlayerInfo.getUserId());
        request.withParam("facebookId", playerData.getFacebookId());
        request.withParam("", playerData.getAccessToken());
        request.withParam("", String.valueOf(PlayerInfo.getCurrentLevel()));
        request.withParam("nickName", PlayerInfo.getPlayerName());
        request.withParam("isBuyer", String.valueOf(playerData.isBuyer()));
        request.withParam("coins", String.valueOf(ShopItem.COIN.getCount()));
        request.withParam("cost", String.valueOf(playerData.getCost()));
        request.withParam("", playerData.getSignature());
        request.withParam("isVip", "false");
        request.withParam("country", AdProvider.instance.getLocale().getCountry());
        request.withParam("phonemodel", AdProvider.instance.getDeviceModel());
        request.withParam("levels", playerData.levels);
        request.withParam("", playerData.getChannel());
    }

    public static void updateConfig() {
        // A second call while a fetch is in flight is dropped rather than queued.
        if(configRequesting) {
            return;
        }
        configRequesting = true;

        FormRequest request = new FormRequest();
        request.withPath("getConfig.jsp");
        if(AppConfig.debug) {
            request.withParam("debug", "true");
        }
        // Sends the digest of the currently cached config, which is "" before any config has been
        // stored.
        request.withParam("", getNetDataMd5());
        request.withParam("", PlayerInfo.getUserId());
        HttpClient.sendBytes(request, new ResultHandler<ResponseData>("") {

            @Override
            public void onResult(ResponseData result) {
                // The flag is cleared first, so a later exception or early return cannot leave it
                // stuck at true.
                configRequesting = false;

                //don't respond bytes. Same with cache.
                if(result.getBytes().length <= 30) {
                    // For example, a 20-byte reply keeps the existing cache and simply re-applies
                    // it with fromNet false.
                    DebugLog.print("#NetsUtil# updateConfigFromNet Same with cache.");
                    applyNetConfig(false);//本地config
                    return;
                }

                try {
                    // ISO-8859-1 maps each byte to exactly one char, so the raw bytes reach
                    // StringInflater unchanged. An inflated result shorter than 32 chars makes
                    // substring throw, which is caught below with nothing saved.
                    final String data = StringInflater.inflate(new String(result.getBytes(), StandardCharsets.ISO_8859_1));

                    String md5 = data.substring(0, 32);//32
                    // The first 32 chars are the new digest and the rest is the config JSON, which
                    // is stored Base64-encoded. The true flag must match the flag in decodeString
                    // inside applyNetConfig. The data is written before the digest, so the stored
                    // digest never refers to data that has not been stored yet.
                    saveNetData(Base64Coder.encodeString(data.substring(32), true));
                    saveNetDataMd5(md5).flush();
                    DebugLog.print("#NetsUtil# updateConfigFromNet update>>.");

                    applyNetConfig(true);//网络config
                }catch (Exception ex) {
                    DebugLog.printError("NetsUtil.updateConfigFromNet", ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                configRequesting = false;
                DebugLog.print("#NetsUtil# updateConfigFromNet onError");
            }
        });
    }

    public static void applyNetConfig(boolean fromNet) {
        try {
            String netData = getNetData();
            if(netData.isEmpty()) {//本地没配置
                return;
            }
            // Reverses the encoding used in updateConfig, with the same flag, and then maps the
            // JSON onto NetConfig.
            String config = Base64Coder.decodeString(netData, true);
            Type type = new TypeToken<NetConfig>() {
            }.getType();
            NetConfig temp = GameUtils.gson.fromJson(config, type);

            // Versions are applied before the emptiness check, so a config with only "vc" still
            // updates majorVersion, minorVersion and versionSuffix.
            applyNetVersion(temp.version);

            Map<String, String> netConfig = temp.configs;
            if(netConfig.isEmpty()) {
                DebugLog.print("网络配置不存在");
                return;
            }

            // The same settings map goes to AnrMonitor and then to AdHelper. Any exception from
            // decoding, parsing or either consumer is caught and logged below.
            AnrMonitor.configure(netConfig);
            AdHelper.loadConfig(netConfig);

            DebugLog.print("", fromNet ? "网络配置更新完成" : "本地配置更新完成>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }catch (Exception ex) {
            DebugLog.printError("NetsUtil.updateNetConfigData", ex.getMessage());
        }
    }

    /**
     * Follows the same digest-skip pattern as the main score upload, but keyed per challenge. For
     * example, challId 7 uses "cscoreLastMd5_7", so each challenge tracks its last accepted upload
     * separately.
     */
    public static void uploadChallengeScore(int challId, final int passLevels, int stars, int scores) {
        final Preferences prefs = AdProvider.instance.getPrefs();
        final PlayerData playerData = AdProvider.instance.getPlayerData();

        FormRequest request = new FormRequest();
        request.withPath("cscore.jsp");
        request.withParam("", PlayerInfo.getUserId());
        request.withParam("facebookId", playerData.getFacebookId());
        request.withParam("challId", "" + challId);
        request.withParam("", String.valueOf(PlayerInfo.getCurrentLevel()));
        request.withParam("nickName", PlayerInfo.getPlayerName());
        request.withParam("passLevels", ""+passLevels);
        request.withParam("stars", ""+stars);
        request.withParam("scores", ""+scores);

        final String md5 = Md5Util.md5(request.buildQuery());
        if(md5.equals(prefs.getString("cscoreLastMd5_" + challId, ""))) {
            DebugLog.print("uploadScore Md5 ==");
            return;
        }
        DebugLog.print("uploadScore:" + request.buildQuery());
        HttpClient.sendText(request, new ResultHandler<ResponseData>("") {
            @Override
            public void onResult(ResponseData result) {
                if(result.getBody().contains("true")) {
                    prefs.putString("cscoreLastMd5_" + challId, md5).flush();
                }
                DebugLog.print("reportCScoreResult:" + result.getBody());
            }

            @Override
            public void onFail() {
                DebugLog.print("uploadScore faild");
            }
        });
    }

}
