package game.ball;

import game.Level;

import d3.m_2;

import o3.b_2;

import app.game.prop.Ball;
import app.game.prop.RollBall;

import app.battle.EffectManager;

/**
 * Contract between the ball game and its host: input, ball contacts, frame bracketing, entity and
 * sprite commands, and the game lifecycle.
 */
public interface GameEvents {
    void onTouchDown(float x, float y, Ball.BallType b);

    void onContact(RollBall a, RollBall b);

    Level wrapListener(Level listener);

    EffectManager getViewport();

    void beginFrame();

    void endFrame();

    void spawnEntity(int type, m_2 position);

    void clearEntities();

    void applyImpulse(int id, float x, float y);

    void attachSprite(b_2 w, m_2 position);

    void selectSlot(int slot);

    void update();

    void drawSprite(m_2 position);

    boolean isReady();

    void restart();
    void startGame();
    void finishGame();


    boolean isGameOver();

    void reset();
}
