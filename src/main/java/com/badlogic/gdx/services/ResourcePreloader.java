/*
 * Lazily created singleton that loads graphics ahead of use and remembers string keys. Creating
 * the instance builds the nested Preloader, whose constructor loads five ball-destroy particle
 * effects, the dbres texture and the fullscreen dying effect; preload later activates one RollBall
 * for each of five color flags. addKey records keys in a set and reports whether each one was new.
 */
package com.badlogic.gdx.services;

import app.ball2.BallType;
import app.battle.DyingEffect;
import app.game.prop.RollBall;
import ui.SpriteFactory;

import java.util.HashSet;

public class ResourcePreloader {
    private static ResourcePreloader instance = null;

    public static ResourcePreloader getInstance() {
        if(instance == null) {
            instance = new ResourcePreloader();
        }
        return instance;
    }
    private static class Preloader {
        Preloader() {
            loadBallImages();
            loadDbResources();
            loadEffects();
        }

        private void loadBallImages() {
            String[] ball_plist = {
                    "images/game/ballDestroy/lanse_ball",
                    "images/game/ballDestroy/green_ball",
                    "images/game/ballDestroy/zise_ball",
                    "images/game/ballDestroy/red_ball",
                    "images/game/ballDestroy/chengse_ball"
            };
            // The bound 5 matches the five paths above; a shorter array would throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 5; i++) {
                SpriteFactory.createParticleEffect(ball_plist[i]);
            }
        }

        private void loadEffects() {
            DyingEffect.ensureFullscreenEffect();
        }


        private void loadDbResources() {
            SpriteFactory.loadTexture("images/dbres/paotai.json");
        }

        private void preloadBallColors(){
            // Uses the first five entries of BallType.bitFlags; each ball is activated and then
            // dropped, not kept.
            for(int i = 0; i < 5; i++) {
                RollBall ball = new RollBall(BallType.BaseColor, BallType.bitFlags[i]);
                ball.onActivate();
            }
        }
    }

    final HashSet<String> recordedKeys = new HashSet<>();
    /**
     * Field initializers run when getInstance first constructs the singleton, so the Preloader
     * constructor's loading happens then, not in preload.
     */
    final Preloader preloader = new Preloader();

    private ResourcePreloader() {
    }

    public void preload() {
        preloader.preloadBallColors();
    }

    /**
     * Returns true the first time a key is seen and false for duplicates, e.g. addKey("a") twice
     * gives true, then false.
     */
    public boolean addKey(String key) {
        if (recordedKeys.contains(key)) {
            return false;
        }
        recordedKeys.add(key);
        return true;
    }
}
