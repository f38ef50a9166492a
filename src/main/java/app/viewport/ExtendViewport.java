/*
 * Viewport that scales the base world to fit the screen, then widens the world along whichever
 * axis has spare screen space instead of leaving black bars. Each extra side can be capped by a
 * maximum world size, and a value of 0 means no cap. The result is stored as the world size and a
 * centered screen rectangle, and then applied to the camera.
 */
package app.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class ExtendViewport extends Viewport {

  private Scaling scaling;
  private float maxWorldHeight;
  private float maxWorldWidth;
  private float worldWidth;
  private float worldHeight;

  public ExtendViewport(float worldWidth, float worldHeight) {
    // Zero maxima make the world grow without limit.
    this(worldWidth, worldHeight, 0f, 0f, new OrthographicCamera());
  }

  public ExtendViewport(float worldWidth, float worldHeight, float maxWorldWidth, float maxWorldHeight, Camera camera) {
    this.scaling = Scaling.fit;
    this.worldWidth = worldWidth;
    this.worldHeight = worldHeight;
    this.maxWorldWidth = maxWorldWidth;
    this.maxWorldHeight = maxWorldHeight;
    this.setCamera(camera);
  }

  @Override
  public void update(int screenWidth, int screenHeight, boolean centerCamera) {
    float worldWidth = this.worldWidth;
    float worldHeight = this.worldHeight;
    // Fit scaling keeps the aspect ratio. For a 800x480 world on a 1000x480 screen the scale is
    // min(1000/800, 480/480) = 1, giving 800x480.
    Vector2 scaled = this.scaling.apply(worldWidth, worldHeight, (float) screenWidth, (float) screenHeight);
    int viewportWidth = Math.round(scaled.x);
    int viewportHeight = Math.round(scaled.y);
    float wh;
    float lostWorldWidth;
    if (viewportWidth < screenWidth) {
      wh = (float) viewportHeight / worldHeight;
      // Converts the spare pixels back to world units. In the example, 200 spare pixels times
      // 480/480 gives 200, so the world becomes 1000 wide and the viewport 1000 pixels wide.
      float lostWidth = (float) (screenWidth - viewportWidth) * (worldHeight / (float) viewportHeight);
      if (this.maxWorldWidth > 0f) {
        // The cap limits only the added width, to the maximum minus the base width.
        lostWidth = Math.min(lostWidth, this.maxWorldWidth - this.worldWidth);
      }
      lostWorldWidth = worldWidth + lostWidth;
      viewportWidth += Math.round(lostWidth * wh);
    } else {
      lostWorldWidth = worldWidth;
    }

    if (viewportHeight < screenHeight) {
      // The height step uses the width already widened, so both axes keep the same pixels-per-unit
      // ratio.
      wh = (float) viewportWidth / lostWorldWidth;
      float lostHeight = (float) (screenHeight - viewportHeight) * (lostWorldWidth / (float) viewportWidth);
      if (this.maxWorldHeight > 0f) {
        lostHeight = Math.min(lostHeight, this.maxWorldHeight - this.worldHeight);
      }
      worldHeight += lostHeight;
      viewportHeight += Math.round(lostHeight * wh);
    }

    this.setWorldSize(lostWorldWidth, worldHeight);
    // Integer division centers any leftover pixels and rounds odd leftovers down.
    this.setScreenViewport((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);
    this.applyViewport(centerCamera);
  }

}
