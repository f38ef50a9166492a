package app.ui;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.ui3.FixLabel;

/**
 * Frame label sized in step with the content: on resize it keeps its starting ratio of base size
 * to content size.
 */
public class ScaledFrame extends o3.e_2 {
  private final int mode;
  private final FixLabel frame;
  private final float baseWidth;
  private final float baseHeight;
  private q3.e_2 content;

  public ScaledFrame(q3.e_2 content, FixLabel frame) {
    this(content, frame, 1, frame.T0(), frame.G0());
  }

  private void layoutFrame() {
    SpriteWrapper wrapper = new SpriteWrapper(this);
    wrapper.addBase(this.content);
    this.frame.setSizeAndFit(this.baseWidth, this.baseHeight);
    wrapper.addAligned(this.frame, this.mode);
  }

  @Override
  public void H1(float width, float height) {
    super.H1(width, height);
    // The ratios are taken before the content is resized, so the frame keeps the same proportion.
    // Example: base 120 on content 100, with new width 200, gives a frame 240 wide.
    float originalWidth = this.baseWidth / this.content.T0();
    float originalHeight = this.baseHeight / this.content.G0();
    this.content.H1(width, height);
    this.frame.setSizeAndFit(this.content.T0() * originalWidth, this.content.G0() * originalHeight);
    if (this.frame.K0() != null) {
      SpriteHelper.setAlignedPosition(this.frame, 1);
    }

  }

  /**
   * The new content takes the old one's place and position, and the old one is then removed
   * through o1.
   */
  public void setContent(q3.e_2 newContent) {
    Y1(this.content, newContent);
    SpriteHelper.copyPositionFrom(newContent, this.content);
    this.content.o1();
    this.content = newContent;
  }

  public FixLabel getFrame() {
    return this.frame;
  }

  public ScaledFrame(q3.e_2 content, FixLabel frame, int mode) {
    this(content, frame, mode, frame.T0(), frame.G0());
  }

  public ScaledFrame(q3.e_2 content, FixLabel frame, int mode, float baseWidth, float baseHeight) {
    this.content = content;
    this.frame = frame;
    this.mode = mode;
    this.baseWidth = baseWidth;
    this.baseHeight = baseHeight;
    layoutFrame();
  }
}
