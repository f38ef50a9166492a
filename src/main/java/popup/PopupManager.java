package popup;

import app.game.play.GameScene;
import app.ui3.FixLabel;
import callback.Callback;
import java.util.ArrayList;
import com.badlogic.gdx.scenes.scene2d.Group;
import notices.ExchangePopup;
import notices.ItemPopup;
import notices.SignInPopup;

/**
 * Popup管理器
 * 管理游戏内一系列弹窗
 */
public class PopupManager {
    private static PopupManager instance;

    /**
     * 所有Popup的数组
     */
    Popup[]popups = {
        new SignInPopup(),
        new ItemPopup(),
        new ExchangePopup()
    };

    private PopupManager() {}

    /**
     * 获取单例
     */
    public static PopupManager getInstance() {
        // Lazy creation with no locking; it assumes getInstance is only called from one thread.
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * 显示所有待显示的Popup
     * @param callback 所有Popup关闭后执行的回调
     */
    public void show(Callback callback) {
        // 收集需要显示的Popup（倒序遍历）
        ArrayList<Popup> toShow = new ArrayList<>();
        boolean hasAny = false;
        // Walking backwards means toShow holds the popups last-to-first, so the array's final
        // entry is added and layered first.
        for (int i = popups.length - 1; i >= 0; i--) {
            Popup p = popups[i];
            // 检查是否需要显示
            if (p.shouldShow()) {
                toShow.add(p);
                hasAny = true;
            }
        }

        // With nothing to show the callback runs at once, so callers always get it exactly once
        // through one path or the other.
        if (!hasAny) {
            callback.invoke();
            return;
        }

        // 按顺序显示每个Popup
        int idx = 0;
        for (Popup p : toShow) {
            AnnouncementDialog dialog = new AnnouncementDialog(p);
            GameScene.getInstance().addActor(dialog);
            dialog.show();
            // Only the first dialog added, which sits beneath the others and closes last, carries
            // the caller's callback; the others pass a no-op on close.
            if (idx == 0) {
                // 最底层的Popup设置回调
                dialog.setCallback(callback);
            }
            idx++;
        }
    }

    /**
     * Popup接口
     * 表示一个可显示的公告弹窗
     */
    public interface Popup {
        /** 创建标题Widget */
        FixLabel createTitle();

        /** 创建内容Widget */
        Group createBody();

        /**
         * 检查是否应该显示
         * @return true表示需要显示
         */
        boolean shouldShow();

        /**
         * 显示Popup
         * @param cb 关闭后的回调
         */
        void showWith(Callback cb);
    }
}
