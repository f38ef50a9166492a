/*
 * An Image over a stretched texture region. When the public grayscale flag is set, it draws itself
 * with the shared GrayscaleShader and then gives the batch back its previous shader, so other
 * actors drawn after it are unaffected.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.shader.GrayscaleShader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.utils.Scaling;

/**
 * 灰度标签类，继承自 [Image]，用于显示纹理图像。
 *
 * 启用 [grayscale] 时，绘制期间切换为灰度着色器，将纹理渲染为灰度。
 */
public class GrayscaleLabel extends Image {

    public boolean grayscale;

    public GrayscaleLabel(TextureRegion textureData) {
        // Scaling.stretch with alignment 1 (center) fills the image bounds with the region,
        // whatever its aspect ratio.
        super(new TextureRegionDrawable(textureData), Scaling.stretch, 1);
    }

    /**
     * 绘制标签，如果启用灰度模式则将纹理渲染为灰度，否则正常绘制。
     *
     * @param batch         渲染批处理器
     * @param parentAlpha 父级透明度
     */
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        if (!grayscale){
            super.draw(batch, parentAlpha);
            return;
        }
        // 保存原始着色器
        com.badlogic.gdx.graphics.glutils.ShaderProgram previousShader = batch.getShader();
        // 设置为灰度着色器
        batch.setShader(GrayscaleShader.get());
        // 绘制图像
        super.draw(batch, parentAlpha);
        // 恢复原始着色器
        batch.setShader(previousShader);
    }
}
