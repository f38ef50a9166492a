/*
 * Generator for question balls reading the level's question count, positions, random-number plan
 * counts and random weights; getInstance returns one QuestionBall built on first use.
 * usesFixedPlan goes through getCounts, which returns the question position array. prepare creates
 * the question sprite and loads its texture on every call, with no preloader check.
 */
package app.ball;

import ball.Ball;

import ball.BallSetGenerator;

import app.ball2.BallType;

import app.item.LevelData;

import ui.SpriteFactory;

public class QuestionBall extends BallSetGenerator {
    private static QuestionBall instance;

    public static QuestionBall getInstance() {
        if (instance == null) {
            instance = new QuestionBall();
        }
        return instance;
    }


    @Override
    protected Ball createBall(LevelData level, int id, int d) {
        // The third argument is fixed at 0, so d is not used.
        Ball ball = new Ball(BallType.Question, id, 0);
        ball.setSource("问号球");
        return ball;
    }

    @Override
    protected int getBallCount(LevelData level) {
        return level.getQuestionNum();
    }

    @Override
    public int[] getCounts(LevelData level) {
        return level.getQuestionPos();
    }


    @Override
    protected int[] getPlanCounts(LevelData level) {
        return level.getQuestionRandomNum();
    }

    @Override
    protected int[] getWeights(LevelData level) {
        return level.getQuestionRandom();
    }


    @Override
    public boolean usesFixedPlan(LevelData level) {
        return !isEmptyArray(getCounts(level));
    }

    @Override
    protected void prepare() {
        SpriteFactory.createSprite("images/ball/z-wenhaoqiu.png");
        SpriteFactory.loadTexture("images/ui/game/ballAnim/question/wenhao_ball.json");
    }
}
