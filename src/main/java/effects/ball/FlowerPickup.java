/*
 * Shows a collectable flower or leaf with pollen particles and a glow that expires after eight
 * seconds unless it is collected first. act counts timeLeft down while active and, at zero,
 * shrinks the group to nothing and removes it. collect, if still active, fades the group out,
 * shows a +200 popup on the GameStage 20 px above the point for align 2, and vibrates the device.
 * Both paths clear the shared active flag first, so whichever happens first wins and the other
 * does nothing.
 */
package effects.ball;

import app.game.play.GameStage;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.RandomUtil;
import app.toolkit.UiUtils;
import app.ui3.ParticleActor;
import app.sprite.SpriteHelper;

import com.badlogic.gdx.math.Vector2;

import game.ball.Haptic;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 花朵道具的可收集粒子渲染器
 *
 * <p>可被收集获取加分。</p>
 */
public class FlowerPickup extends Group {

    /** 花朵与叶子的图片池，随机选择一种展示 */
    static final String[] PETAL_IMAGES = {
            "images/game/fenshu-hua.png",
            "images/game/fenshu-hua2.png",
            "images/game/fenshu-yezi1.png",
            "images/game/fenshu-yezi2.png",
    };

    /** 当前花朵是否仍处于可收集状态（false 表示已消失或被收集） */
    boolean active = true;
    /** 存活时间（秒），归零后自动消失 */
    float timeLeft = 8.0f;
    /** 花朵主图像 */
    final Image petal;
    /** 得分显示控制器，用于收集时触发加分弹窗 */
    final GameStage scoreBoard;
    /** 环绕花朵的粒子效果（花粉粒子） */
    final ParticleActor pollen;

    /**
     * 构造方法：创建花朵图像和花粉粒子效果，并添加发光动画
     */
    public FlowerPickup(GameStage scoreBoard) {
        // Sized 75×75 with a centre origin, so the timeout shrink collapses toward the middle.
        setSize(75, 75);
        setOrigin(1);

        // 随机选择一种花朵/叶子图像
        petal = ImageFactory.createImageFromPath(PETAL_IMAGES[RandomUtil.randomIndex(PETAL_IMAGES.length)]);
        addActor(petal);
        UiUtils.alignToCenter(petal, this);

        // 保存得分舞台控制器引用
        this.scoreBoard = scoreBoard;

        // 添加花粉粒子效果
        pollen = new ParticleActor("particles/huaduo-lizi");
        addActor(pollen);
        UiUtils.alignToCenter(pollen, this);
        pollen.reset();

        // 为花朵添加发光效果
        GameUtils.addGlowEffect(this);
    }

    /**
     * 每帧更新：倒计时，超时后触发消失动画
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (active) {
            // At 60 fps, this takes about 480 frames to reach zero from 8 s.
            timeLeft -= delta;
            if (timeLeft <= 0) {
                // 超时，花朵消失
                active = false;
                addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f, 0.3f), Actions.removeActor()));
            }
        }
    }

    /**
     * Becomes false as soon as either the timeout or collect has started removal.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * 收集花朵：触发飘分动画、震动反馈，并移除自身
     */
    public void collect() {
        // This guard makes repeated calls, and calls after the timeout, do nothing, so the 200
        // points are shown at most once.
        if (active) {
            active = false;
            // 计算花朵在舞台坐标系中的位置，用于显示得分弹窗
            Vector2 position = localToStageCoordinates(SpriteHelper.getAlignedSize(this, 2));
            // Raises the popup 20 px above the aligned point.
            position.y += 20.0f;

            // 渐隐消失动画
            addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));

            // 触发 +200 得分的浮动飘字
            scoreBoard.showScorePopup(200, position);

            // 收集时触发设备震动反馈
            Haptic.getInstance().vibrate();
        }
    }
}
