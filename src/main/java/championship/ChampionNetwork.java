package championship;

import com.badlogic.gdx.append.module.championrank.data.ChallengeData;
import com.badlogic.gdx.services.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import app.callback.Handler;
import app.listener.Callbacks;
import app.listener.HandlerWrapper;
import net.FormRequest;
import net.HttpClient;
import app.remote.ResponseHandler;
import app.remote.ScoreManager;
import app.response.HttpResponse;
import app.toolkit.GameUtils;
import app.toolkit.StringInflater;
import game.rank.RankResponse;
import game.score.RankRecord;
import log.Printer;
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
    public static void fetchChallenge(Handler<ChallengeData> callback) {
        FormRequest req = new FormRequest();
        req.withPath("getchampions.jsp");
        req.withParam("uuId", DeviceInfo.getUuid());
        req.withParam("md5", "");
        HttpClient.sendBytes(req, new ResponseHandler<HttpResponse>("CHAMPION") {
            @Override
            public void onSuccess(HttpResponse response) {
                byte[] data = response.getBody();
                // Bodies of 30 bytes or less are dropped without calling back.
                if (data.length <= 30) {
                    Printer.print("长度小于30.");
                    return;
                }
                // ISO_8859_1 maps each byte to one char, so the binary body survives the string
                // round trip.
                String s = new String(data, StandardCharsets.ISO_8859_1);
                s = StringInflater.inflate(s);
                // The first 32 characters of the inflated text are skipped before decrypting;
                // shorter text throws.
                String substring = s.substring(32);
                String originJson = Codec.decrypt(substring, true);
                // 数据获取
                Type type = new TypeToken<ChallengeData>() {
                }.getType();
                ChallengeData gameData = GameUtils.gson.fromJson(Codec.decode(originJson, true), type);
                if (gameData != null) {
                    // Only a non-null parse reaches the callback; failures never invoke it.
                    callback.invoke(gameData);
                } else {
                    Printer.print("冠军赛网络服务", "未获取到冠军赛id");
                }
            }

            @Override
            public void onFailure() {
                Printer.printDetail("debug", "发送请求出错!", status, error);
            }
        });
    }

    /**
     * 拉取排行榜。
     */
    public static void fetchRank(int version, Handler<RankList> callback) {
        HandlerWrapper handler = Callbacks.wrap((RankResponse g) -> parseRank(callback, g));
        Printer.print("冠军赛获取排行榜版本:", version);
        ScoreManager.fetchRanking(version, 100, handler);
    }

    private static void parseRank(Handler callback, RankResponse response) {
        ArrayList<RankEntry> rankListDto = new ArrayList<>();
        // Ranks are assigned 1-based from the order of the returned scores, not taken from the
        // server.
        int rank = 1;
        for (RankRecord data : response.getScores()) {
            RankEntry dto = new RankEntry(rank,
                    data.getUuid(), data.getNickname(),
                    data.getScore(), data.getLevel(),
                    data.getAvatar());
            rankListDto.add(dto);
            rank++;
        }
        callback.invoke(new RankList(rankListDto));
    }

    public static void reportLevel() {
        ChampionManager instance = ChampionManager.getInstance();
        // A negative current version means no active round, so nothing is submitted.
        if (instance.getVersion() < 0) {
            return;
        }
        // Submits feathers as the score and the championship level reached.
        ScoreManager.submitScore(instance.getVersion(), instance.getFeather(), instance.getLevel(), 1);
    }
}
