/*
 * Picks the full-screen ad to show. It keeps the names in the loaded full-ad list that are not in
 * the shown-ads map and whose image is cached, then returns the one with the lowest stored show
 * count. It can raise that count by one in preferences. An empty string means no ad can be shown.
 */
package ads2;

import com.badlogic.gdx.math.GridPoint2;

import platform.AdProvider;
import com.badlogic.gdx.Preferences;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.utils.Array;

/**
 * 全屏广告选择
 * <p>
 * 选择策略：在未展示过且已缓存的广告中，优先选择累计展示次数最少的。
 * <p>
 * 展示次数记录在 Preferences 中（key: 广告名 + "_showTimes_fullad"）。
 */
public class FullAdPicker {

    public static void logAdEvent(String prefix, AdType type, String adName) {
        // 空实现
    }

    public static String pickFullAd(boolean markAsShown) {
        Preferences store = AdProvider.instance.getStore();

        // 获取已展示全屏广告列表
        Map<String, Boolean> shownMap = AdProvider.instance.getState().getShownAds();
        if (shownMap == null) {
            shownMap = new HashMap<>();
        }

        // 获取广告ID列表
        String[] adNames = AdLoader.fullAdList;
        if (adNames == null || adNames.length <= 0) {
            return "";
        }

        // 收集满足条件的候选广告：未展示 + 已缓存，并记录累计展示次数
        Array<GridPoint2> eligible = new Array<GridPoint2>();
        for (int i = 0; i < adNames.length; i++) {
            // The count is read for every name, eligible or not, under the name plus a fixed
            // suffix; a missing key reads as 0.
            int dailyShows = store.getInteger(adNames[i] + "_showTimes_fullad", 0);
            if (!shownMap.containsKey(adNames[i]) && AdImageLoader.isAdImageCached(adNames[i], AdType.fullAd)) {
                // x holds the index into adNames and y the show count, so after sorting by y the
                // index still leads back to the name.
                eligible.add(new GridPoint2(i, dailyShows));
            }
        }
        if (eligible.size <= 0) {
            return "";
        }

        // 选择累计展示次数最少的
        eligible.sort(new Comparator<GridPoint2>() {
            @Override
            public int compare(GridPoint2 a, GridPoint2 b) {
                // Sorts ascending by count, so element 0 has the fewest shows; counts A:3 and B:1
                // put B first.
                return a.y - b.y;
            }
        });
        String name = adNames[eligible.get(0).x];
        // Only the stored count is raised; shownMap is not touched here.
        if (markAsShown) {
            // 更新展示次数
            store.putInteger(name + "_showTimes_fullad", eligible.get(0).y + 1);
        }
        return name;
    }
}
