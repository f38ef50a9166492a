package ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.StringUtils;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 图标工厂类
 * 提供各种图标组件的创建方法，包括图标、背景、按钮等
 */
public class IconFactory {
    /**
     * 添加红点标记（用于提示有未读内容）
     * 红点会有上下跳动的动画效果
     * @param target 需要添加红点的目标容器
     * @return 红点图像节点
     */
    public static Image addRedDot(Group target) {
        // Placed at index 18 of the target, which must already have its size set when this is
        // called.
        Image redDot = SpriteFactory.createSprite("images/ui/menu/tishi-hongdian.png");
        SpriteWrapper.placeAtIndex(target, redDot, 18);  // 放置在特定位置

        // 创建缩放动画（收缩-膨胀循环）
        RepeatAction scaleAction = Actions.forever(Actions.sequence(
                Actions.scaleTo(1.05F, 0.95F, 0.5F),
                Actions.scaleTo(0.95F, 1.05F, 0.5F)
        ));

        // 创建跳动动画（向上跳然后回弹循环）
        RepeatAction bounceAction = Actions.forever(Actions.sequence(
                Actions.delay(1.5F),                                        // 等待1.5秒
                Actions.moveBy(0, 30, 0.2F, Interpolation.pow2Out),       // 上跳30像素
                Actions.moveBy(0, -30, 0.2F, Interpolation.pow2In),        // 下落回原位
                Actions.moveBy(0, 15, 0.1F, Interpolation.pow2Out),        // 小幅上跳
                Actions.moveBy(0, -15, 0.1F, Interpolation.pow2In),        // 下落
                Actions.moveBy(0, 5, 0.04F, Interpolation.pow2Out),        // 微幅上跳
                Actions.moveBy(0, -5, 0.04F, Interpolation.pow2In),        // 下落
                Actions.moveBy(0, 2),                                        // 微调位置
                Actions.moveBy(0, -2)
        ));

        // 组合缩放和跳动动画
        redDot.addAction(Actions.parallel(scaleAction, bounceAction));
        return redDot;
    }

    /**
     * 创建ty-adicon图标
     * @param size 图标尺寸
     * @param useWidth 是否按宽度适应，false则按高度
     * @return 图标节点
     */
    public static Image createAddIcon(float size, boolean useWidth) {
        Image addIcon = SpriteFactory.createSprite("images/ui/common/ty-adicon.png");
        if (useWidth) {
            SpriteHelper.fitWidth(addIcon, size);
        } else {
            SpriteHelper.fitHeight(addIcon, size);
        }
        return addIcon;
    }

    /**
     * 创建宽版横幅背景
     * @param width 横幅宽度
     * @param height 横幅高度
     * @return 横幅图像节点
     */
    public static Image createBannerWide(float width, float height) {
        // A border of 40 on all four sides means the wide banner should be at least 80 by 80 to
        // avoid overlapping corners.
        return SpriteFactory.createFramedSprite("images/ui/common/ty-dadiban2.png", width, height, 40);
    }

    /**
     * 创建横幅背景
     * @param width 横幅宽度
     * @param height 横幅高度
     * @return 横幅图像节点
     */
    public static Image createBanner(float width, float height) {
        // A 50-unit border needs at least 100 in each direction; the announcement body uses 500 by
        // 220.
        return SpriteFactory.createFramedSprite("images/ui/common/ty-dadiban1.png", width, height, 50);
    }

    /**
     * 创建蓝色按钮背景
     * @param width 按钮宽度
     * @param height 按钮高度
     * @return 蓝色按钮图像节点
     */
    public static Image createBlueButton(float width, float height) {
        // The 35-unit horizontal and 25-unit vertical borders mean a button needs to be at least
        // 70 by 50.
        return SpriteFactory.createFramedSpriteXY("images/ui/common/ty-anniu-lan.png", width, height, 35, 25);
    }

    /**
     * 创建时间图标
     * @param width 图标宽度
     * @return 时间图标节点
     */
    public static Image createTimeIcon(float width) {
        Image timeIcon = SpriteFactory.createSprite("images/ui/common/ty-time.png");
        SpriteHelper.fitWidth(timeIcon, width);
        return timeIcon;
    }

