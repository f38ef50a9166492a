package app.ui3;

import app.toolkit.BlendRenderer;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.resources.TextureCache;
import d3.m_2;
import f2.p_2;
import game.core.ResourceLoader;
import m.ResultCallback;
import ui.LabelFactory;
import ui.SpriteFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GuideMaskActor extends o3.b_2 {

   final p_2 maskTexture;
   final p_2 frameTexture;


   float holeHeight, halfHeight, offsetY;
   float holeWidth, halfWidth, offsetX;
   float centerY, topY, bottomY;
   float centerX, leftX, rightX;
   float stageHeight, stageWidth;
   float extraX, extraY;

   /**
    * 根据当前缩放重新计算镂空区域的位置和大小
    */
   private void computeLayout() {

      // The half extents are multiplied by the current scale, so the hole follows the pulsing
      // scale action.
      offsetX = N0() * halfWidth;
      offsetY = O0() * halfHeight;

      leftX = centerX - offsetX;
      topY = centerY + offsetY;
      rightX = centerX + offsetX;
      bottomY = centerY - offsetY;

      // Stage size is read each layout pass so the fill covers the stage after a resize.
      stageWidth = GameUtils.getStage().t0();
      stageHeight = GameUtils.getStage().o0();

      extraX = 0;
      extraY = 0;

   }


   final e2.b_2 maskColor = new e2.b_2();
   e2.b_2 savedColor;

   @Override
   public void B0(f2.a_2 batch, float parentAlpha) {
      computeLayout();

      // The batch color is saved here and restored at the end so the mask tint does not affect
      // later draws.
      savedColor = batch.E();

      maskColor.k(E().a, E().b, E().c, E().d * parentAlpha);
      batch.z(maskColor);

      // The gradient ring is drawn over the hole area only when the mask is shown; the four fills
      // below are always drawn.
      if (!maskHidden)
         BlendRenderer.drawTinted(batch, parentAlpha, maskTexture, this);

      // 镂空区域四周（左、上、下、右）用纯色填满舞台
      {
         // The left strip spans the full stage height; the top and bottom strips cover only the
         // hole's width, and the right strip spans full height again.
         batch.f(frameTexture,
                 -extraX, -extraY,
                 0, 0,
                 leftX + extraX, stageHeight + extraY * 2,
                 1, 1,
                 0
         );
         batch.f(frameTexture,
                 leftX, topY,
                 0, 0,
                 offsetX * 2, (stageHeight - topY) + extraY,
                 1, 1,
                 0);
         batch.f(frameTexture,
                 leftX, -extraY,
                 0, 0,
                 offsetX * 2, bottomY + extraY,
                 1, 1,
                 0);
         batch.f(frameTexture,
                 rightX, -extraY,
                 0, 0,
                 stageWidth + extraX - rightX, stageHeight + extraY * 2,
                 1, 1,
                 0);
      }

      batch.z(savedColor);
   }


   FixLabel textLabel;

   public void showText(m_2 paperLocation, float scale, String text) {
      textLabel = LabelFactory.createInfoLabel(text, scale);
      K0().V1(textLabel);
      textLabel.B1(paperLocation.a, paperLocation.b, 1);
   }

   q3.e_2 imageNode;

   public void showArrow(int align) {
      if (imageNode == null) {
         imageNode = SpriteFactory.createSprite("images/ui/common/jiantou.png");
      }
      imageNode.y1(1);
      K0().V1(imageNode);
      UiUtils.setDisabled(imageNode);
      // The negated align places the arrow on the side opposite to the given value.
      imageNode.B1(this.centerX, this.centerY, (-1) * align);
      if (align == 2) {
         // The arrow is moved past the hole by 0.6 of its size, then bounces 50 units on a loop.
         imageNode.k1(0, holeHeight * 0.6f);
         // 箭头在上方往下指，设置角度-90度
         imageNode.C1(-90);

         imageNode.r0(p3.a_2.j(
                 p3.a_2.H(
                         p3.a_2.l(0, 50, 0.25f),
                         p3.a_2.l(0, -50, 0.25f)
                 )
         ));

      } else if (align == 4) {
         imageNode.k1(0, -holeHeight * 0.6f);

         // 箭头在下方往上指，设置角度90度
         imageNode.C1(90);

         imageNode.r0(p3.a_2.j(
                 p3.a_2.H(
                         p3.a_2.l(0, -50, 0.25f),
                         p3.a_2.l(0, 50, 0.25f)
                 )
         ));
      } else if (align == 8) {
         imageNode.k1(-holeWidth * 0.6f, 0);
         // 箭头在左侧，设置角度0度
         imageNode.C1(0);

         imageNode.r0(p3.a_2.j(
                 p3.a_2.H(
                         p3.a_2.l(-50, 0, 0.25f),
                         p3.a_2.l(50, 0, 0.25f)
                 )
         ));

      } else if (align == 16) {
         imageNode.k1(holeWidth * 0.6f, 0);

         // 箭头在右侧，设置角度180度
         imageNode.C1(180);

         imageNode.r0(p3.a_2.j(
                 p3.a_2.H(
                         p3.a_2.l(50, 0, 0.25f),
                         p3.a_2.l(-50, 0, 0.25f)
                 )
         ));
      }
   }

   /**
    * 设置镂空区域。
    *
    * @param centerX    镂空区域中心
    * @param centerY    镂空区域中心
    * @param holeWidth  镂空区域的尺寸
    * @param holeHeight 镂空区域的尺寸
    */
   public void setHole(float centerX, float centerY, float holeWidth, float holeHeight) {
      // The actor is centered first, then set to the hole size and moved to the hole center, so
      // the hole is placed by its center.
      GameUtils.centerOnScreen(this);
      this.centerX = centerX;
      this.centerY = centerY;
      this.holeWidth = holeWidth;
      this.holeHeight = holeHeight;
      halfWidth = holeWidth / 2;
      halfHeight = holeHeight / 2;
      D1(1);
      H1(holeWidth, holeHeight);
      y1(1);
      B1(centerX, centerY, 1);  // 设置镂空区域的中心位置
      computeLayout();
   }

   boolean maskHidden;

   public void showMask() {
      this.maskHidden = false;
   }

   public void hideMask() {
      this.maskHidden = true;
   }

   public GuideMaskActor() {
      this.t0(this.touchListener);
      maskTexture = createMaskTexture();
      frameTexture = TextureCache.getInstance().createColorTexture(e2.b_2.i);

      r0(p3.a_2.j(
              p3.a_2.H(//顺序执行
                      p3.a_2.E(0.9f, 0.9f, 0.5f),
                      p3.a_2.E(1f, 1f, 0.5f))
      ));
      // The mask is drawn at half alpha by default.
      E().d = 0.5f;
   }


   // 点击结果回调：点击落在目标控件内为 true，否则为 false
   public ResultCallback<Boolean> onResult;

   public o3.b_2 target;
   final o3.g_2 touchListener = new o3.g_2() {

      boolean pressed = false;

      @Override
      public boolean i(o3.f_2 event, float x, float y, int pointer, int button) {
         // A press inside the hole bounds is passed on to the target; touches elsewhere are still
         // consumed.
         if (target != null &&
                 !(x < 0 || x > T0() || y < 0 || y > G0())) {
            target.E0(event);
            pressed = true;
         }
         return true;
      }

      @Override
      public void k(o3.f_2 event, float x, float y, int pointer, int button) {
         if (pressed) {
            pressed = false;
            // GuideMaskActor的点击坐标转变为目标控件的坐标比较
            m_2 source = new m_2(event.u(), event.v());
            // The event point is converted into target coordinates to check whether the release is
            // still on the target.
            m_2 technologyCoordinates = target.S1(source);
            float techX = technologyCoordinates.a;
            float techY = technologyCoordinates.b;
            if (!(techX < 0 || techX > target.T0() || techY < 0 || techY > target.G0())) {
               if (onResult != null) {
                  onResult.call(true);
               }
            } else {
               if (onResult != null) {
                  onResult.call(false);
               }
            }
         } else {
            // With no forwarded press, the result only reports whether the release was inside the
            // hole.
            if (!(x < 0 || x > GuideMaskActor.this.T0() || y < 0 || y > G0())) {
               if (onResult != null) {
                  onResult.call(true);
               }
            } else {
               if (onResult != null) {
                  onResult.call(false);
               }
            }
         }
      }

   };

   /**
    * 创建一个带有镂空效果的遮罩纹理。（中心完全透明，外围为不透明黑色，中间为渐变过渡）
    *
    * @return 镂空遮罩纹理区域
    */
   static p_2 createMaskTexture() {
      String name = "#GuideMaskTexture";
      // The texture is built once and found by name on later calls.
      e2.m_2 texture = (e2.m_2) TextureCache.getHandle(name);
      if (texture == null) {
         int tw = 512;
         e2.k_2 data = new e2.k_2(tw, tw, e2.k_2.c_2.RGBA8888);
         int width = data.r();
         int height = data.o();
         ByteBuffer pixels = data.q();

         // Four bytes per pixel: black color channels with alpha made from the distance to the
         // center.
         byte[] pixelData = new byte[width * height * 4]; // RGBA
         int centerX = width / 2;
         int centerY = height / 2;
         // For 512 pixels the center is 256; alpha is 0 inside radius 201, 255 beyond 251, and a
         // linear ramp between them.
         int maxRadius = (width / 2) - 5; // Fully opaque beyond this radius
         int transitionWidth = 50; // Width of gradient

         for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
               int pixelIndex = (y * width + x) * 4;
               pixelData[pixelIndex] = 0;
               pixelData[pixelIndex + 1] = 0;
               pixelData[pixelIndex + 2] = 0;

               float distance = m_2.i(x - centerX, y - centerY);

               if (distance > maxRadius) { // Fully opaque beyond maxRadius
                  pixelData[pixelIndex + 3] = (byte) 0xFF; // alpha for full opacity
               } else if (distance < maxRadius - transitionWidth) { // Fully transparent below (maxRadius - transitionWidth)
                  pixelData[pixelIndex + 3] = (byte) 0x00; // Fully transparent
               } else { // Gradient transition zone between full transparency and full opacity
                  // At distance 226, (251 - 226) / 50 = 0.5, giving alpha about 127.
                  int alpha = (int) ((1 - (maxRadius - distance) / transitionWidth) * 255);
                  pixelData[pixelIndex + 3] = (byte) alpha;
               }
            }
         }

         ((Buffer) pixels).clear();
         pixels.put(pixelData);
         ((Buffer) pixels).flip();

         texture = new e2.m_2(data);
         texture.o(e2.m_2.b_2.Linear, e2.m_2.b_2.Linear);
         ResourceLoader.addListener(name, texture);

         // The pixel data is disposed once the texture is created from it.
         data.dispose();
      }

      return new p_2(texture);
   }

   @Override
   public boolean o1() {
      if (imageNode != null) {
         imageNode.o1();
      }
      if (textLabel != null) {
         textLabel.o1();
      }
      return super.o1();
   }

   @Override
   public o3.b_2 c1(float x, float y, boolean touchable) {
      // Only touchability and visibility are checked, so the whole actor, including the hole, is a
      // hit.
      if (touchable && this.R0() != o3.i_2.enabled) return null;
      if (!f1()) return null;
      return this;
   }
}
