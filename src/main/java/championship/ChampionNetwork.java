/*
 * Handles the championship's server calls. fetchChallenge downloads, unpacks and parses the
 * current challenge. fetchRank turns the top scores for a version into ranked entries. reportLevel
 * uploads the player's feathers and level. Results arrive through callbacks, and any failure only
 * logs or shows a banner without invoking the callback.
 */
package championship;

import com.badlogic.gdx.append.module.championrank.data.ChallengeData;
import com.badlogic.gdx.services.PlayerInfo;
import com.google.gson.reflect.TypeToken;

import app.model3.ValueCallback;
import app.event2.Listeners;
import app.event2.ConsumerAction;
import net.FormRequest;
import net.HttpClient;
import netcore.ResultHandler;
import netcore.ScoreManager;
import payload.ResponseData;
import app.toolkit.GameUtils;
import app.toolkit.StringInflater;
import game.rank.RankResponse;
import app.log.DebugLog;
import ranking.RankEntry;
import ranking.RankList;
import text.Codec;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 冠军赛网络请求
 */
public class ChampionNetwork {
    /**
     * 拉取挑战。
     */
    public static void fetchChallenge(ValueCallback<ChallengeData> callback) {
        FormRequest req = new FormRequest();
        req.withPath("getchampions.jsp");
        req.withParam("uuId", PlayerInfo.getUserId());
        req.withParam("md5", "");
        HttpClient.sendBytes(req, new ResultHandler<ResponseData>("CHAMPION") {
            @Override
            public void onResult(ResponseData response) {
                byte[] data = response.getBytes();
                // Responses of 30 bytes or less are dropped, and the callback is not invoked.
                if (data.length <= 30) {
                    DebugLog.print("长度小于30.");
                    return;
                }
                // ISO-8859-1 maps each byte to exactly one char, so the bytes reach the inflater
                // unchanged.
                String s = new String(data, StandardCharsets.ISO_8859_1);
                s = StringInflater.inflate(s);
                // The first 32 characters of the inflated text are skipped before decryption.
                String substring = s.substring(32);
                String originJson = Codec.decrypt(substring, true);
                // 数据获取
                Type type = new TypeToken<ChallengeData>() {
                }.getType();
                // The decrypted text is decoded again, then parsed. A null result is only logged.
                ChallengeData gameData = GameUtils.gson.fromJson(Codec.decode(originJson, true), type);
                if (gameData != null) {
                    callback.invoke(gameData);
                } else {
                    DebugLog.print("冠军赛网络服务", "未获取到冠军赛id");
                }
            }

            @Override
            public void onFail() {
                // A failed request is only logged, and the callback is never invoked.
                DebugLog.print("debug", "发送请求出错!", state, error);
            }
        });
    }

    /**
     * 拉取排行榜。
     */
    public static void fetchRank(int version, ValueCallback<RankList> callback) {
        ConsumerAction handler = Listeners.ofConsumer((RankResponse g) -> parseRank(callback, g));
        DebugLog.print("冠军赛获取排行榜版本:", version);
        // Asks for up to 100 scores for the given version.
        ScoreManager.fetchScores(version, 100, handler);
    }

    private static void parseRank(ValueCallback callback, RankResponse response) {
        if (response == null) {
            GameUtils.showBanner("Network request failed");
            return;
        }
        ArrayList<RankEntry> rankListDto = new ArrayList<>();
        // Each entry's rank is its position in the returned list, starting at 1.
        int rank = 1;
        for (model.RankEntry data : response.getScores()) {
            RankEntry dto = new RankEntry(rank,
                    data.getUuid(), data.getName(),
                    data.getScore(), data.getBadge(),
                    data.getAvatar());
            rankListDto.add(dto);
            rank++;
        }
        callback.invoke(new RankList(rankListDto));
    }

    public static void reportLevel() {
        ChampionManager instance = ChampionManager.getInstance();
        // A negative current version, such as the default -1, skips the upload.
        if (instance.getVersion() < 0) {
            return;
        }
        ScoreManager.uploadChallengeScore(instance.getVersion(), instance.getFeather(), instance.getLevel(), 1);
    }
}
