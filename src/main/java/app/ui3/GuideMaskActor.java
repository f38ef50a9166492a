/*
 * Draws a dimmed overlay with a pulsing hole around a point. The actor's bounds are the hole, a
 * radial texture softens its edge, and four black rectangles cover the rest of the stage. setHole
 * must run before the first draw, because draw rebuilds the hole edges each frame from the center,
 * the half sizes and the current scale, which the constructor's action keeps cycling between 0.9
 * and 1. hit claims every point, so all touches reach touchListener. That listener forwards
 * presses inside the hole to target and reports through onResult whether the release landed on it.
 * The arrow and text helpers add actors to the parent, so the mask must be attached first; remove
 * takes them down with it.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import app.toolkit.BlendRenderer;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.resources.TextureCache;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.core.ResourceLoader;
import app.model3.ValueCallback;
import ui.LabelFactory;
import ui.SpriteFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GuideMaskActor extends Actor {

   final TextureRegion maskTexture;
   final TextureRegion frameTexture;


   /**
    * Hole geometry shared by computeLayout and draw. Sizes and halves come from setHole; offsets
    * and edges are rebuilt every frame.
    */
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

      // Scaled half sizes. E.g. a 200x100 hole at (400,300) with scale 0.9 gives offsets 90 and
      // 45, left 310, right 490, top 345 and bottom 255.
      offsetX = getScaleX() * halfWidth;
      offsetY = getScaleY() * halfHeight;

      leftX = centerX - offsetX;
      topY = centerY + offsetY;
      rightX = centerX + offsetX;
      bottomY = centerY - offsetY;

      // Stage size is read on every layout, so the outer rectangles follow the current stage size.
      stageWidth = GameUtils.getStage().getWidth();
      stageHeight = GameUtils.getStage().getHeight();

      // Margins by which the outer rectangles extend past the stage edges; they are reset to zero
      // on every layout.
      extraX = 0;
      extraY = 0;

   }


   final com.badlogic.gdx.graphics.Color maskColor = new com.badlogic.gdx.graphics.Color();
   com.badlogic.gdx.graphics.Color savedColor;

   @Override
   public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
      computeLayout();

      // The batch color is copied because maskColor is set on the batch, and the original must be
      // restored at the end.
      savedColor = batch.getColor().cpy();

      // Uses the actor's tint with its alpha times parentAlpha. The constructor sets alpha to 0.5,
      // so the overlay is half-transparent by default.
      maskColor.set(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
      batch.setColor(maskColor);

      // hideMask skips only the soft radial edge; the four rectangles are still drawn.
      if (!maskHidden)
         BlendRenderer.drawTinted(batch, parentAlpha, maskTexture, this);

      // 镂空区域四周（左、上、下、右）用纯色填满舞台
      {
         // Left strip, from the stage's left edge to the hole's left edge at full stage height;
         // e.g. with a left edge of 310 it is 310 wide.
         batch.draw(frameTexture,
                 -extraX, -extraY,
                 0, 0,
                 leftX + extraX, stageHeight + extraY * 2,
                 1, 1,
                 0
         );
         // Top strip above the hole, as wide as the scaled hole, up to the stage top.
         batch.draw(frameTexture,
                 leftX, topY,
                 0, 0,
                 offsetX * 2, (stageHeight - topY) + extraY,
                 1, 1,
                 0);
         // Bottom strip, from the stage bottom up to the hole's bottom edge.
         batch.draw(frameTexture,
                 leftX, -extraY,
                 0, 0,
                 offsetX * 2, bottomY + extraY,
                 1, 1,
                 0);
         // Right strip, from the hole's right edge to the stage's right edge at full height.
         batch.draw(frameTexture,
                 rightX, -extraY,
                 0, 0,
                 stageWidth + extraX - rightX, stageHeight + extraY * 2,
                 1, 1,
                 0);
      }

      batch.setColor(savedColor);
   }


   FixLabel textLabel;

   /**
    * Each call creates a new label and adds it to the parent, centered on the given point. Only
    * the latest one is kept in textLabel and removed by remove.
    */
   public void showText(Vector2 paperLocation, float scale, String text) {
      textLabel = LabelFactory.createInfoLabel(text, scale);
      getParent().addActor(textLabel);
      textLabel.setPosition(paperLocation.x, paperLocation.y, 1);
   }

   Image imageNode;

   /**
    * The arrow sprite is created once and added to the parent again on each call; each call also
    * adds another repeating bounce action to it.
    */
   public void showArrow(int align) {
      if (imageNode == null) {
         imageNode = SpriteFactory.createSprite("images/ui/common/jiantou.png");
      }
      imageNode.setOrigin(1);
      getParent().addActor(imageNode);
      UiUtils.setDisabled(imageNode);
      // The opposite align places the arrow on the side opposite to the given value.
      imageNode.setPosition(this.centerX, this.centerY,
              align == Align.top ? Align.bottom : align == Align.bottom ? Align.top
                      : align == Align.left ? Align.right : align == Align.right ? Align.left : align);
      // For top, the arrow's bottom edge sits on the hole center and then moves up by 0.6 of the
      // hole height. E.g. a 100-high hole puts it 60 above the center, and it bounces 50 further
      // out and back every half second. Alignments other than the four sides get no offset,
      // rotation or motion.
      if (align == Align.top) {
         imageNode.moveBy(0, holeHeight * 0.6f);
         // 箭头在上方往下指，设置角度-90度
         imageNode.setRotation(-90);

         imageNode.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(
                 com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                         com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, 50, 0.25f),
                         com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, -50, 0.25f)
                 )
         ));

      } else if (align == Align.bottom) {
         imageNode.moveBy(0, -holeHeight * 0.6f);

         // 箭头在下方往上指，设置角度90度
         imageNode.setRotation(90);

         imageNode.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(
                 com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                         com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, -50, 0.25f),
                         com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, 50, 0.25f)
                 )
         ));
      } else if (align == Align.left) {
         imageNode.moveBy(-holeWidth * 0.6f, 0);
         // 箭头在左侧，设置角度0度
         imageNode.setRotation(0);

         imageNode.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(
                 com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                         com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-50, 0, 0.25f),
                         com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(50, 0, 0.25f)
                 )
         ));

      } else if (align == Align.right) {
         imageNode.moveBy(holeWidth * 0.6f, 0);

         // 箭头在右侧，设置角度180度
         imageNode.setRotation(180);

         imageNode.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(
                 com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                         com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(50, 0, 0.25f),
                         com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-50, 0, 0.25f)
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
      // setPosition below then puts the actor's center on the hole center. The center, half sizes
      // and scale reset here are what computeLayout relies on.
      GameUtils.centerOnScreen(this);
      this.centerX = centerX;
      this.centerY = centerY;
      this.holeWidth = holeWidth;
      this.holeHeight = holeHeight;
      halfWidth = holeWidth / 2;
      halfHeight = holeHeight / 2;
      // Scale is reset to 1 and the origin is set to the center, so the pulsing scale action
      // shrinks the hole around its center.
      setScale(1);
      setSize(holeWidth, holeHeight);
      setOrigin(1);
      setPosition(centerX, centerY, 1);  // 设置镂空区域的中心位置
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
      this.addListener(this.touchListener);
      maskTexture = createMaskTexture();
      frameTexture = TextureCache.getInstance().createColorTexture(com.badlogic.gdx.graphics.Color.BLACK);

      // Pulses the scale from 1 down to 0.9 and back, half a second each way, without end;
      // computeLayout picks up the scale each frame.
      addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(
              com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(//顺序执行
                      com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.9f, 0.9f, 0.5f),
                      com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.5f))
      ));
      getColor().a = 0.5f;
   }


   // 点击结果回调：点击落在目标控件内为 true，否则为 false
   public ValueCallback<Boolean> onResult;

   /**
    * The actor that presses inside the hole are forwarded to. With no target, nothing is forwarded
    * and only the release position is judged.
    */
   public Actor target;
   final InputListener touchListener = new InputListener() {

      boolean pressed = false;

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
         // x and y are local to this actor, so inside means within the hole bounds. Only this down
         // event is re-fired at target; the release is not forwarded.
         if (target != null &&
                 !(x < 0 || x > getWidth() || y < 0 || y > getHeight())) {
            target.fire(event);
            pressed = true;
         }
         // Always accepts the touch, so touchUp is delivered even for presses outside the hole.
         return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
         if (pressed) {
            pressed = false;
            // GuideMaskActor的点击坐标转变为目标控件的坐标比较
            Vector2 source = new Vector2(event.getStageX(), event.getStageY());
            // The release is judged in target's own coordinates, so a release outside target's
            // bounds reports false even when it is inside the hole.
            Vector2 technologyCoordinates = target.stageToLocalCoordinates(source);
            float techX = technologyCoordinates.x;
            float techY = technologyCoordinates.y;
            if (!(techX < 0 || techX > target.getWidth() || techY < 0 || techY > target.getHeight())) {
               if (onResult != null) {
                  onResult.invoke(true);
               }
            } else {
               if (onResult != null) {
                  onResult.invoke(false);
               }
            }
         } else {
            // Without a forwarded press, the result is whether the release fell within the hole
            // bounds.
            if (!(x < 0 || x > GuideMaskActor.this.getWidth() || y < 0 || y > getHeight())) {
               if (onResult != null) {
                  onResult.invoke(true);
               }
            } else {
               if (onResult != null) {
                  onResult.invoke(false);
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
   static TextureRegion createMaskTexture() {
      // The texture is cached under this name and built only when TextureCache has none.
      String name = "#GuideMaskTexture";
      com.badlogic.gdx.graphics.Texture texture = (com.badlogic.gdx.graphics.Texture) TextureCache.getHandle(name);
      if (texture == null) {
         int tw = 512;
         com.badlogic.gdx.graphics.Pixmap data = new com.badlogic.gdx.graphics.Pixmap(tw, tw, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
         int width = data.getWidth();
         int height = data.getHeight();
         ByteBuffer pixels = data.getPixels();

         // RGB stays zero for every pixel; only alpha varies, with distance from the center.
         byte[] pixelData = new byte[width * height * 4]; // RGBA
         int centerX = width / 2;
         int centerY = height / 2;
         // Radius 251 for a 512 texture: opaque beyond it, transparent within 201, and a 50-pixel
         // linear ramp between. E.g. a distance of 226 gives alpha (1 - 25/50) * 255 = 127.
         int maxRadius = (width / 2) - 5; // Fully opaque beyond this radius
         int transitionWidth = 50; // Width of gradient

         for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
               int pixelIndex = (y * width + x) * 4;
               pixelData[pixelIndex] = 0;
               pixelData[pixelIndex + 1] = 0;
               pixelData[pixelIndex + 2] = 0;

               float distance = Vector2.len(x - centerX, y - centerY);

               if (distance > maxRadius) { // Fully opaque beyond maxRadius
                  pixelData[pixelIndex + 3] = (byte) 0xFF; // alpha for full opacity
               } else if (distance < maxRadius - transitionWidth) { // Fully transparent below (maxRadius - transitionWidth)
                  pixelData[pixelIndex + 3] = (byte) 0x00; // Fully transparent
               } else { // Gradient transition zone between full transparency and full opacity
                  int alpha = (int) ((1 - (maxRadius - distance) / transitionWidth) * 255);
                  pixelData[pixelIndex + 3] = (byte) alpha;
               }
            }
         }

         ((Buffer) pixels).clear();
         // The buffer is cleared, filled with the whole array and flipped, so the Pixmap's pixel
         // memory holds the new data from its start.
         pixels.put(pixelData);
         ((Buffer) pixels).flip();

         texture = new com.badlogic.gdx.graphics.Texture(data);
         texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
         // The new texture is handed to ResourceLoader under the cache name. The Pixmap is
         // disposed once the texture has been built from it.
         ResourceLoader.addListener(name, texture);

         data.dispose();
      }

      return new TextureRegion(texture);
   }

   @Override
   public boolean remove() {
      // Takes the helper actors that were added to the parent down with the mask.
      if (imageNode != null) {
         imageNode.remove();
      }
      if (textLabel != null) {
         textLabel.remove();
      }
      return super.remove();
   }

   @Override
   public Actor hit(float x, float y, boolean touchable) {
      // Returns this for any point, inside the hole or not, so actors below it get no touches
      // while it is visible and touchable.
      if (touchable && this.getTouchable() != Touchable.enabled) return null;
      if (!isVisible()) return null;
      return this;
   }
}