    /**
     * 创建带颜色的纯色背景
     * 用于需要单色背景的场景
     * @param colorID 颜色
     * @param width 宽度
     * @param height 高度
     * @return 纯色背景图像节点
     */
    public static Image createTintedIcon(Color colorID, float width, float height) {
        // The colour name is used as a renderer key, so the node is a solid block of that colour
        // sized by hand.
        Image tintedIcon = new Image(ResourceLoader.getRenderer(colorID));
        tintedIcon.setSize(width, height);
        return tintedIcon;
    }

    /**
     * 创建标准按钮背景
     * @return 按钮图像节点
     */
    public static Image createLvButton() {
        return SpriteFactory.createSprite("images/ui/common/ty-anniu-lv.png");
    }

    /**
     * 创建指定尺寸的按钮背景
     * @param width 按钮宽度
     * @param height 按钮高度
     * @return 按钮图像节点
     */
    public static Image createLvButtonSized(float width, float height) {
        // Horizontal borders are 40 here, wider than the blue button's 35, so the minimum width is
        // 80.
        return SpriteFactory.createFramedSpriteXY("images/ui/common/ty-anniu-lv.png", width, height, 40, 25);
    }

    /**
     * 创建帮助图标
     * @return 帮助图标节点
     */
    public static Image createHelpIcon() {
        return SpriteFactory.createSprite("images/ui/common/ty-help.png");
    }

    /**
     * 创建锁定图标
     * @param width 图标宽度
     * @return 锁定图标节点
     */
    public static Image createLockIcon(float width) {
        Image lockIcon = SpriteFactory.createSprite("images/ui/common/cw-suoding.png");
        SpriteHelper.fitWidth(lockIcon, width);
        return lockIcon;
    }

    /**
     * 创建通行证令牌图标
     * @param height 图标高度
     * @return 令牌图标节点
     */
    public static Image createPassTokenIcon(float height) {
        Image tokenIcon = SpriteFactory.createSprite("images/ui/activities/pass/pass-zanshiicon3.png");
        SpriteHelper.fitHeight(tokenIcon, height);
        return tokenIcon;
    }

    /**
     * 创建徽章图标
     * @return 徽章图标节点
     */
    public static Image createBadge() {
        return SpriteFactory.createSprite("images/ui/common/ad-diban2-jiaobiao.png");
    }

    /**
     * 创建排行数据背景（样式2）
     * @param width 数据框宽度
     * @param height 数据框高度
     * @return 数据框图像节点
     */
    public static Image createRankDataBlue(float width, float height) {
        // Both rank styles share 40 by 35 borders, so they can be swapped without changing the
        // layout.
        return SpriteFactory.createFramedSpriteXY("images/ui/common/rank/rank-shujudi2.png", width, height, 40, 35);
    }

    /**
     * 创建排行数据背景（样式1）
     * @param width 数据框宽度
     * @param height 数据框高度
     * @return 数据框图像节点
     */
    public static Image createRankDataRed(float width, float height) {
        return SpriteFactory.createFramedSpriteXY("images/ui/common/rank/rank-shujudi1.png", width, height, 40, 35);
    }

    /**
     * 创建排行榜徽章
     * @param rank 排行名次
     * @return 徽章Widget
     */
    public static Actor createRankBadge(int rank) {
        // The rank number is formatted into the file name, so only ranks that have a matching
        // image will load.
        return SpriteFactory.createSprite(StringUtils.format("images/ui/common/rank/rank-paihang%d.png", rank));
    }

    /**
     * 创建红色按钮背景
     * @param width 按钮宽度
     * @param height 按钮高度
     * @return 按钮图像节点
     */
    public static Image createRedButton(float width, float height) {
        // The vertical border of 20 is smaller than on the other buttons, so red buttons can be as
        // short as 40.
        return SpriteFactory.createFramedSpriteXY("images/ui/common/ty-anniu-red.png", width, height, 35, 20);
    }

    /**
     * 创建对勾图标
     * @param width 图标宽度
     * @return 对勾图标节点
     */
    public static Image createCheckIcon(float width) {
        Image checkIcon = SpriteFactory.createSprite("images/ui/common/ty-duihao.png");
        SpriteHelper.fitWidth(checkIcon, width);
        return checkIcon;
    }

    /**
     * 创建勾选标记
     * @param width 标记宽度
     * @return 勾选标记节点
     */
    public static Image createCheckMark(float width) {
        Image checkMark = SpriteFactory.createSprite("images/ui/common/pai-duihao.png");
        SpriteHelper.fitWidth(checkMark, width);
        return checkMark;
    }
}
