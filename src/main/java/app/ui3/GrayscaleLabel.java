package app.ui3;

import app.shader.GrayscaleShader;

import f2.p_2;

import log.n0_2;

/**
 * 灰度标签类，继承自 [q3.e_2]，用于显示纹理图像。
 *
 * 启用 [grayscale] 时，绘制期间切换为灰度着色器，将纹理渲染为灰度。
 */
public class GrayscaleLabel extends q3.e_2 {

    public boolean grayscale;

    public GrayscaleLabel(p_2 textureData) {
        super(new r3.l_2(textureData), n0_2.g, 1);
    }

    /**
     * 绘制标签，如果启用灰度模式则将纹理渲染为灰度，否则正常绘制。
     *
     * @param batch         渲染批处理器
     * @param parentAlpha 父级透明度
     */
    @Override
    public void B0(f2.a_2 batch, float parentAlpha) {
        if (!grayscale){
            super.B0(batch, parentAlpha);
            return;
        }
        // 保存原始着色器
        r2.n_2 previousShader = batch.a0();
        // 设置为灰度着色器
        batch.u(GrayscaleShader.get());
        // 绘制图像
        super.B0(batch, parentAlpha);
        // 恢复原始着色器
        batch.u(previousShader);
    }
}
