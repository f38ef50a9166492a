/*
 * Static builders for avatar widgets and small effects. createAvatarById looks the id up in
 * AvatarRepository and passes the data to createAvatar. createAvatar stacks the avatar image and a
 * frame, either the pass frame or the normal one, both scaled to the square size, and tags the
 * group with its id and pass flag. The small variants fix the size at 66. The class also plays a
 * collect particle next to an actor, builds a looping Loading indicator whose six dots bob one
 * after another, and wraps a linear texture in a ProgressBar.
 */
package ui;

import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.UiUtils;
import app.ui.ProgressBar;
import app.ui3.FixLabel;
import app.ui3.ParticleActor;
import com.badlogic.gdx.pets.data.AvatarData;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import pet.AvatarRepository;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 头像工厂类
 * 提供各种头像组件的创建方法，包括普通头像、通行证头像、加载指示器等
 */
public class AvatarFactory {
    /**
     * 根据頭像ID创建头像
     * @param size 头像尺寸（宽高相同）
     * @param avatarId 头像资源ID
     * @param isPass 是否使用通行证边框
     * @return 完整的头像组件
     */
    public static Group createAvatarById(float size, int avatarId, boolean isPass) {
        return createAvatar(size, AvatarRepository.getInstance().getAvatar(avatarId), isPass);
    }

    /**
     * 根据头像数据创建头像组件
     * 包含头像图片和边框
     * @param size 头像尺寸
     * @param avatar 头像数据对象
     * @param isPass 是否使用通行证边框
     * @return 完整的头像组件
     */
    public static Group createAvatar(float size, AvatarData avatar, boolean isPass) {
        Group container = UiUtils.createNonTouchableGroup();
        // Both images are fitted to this width, so the size argument alone decides how large the
        // avatar appears.
        container.setSize(size, size);

        // 创建头像图片
        Image avatarImg = SpriteFactory.createSprite(avatar.getPath());
        SpriteHelper.fitWidth(avatarImg, container.getWidth());

        // 创建边框图片
        Image border = SpriteFactory.createSprite(isPass ? "images/ui/activities/pass/cw-touxiangdi2.png" : "images/ui/p2/tx-waikuang.png");
        SpriteHelper.fitWidth(border, container.getWidth());

        // 图片居中放置
        SpriteWrapper.placeAt(container, avatarImg);
        // The frame is placed second so it is drawn above the avatar picture.
        SpriteWrapper.placeAt(container, border);

        // 设置标签信息（头像ID和是否通行证）
        container.setUserObject(new int[]{avatar.getId(), isPass ? 1 : 0});
        // Readers expect index 0 to hold the avatar id and index 1 to hold the pass flag; avatar
        // 12 with a pass frame gives {12, 1}.
        return container;
    }

    /**
     * 创建小型头像
     * @param avatarId 头像资源ID
     * @param isPass 是否通行证
     * @return 小型头像组件
     */
    public static Group createSmallAvatarById(int avatarId, boolean isPass) {
        return createAvatarById(66.f, avatarId, isPass);  // 标准小型头像66x66
    }

    /**
     * 创建小型头像（使用头像数据）
     * @param avatar 头像数据对象
     * @param isPass 是否通行证
     * @return 小型头像组件
     */
    public static Group createSmallAvatar(AvatarData avatar, boolean isPass) {
        return createAvatar(66.f, avatar, isPass);
    }

    /**
     * 播放收集特效
     * @param target 目标Widget
     * @return 粒子特效实例
     */
    public static ParticleActor playCollectEffect(Actor target) {
        ParticleActor effect = SpriteFactory.createParticleEffect("particles/ty-collect-lizi");
        // 在目标位置添加特效
        target.getParent().addActorAfter(target, effect);
        // Alignment 1 is center: the effect's center is placed on the target's center, measured in
        // the parent's coordinates.
        effect.setPosition(target.getX(1), target.getY(1), 1);
        effect.start();
        return effect;
    }

    /**
     * 创建跳动动画
     * @param target 目标精灵
     */
    private static void bobActor(Image target) {
        // The actor rises 10 units and falls back over 0.4 s in total, ending where it started.
        target.addAction(Actions.sequence(
            Actions.moveBy(0.f, 10.f, 0.2f),  // 上移
            Actions.moveBy(0.f, -10.f, 0.2f)  // 下移
        ));
    }

    /**
     * 创建加载指示器
     * 显示 "Loading" 文字和跳动的小点
     * @return 加载指示器组件
     */
    public static Group createLoadingIndicator() {
        Group container = UiUtils.createNonTouchableGroup();
        container.setName("loading");
        // The 1x1 size makes the container a point anchor; the label and dots are laid out around
        // it, and the label is shifted 15 units left.
        container.setSize(1.f, 1.f);

        // 创建"Loading"文字标签
        FixLabel label = LabelFactory.createInfoLabel("Loading", 1.f);
        SpriteWrapper.placeAtOffset(container, label, -15.f, 0.f);  // 文字稍微左移

        // 创建6个跳动的小点
        Image[] dots = new Image[6];
        // One shared sequence drives all six dots. Dot i starts bobbing 0.2·i s into each loop,
        // and each bob lasts 0.4 s, so neighbouring dots overlap. One loop takes 6 × 0.2 + 0.2 =
        // 1.4 s.
        SequenceAction sequence = new SequenceAction();
        for (int i = 0; i < dots.length; i++) {
            Image dot = new Image(ResourceLoader.getRenderer(Color.WHITE));
            dot.setSize(4.f, 4.f);  // 4x4像素
            container.addActor(dot);

            // Only the first dot is positioned from the label. Each later dot is placed 5 units
            // right of the one before it, so a row forms.
            if (i == 0) {
                // 第一个点相对文字放置
                SpriteHelper.copyPositionFromIndexOffset(dot, label, 20, 10.f, 5.f);
            } else {
                // 其他点依次排列
                SpriteHelper.copyVertexPositionOffset(dot, dots[i - 1], 8, 16, 5.f, 0.f);
            }
            // The dot must be stored here, before the next iteration reads dots[i - 1].
            dots[i] = dot;
            final Image final_dot = dot;
            // 每个点顺序执行跳动动画
            sequence.addAction(Actions.run(() -> bobActor(final_dot)));
            sequence.addAction(Actions.delay(0.2f));
        }
        sequence.addAction(Actions.delay(0.2f));

        // 循环执行序列动画
        dots[0].addAction(Actions.forever(sequence));
        return container;
    }

    /**
     * 创建进度条
     * @param pngPath PNG资源路径
     * @param orientation 进度条方向
     * @return 进度条组件
     */
    public static ProgressBar createLinkedButton(String pngPath, ProgressBar.Orientation orientation) {
        TextureRegion texture = ResourceLoader.loadLinearTexture(pngPath);
        // Despite the method name, this returns a ProgressBar built from the texture and the given
        // orientation, not a button.
        return new ProgressBar(texture, orientation);
    }
}
