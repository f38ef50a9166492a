/*
 * A group that takes its size from one child image and acts as a button. A touch marks it pressed,
 * and releasing inside its bounds calls click. Drawing adds a faint blended second pass while it
 * is pressed, or uses the grey shader when it is not touchable. setSize and syncSize keep the
 * image and the group the same size.
 */
package ui2;

import app.toolkit.BlendRenderer;

import app.toolkit.ImageFactory;

import app.toolkit.UiUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.reward.ShaderGroup;

import callback.ResultCallback;

import game.core.SoundManager;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.shader.GrayscaleShader;

/**
 * Sizes itself to a child widget and routes touch interactions to a
 * caller-provided action.
 */
public class ScalableButton extends ShaderGroup {
    /**
     * Static, so one value serves every button. While it is set, each accepted press passes it to
     * SoundManager.loadMusicGroup.
     */
    public static String clickSound;
    public final Image target;
    public ResultCallback<ScalableButton> clickListener;
    public boolean pressed;

    /**
     * Creates a new button backed by the provided child widget, sized to match
     * it.
     *
     * @param target The visual widget displayed inside the button shell.
     */
    public ScalableButton(Image target) {
        this.target = target;
        addActor(target);
        syncSize();
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 can start a press. Returning false for other pointers means they
                // never get a touchUp here.
                if (pointer > 0) return false;
                pressed = true;
                if (clickSound != null) SoundManager.loadMusicGroup(clickSound);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                // A release outside the bounds clears pressed without clicking. For example, on a
                // 100x40 button a release at x=120 does nothing more.
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) return;
                click();
            }
        });
    }

    /**
     * Renders the content with the grey shader when not touchable; otherwise
     * renders it and, while pressed, draws a faint blended copy on top.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isTouchable()) {
            super.draw(batch, parentAlpha);
            if (pressed) {
                BlendRenderer.setPremultipliedBlend(batch);
                // The second pass is drawn at a tenth of parentAlpha.
                super.draw(batch, parentAlpha * .1f);
                BlendRenderer.restoreBlend(batch);
            }
        } else {
            ShaderProgram oldC = batch.getShader();
            batch.setShader(GrayscaleShader.get());
            super.draw(batch, parentAlpha);
            // The previous shader is put back so that later actors draw normally.
            batch.setShader(oldC);
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // The image is resized too, so the image and the group share one size.
        target.setSize(width, height);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor widget = super.hit(x, y, touchable);
        // A hit on any child returns the button itself, so the touch reaches the button's
        // listener.
        if (widget != null) widget = this;
        return widget;
    }

    public Actor attachTo(Actor widget, float x, float y) {
        addActor(widget);
        UiUtils.alignToCenter(widget, this);
        // The widget is placed at the centre and then shifted by x and y.
        widget.moveBy(x, y);
        return widget;
    }

    public void click() {
        if (clickListener != null) clickListener.call(this);
    }

    public void resizeTo(float width, float height) {
        target.setSize(width, height);
        // The image is sized first, and syncSize then copies that size back to the group.
        syncSize();
    }

    public void syncSize() {
        setSize(target.getWidth(), target.getHeight());
        // Origin 1 is Align.center, so scaling happens around the middle.
        setOrigin(1);
    }

    public ScalableButton(String imagePath) {
        this(ImageFactory.createImageFromPath(imagePath));
    }
}
