package ads2;

import com.badlogic.gdx.Point;

import platform.AdProvider;
import platform.KeyValueStore;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import log.SimpleList;

/**
 * 全屏广告选择
 * <p>
 * 选择策略：在未展示过且已缓存的广告中，优先选择累计展示次数最少的。
 * <p>
 * 展示次数记录在 KeyValueStore 中（key: 广告名 + "_showTimes_fullad"）。
 */
public class FullAdPicker {

    public static void logAdEvent(String prefix, AdType type, String adName) {
        // 空实现
    }

    public static String pickFullAd(boolean markAsShown) {
        KeyValueStore store = AdProvider.provider.getStore();

        // 获取已展示全屏广告列表
        Map<String, Boolean> shownMap = AdProvider.provider.getState().getShownAds();
        if (shownMap == null) {
            shownMap = new HashMap<>();
        }

        // 获取广告ID列表
        String[] adNames = AdLoader.fullAdList;
        if (adNames == null || adNames.length <= 0) {
            return "";
        }

        // 收集满足条件的候选广告：未展示 + 已缓存，并记录累计展示次数
        SimpleList<Point> eligible = new SimpleList<Point>();
        for (int i = 0; i < adNames.length; i++) {
            // The count is read for every name, but only names not yet shown and with a cached
            // image become candidates; Point.x keeps the index into adNames and Point.y the count.
            int dailyShows = store.getInt(adNames[i] + "_showTimes_fullad", 0);
            if (!shownMap.containsKey(adNames[i]) && AdImageLoader.isAdImageCached(adNames[i], AdType.fullAd)) {
                eligible.add(new Point(i, dailyShows));
            }
        }
        if (eligible.size <= 0) {
            return "";
        }

        // 选择累计展示次数最少的
        eligible.sort(new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return a.y - b.y;
            }
        });
        String name = adNames[eligible.get(0).x];
        // Only the count is incremented here; the shown map is not updated.
        if (markAsShown) {
            // 更新展示次数
            store.putInt(name + "_showTimes_fullad", eligible.get(0).y + 1);
        }
        return name;
    }
}
