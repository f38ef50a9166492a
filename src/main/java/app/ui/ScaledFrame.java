/*
 * Pairs a content image with a frame label that keeps a fixed size ratio to the content. The
 * ratios are taken once in the main constructor, as base size over content size, and setSize
 * applies them to every later size. The other constructors use the frame's own current size as the
 * base, and one of them also uses mode 1.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.ui3.FixLabel;

public class ScaledFrame extends Group {
  private final int mode;
  private final FixLabel frame;
  private final float baseWidth;
  private final float baseHeight;
  private final float widthRatio;
  private final float heightRatio;
  private Image content;

  public ScaledFrame(Image content, FixLabel frame) {
    this(content, frame, 1, frame.getWidth(), frame.getHeight());
  }

  /**
   * Sizes this group like the content, then gives the frame its base size before placing it with
   * the chosen mode.
   */
  private void layoutFrame() {
    SpriteWrapper wrapper = new SpriteWrapper(this);
    wrapper.setSizeFrom(this.content);
    this.frame.setSizeAndFit(this.baseWidth, this.baseHeight);
    wrapper.placeAtIndex(this.frame, this.mode);
  }

  @Override
  public void setSize(float width, float height) {
    super.setSize(width, height);
    // The ratios are taken from the starting sizes, so the frame keeps the same proportion.
    // Example: base 120 on content 100, with new width 200, gives a frame 240 wide.
    float originalWidth = this.widthRatio;
    float originalHeight = this.heightRatio;
    this.content.setSize(width, height);
    this.frame.setSizeAndFit(this.content.getWidth() * originalWidth, this.content.getHeight() * originalHeight);
    if (this.frame.getParent() != null) {
      SpriteHelper.setAlignedPosition(this.frame, 1);
    }

  }

  public void setContent(Image newContent) {
    // The new image goes directly below the old one in draw order and takes its position, so it
    // replaces it in place; it keeps its own size, and the ratios remain those of the first
    // content.
    addActorBefore(this.content, newContent);
    SpriteHelper.copyPositionFrom(newContent, this.content);
    this.content.remove();
    this.content = newContent;
  }

  public FixLabel getFrame() {
    return this.frame;
  }

  public ScaledFrame(Image content, FixLabel frame, int mode) {
    this(content, frame, mode, frame.getWidth(), frame.getHeight());
  }

  public ScaledFrame(Image content, FixLabel frame, int mode, float baseWidth, float baseHeight) {
    this.content = content;
    this.frame = frame;
    this.mode = mode;
    this.baseWidth = baseWidth;
    this.baseHeight = baseHeight;
    this.widthRatio = baseWidth / content.getWidth();
    this.heightRatio = baseHeight / content.getHeight();
    layoutFrame();
  }
}
