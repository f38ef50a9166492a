/*
 * Shows one PopupManager.Popup inside a framed panel. The constructor builds the ClockInCard,
 * makes it the layout target, then places a body banner, a title banner and a Continue button
 * relative to it. Clicking Continue goes through onBackPressed. That method first hands the stored
 * callback to the popup's showWith and then closes the dialog through the superclass. The callback
 * stays a no-op unless setCallback replaces it.
 */
package popup;

import app.shop.ClockInCard;
import app.sprite.SpriteWrapper;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.IconFactory;
import ui.LabelFactory;

/**
 * 公告弹窗
 */
public class AnnouncementDialog extends PopupView {
    /**
     * 弹窗面板
     */
    final ClockInCard panel;

    /**
     * SpriteWrapper用于管理弹窗元素组合
     */
    final SpriteWrapper layout = new SpriteWrapper(this);

    /**
     * 关闭弹窗时交给Popup的回调
     */
    Callback callback = () -> noOp();

    /**
     * 当前显示的公告Popup配置
     */
    PopupManager.Popup popup;

    /**
     * 构造函数
     * @param popup 公告内容配置
     */
    AnnouncementDialog(PopupManager.Popup popup) {
        this.popup = popup;

        // 创建弹窗面板
        this.panel = new ClockInCard(565 + 10, 480 + 10, "Announcement", this, true);
        layout.placeAt(this.panel);
        // The panel must be the target before the add methods run, since each one places its part
        // through layout relative to this panel.
        layout.setTarget(this.panel);

        // 添加公告内容
        addBody();
        // 添加标题
        addTitle();
        // 添加继续按钮
        addContinueButton();
    }

    private void addTitle() {
        Group title = UiUtils.createNonTouchableGroup();
        SpriteWrapper.setSizeFrom(title, IconFactory.createBannerWide(485 + 10, 125 + 10));
        // Anchors the title banner at index 4 of the panel and lifts it 75 units, so it sits over
        // the panel's upper edge.
        layout.placeAtIndexOffset(title, 4, 0.f, 75.f);
        SpriteWrapper.placeAt(title, this.popup.createTitle());
    }

    private void addContinueButton() {
        Image src = IconFactory.createLvButtonSized(310, 90);
        FixLabel txt = LabelFactory.createGradientLabelBlue("Continue", 170.f, 45.f, 2);
        LabeledBar bar = new LabeledBar(src, txt);
        layout.placeAtIndexVertexOffset(bar, 4, 1, 0.f, 18.f);
        // The clicked actor is passed along but ignored; Continue behaves exactly like a back
        // press.
        bar.clickListener = actor -> onContinueClicked(actor);
    }

    private void addBody() {
        Group body = UiUtils.createNonTouchableGroup();
        SpriteWrapper.setSizeFrom(body, IconFactory.createBanner(500, 220));
        // The body banner goes at index 2 of the panel, shifted 42 units down.
        layout.placeAtIndexOffset(body, 2, 0.f, -42.f);
        SpriteWrapper.placeAt(body, this.popup.createBody());
    }

    /**
     * 点击"继续"按钮
     * @param target 点击的按钮
     */
    private void onContinueClicked(Actor target) {
        onBackPressed();
    }

    /**
     * 默认空回调
     */
    private static void noOp() {
    }

    /**
     * 设置关闭回调函数
     * @param callback 关闭时执行的回调
     */
    public void setCallback(Callback callback) {
        // Only the bottom dialog of a PopupManager.show batch, which closes last, gets a real
        // callback; the others keep the no-op default.
        this.callback = callback;
    }

    @Override
    public boolean onBackPressed() {
        // 将回调交给当前Popup处理
        this.popup.showWith(callback);
        // showWith runs before the superclass closes the dialog, and the superclass result is
        // returned unchanged.
        return super.onBackPressed();
    }
}
