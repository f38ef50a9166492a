package ui;

import actor.AnimActor;
import actor.SpineManager;
import app.resources.TextureCache;
import app.sprite.SpriteHelper;
import app.ui3.ParticleActor;
import game.core.ResourceLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 精灵工厂类
 * 提供各种精灵组件的创建方法，支持普通精灵、9-patch精灵、粒子效果等
 */
public class SpriteFactory {
    /**
     * 创建普通精灵（线性滤镜）
     * @param pngPath PNG资源路径
     * @return 精灵节点
     */
    public static Image createSprite(String pngPath) {
        return createSpriteFull(pngPath, 0.0F, Texture.TextureFilter.Linear);
    }

    /**
     * 创建普通精灵并适应指定尺寸（宽高）
     * @param pngPath PNG资源路径
     * @param size 目标宽高
     * @return 精灵节点
     */
    public static Image createSpriteScaled(String pngPath, float size) {
        return createSpriteFull(pngPath, size, Texture.TextureFilter.Linear);
    }

    /**
     * 完整创建精灵（指定尺寸和滤镜）
     * @param pngPath PNG资源路径
     * @param size 目标尺寸，0表示不缩放
     * @param filterMode 滤镜模式
     * @return 配置好的精灵节点
     */
    public static Image createSpriteFull(String pngPath, float size, Texture.TextureFilter filterMode) {
        // 从纹理缓存获取纹理并设置滤镜
        TextureRegion texture = TextureCache.getInstance().getTexture(pngPath);
        // The filter is set on the shared cached texture, so it changes every sprite already using
        // the same path, not just this one.
        texture.getTexture().setFilter(filterMode, filterMode);

        // 创建精灵节点
        Image sprite = new Image(texture);
        sprite.setOrigin(1);
        // A size of 0 means keep the texture's own size; any other value fits the sprite into a
        // size-by-size square while keeping its aspect.
        if (size != 0) {
            // 缩放以适应指定尺寸
            SpriteHelper.fitInside(sprite, size, size);
        }
        return sprite;
    }

    /**
     * 创建指定滤镜模式的精灵（不缩放）
     * @param pngPath PNG资源路径
     * @param filterMode 滤镜模式
     * @return 精灵节点
     */
    public static Image createSpriteInterp(String pngPath, Texture.TextureFilter filterMode) {
        return createSpriteFull(pngPath, 0.0F, filterMode);
    }

    /**
     * 创建9-patch精灵（等边边距）
     * @param pngPath PNG资源路径
     * @param width 目标宽度
     * @param height 目标高度
     * @param border 边距（四边相同）
     * @return 9-patch精灵节点
     */
    public static Image createFramedSprite(String pngPath, float width, float height, int border) {
        return createFramedSpriteFull(pngPath, width, height, border, border, border, border, null);
    }

    /**
     * 创建9-patch精灵（分别设置X和Y边距）
     * @param pngPath PNG资源路径
     * @param width 目标宽度
     * @param height 目标高度
     * @param borderX X方向边距
     * @param borderY Y方向边距
     * @return 9-patch精灵节点
     */
    public static Image createFramedSpriteXY(String pngPath, float width, float height, int borderX, int borderY) {
        // borderX goes to both left and right and borderY to both top and bottom, the argument
        // order createFramedSpriteFull expects.
        return createFramedSpriteFull(pngPath, width, height, borderX, borderX, borderY, borderY, null);
    }

    /**
     * 创建9-patch精灵（完整边距设置）
     * @param pngPath PNG资源路径
     * @param width 目标宽度
     * @param height 目标高度
     * @param left 左边距
     * @param right 右边距
     * @param top 上边距
     * @param bottom 下边距
     * @return 9-patch精灵节点
     */
    public static Image createFramedSpriteBorders(String pngPath, float width, float height, int left, int right, int top, int bottom) {
        return createFramedSpriteFull(pngPath, width, height, left, right, top, bottom, null);
    }

    /**
     * 完整创建9-patch精灵
     * @param pngPath PNG资源路径
     * @param width 目标宽度
     * @param height 目标高度
     * @param left 左边距
     * @param right 右边距
     * @param top 上边距
     * @param bottom 下边距
     * @param filterMode 滤镜模式（null表示不设置）
     * @return 配置好的9-patch精灵节点
     */
    public static Image createFramedSpriteFull(String pngPath, float width, float height, int left, int right, int top, int bottom, Texture.TextureFilter filterMode) {
        TextureRegion texture = TextureCache.getInstance().getTexture(pngPath);
        // A null filter leaves the cached texture's current filter untouched, so it keeps whatever
        // an earlier call set on it.
        if (filterMode != null) {
            texture.getTexture().setFilter(filterMode, filterMode);
        }
        // 创建9-patch
        NinePatch spriteSheet = new NinePatch(texture, left, right, top, bottom);
        NinePatchDrawable patch = new NinePatchDrawable(spriteSheet);
        Image sprite = new Image(patch);
        // The size is set on the node rather than the texture, so the stretched result is the
        // exact width and height asked for.
        sprite.setSize(width, height);
        sprite.setOrigin(1);
        return sprite;
    }

    /**
     * 创建9-patch精灵（指定滤镜模式和边距）
     * @param pngPath PNG资源路径
     * @param width 目标宽度
     * @param height 目标高度
     * @param border 边距（四边相同）
     * @param filterMode 滤镜模式
     * @return 9-patch精灵节点
     */
    public static Image createFramedSpriteInterp(String pngPath, float width, float height, int border, Texture.TextureFilter filterMode) {
        return createFramedSpriteFull(pngPath, width, height, border, border, border, border, filterMode);
    }

    /**
     * 创建粒子特效
     * @param pObjPath 粒子资源路径
     * @return 粒子特效实例
     */
    public static ParticleActor createParticleEffect(String pObjPath) {
        return new ParticleActor(ResourceLoader.loadParticle(pObjPath));
    }

    /**
     * 加载动画Actor（设置对齐）
     * @param pngPath 资源路径
     * @return 动画Actor节点
     */
    public static AnimActor loadTexture(String pngPath) {
        return loadTextureFiltered(pngPath, true);
    }

    /**
     * 加载动画Actor
     * @param pngPath 资源路径
     * @param isLinear 为true时设置对齐方式
     * @return 动画Actor节点
     */
    public static AnimActor loadTextureFiltered(String pngPath, boolean isLinear) {
        // The atlas is marked as retained before the actor is built from the same path.
        ResourceLoader.setTextureAtlasRetained(pngPath, true);
        AnimActor actor = SpineManager.createSkeleton(pngPath);
        // Despite the name, this flag only decides whether alignment 1 is applied; it does not
        // touch texture filtering.
        if (isLinear) {
            actor.setAlignment(1, true);
        }
        return actor;
    }
}
