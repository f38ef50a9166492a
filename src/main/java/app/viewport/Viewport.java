/*
 * Base class that keeps a camera, a world size and a screen rectangle in pixels. Subclasses
 * compute both sizes in update, store them through setWorldSize and setScreenViewport, and then
 * call applyViewport to push them to GL and the camera. A camera must be set before applyViewport,
 * render or project is used, because each of them reads it.
 */
package app.viewport;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public abstract class Viewport {
  /**
   * Scratch vector reused by every project call.
   */
  final private Vector3 tmpVector;
  private int screenWidth;
  private int screenHeight;
  private int screenY;
  private int screenX;
  private float worldHeight;
  private float worldWidth;
  private Camera camera;

  protected Viewport() {
    this.tmpVector = new Vector3();
  }

  public void applyViewport(boolean center) {
    // HdpiUtils maps the logical screen rectangle to backbuffer pixels on HDPI displays.
    HdpiUtils.glViewport(this.screenX, this.screenY, this.screenWidth, this.screenHeight);
    Camera camera = this.camera;
    camera.viewportWidth = worldWidth;
    camera.viewportHeight = worldHeight;
    // Centering puts the camera at the middle of the world, so world coordinate (0, 0) lands at
    // the bottom-left of the viewport.
    if (center) {
      camera.position.set(worldWidth / 2, worldHeight / 2, 0f);
    }
    camera.update();
  }

  public void render(Matrix4 projectView, Rectangle screenBounds, Rectangle gameBounds) {
    // Writes into gameBounds the screen-space scissor rectangle for the screenBounds area
    // transformed by projectView, using this viewport's screen rectangle.
    ScissorStack.calculateScissors(this.camera, this.screenX, this.screenY, this.screenWidth, this.screenHeight, projectView, screenBounds, gameBounds);
  }

  /**
   * Subclasses set the world size and screen rectangle here, then apply them.
   */
  public abstract void update(int width, int height, boolean centerCamera);

  public Camera getCamera() {
    return this.camera;
  }

  /**
   * Returns the screen height in pixels, not the world height.
   */
  public int getViewportHeight() {
    return this.screenHeight;
  }

  public int getViewportWidth() {
    return this.screenWidth;
  }

  public int getScreenX() {
    return this.screenX;
  }

  public int getScreenY() {
    return this.screenY;
  }

  public float getWorldHeight() {
    return this.worldHeight;
  }

  public float getWorldWidth() {
    return this.worldWidth;
  }

  public void setCamera(Camera camera) {
    this.camera = camera;
  }

  public void setScreenViewport(int screenX, int screenY, int screenWidth, int screenHeight) {
    this.screenX = screenX;
    this.screenY = screenY;
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
  }

  public void setWorldSize(float worldWidth, float worldHeight) {
    this.worldWidth = worldWidth;
    this.worldHeight = worldHeight;
  }

  /**
   * Modifies and returns the passed vector. The result is in screen pixels with the origin at the
   * bottom-left, offset by screenX and screenY.
   */
  public Vector2 project(Vector2 worldCoords) {
    this.tmpVector.set(worldCoords.x, worldCoords.y, 1);
    this.camera.project(this.tmpVector, this.screenX, this.screenY, this.screenWidth, this.screenHeight);
    worldCoords.set(this.tmpVector.x, this.tmpVector.y);

    return worldCoords;
  }

}
