package game.ball;

import game.Level;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.prop.Ball;
import app.game.prop.RollBall;

import app.battle.EffectManager;

/**
 * Contract between a lane's ball board and the level screen hosting it: skill and hit effects,
 * sounds, score popups, ball contacts and the board's lifecycle.
 */
public interface GameEvents {
    void spawnSkillFx(float x, float y, Ball.BallType b);

    void onContact(RollBall a, RollBall b);

    Level getPairedLevel(Level listener);

    EffectManager getAim();

    void playFlowerSound();

    void playBigCombo();

    void showComboScore(int type, Vector2 position);

    void playSmallCombo();

    void playHitEffect(int id, float x, float y);

    void addEffect(Actor w, Vector2 position);

    void addBonus(int slot);

    void releaseBombSkill();

    void onSpecialBallOut(Vector2 position);

    boolean canSpawn();

    void onClearAll();
    void onDropEnd();
    void onBoardFilled();


    boolean isRolling();

    void onEmptyBoard();
}
