/*
 * Drives a near-death alert for the ball lanes of the levels passed in. update is called
 * repeatedly. It switches to DYING when a level's last ball is within a few steps of the point
 * count and has no idle gaps, then shows an overlay, a marker on each lane entry and a hint on the
 * leading skill, and changes every level's time scale. Once no level is near death, it removes
 * those actors and restores scale 1. slowDown separately moves COMMON to DECELERATE when
 * setEnabled allowed it, and the actors are built once and reused.
 */
package app.battle;

import actor.AnimActor;

import app.game.prop.RollBall;

import app.sprite.SpriteHelper;

import game.Level;

import app.item.LevelData;

import app.toolkit.GameUtils;
import app.toolkit.UiUtils;

import effects.ball.SkillItemView;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Group;

import ui.SpriteFactory;

import app.sprite.SpriteWrapper;

public class DyingEffect {

	enum SpeedState {
		COMMON,
		DECELERATE,
		DYING
	}

	private static boolean anyNearDeath(Level[] levels) {
		for (Level level : levels) {
			// Near death means fewer than 8 steps of 30 points left and idle gaps summing below 1.
			// An empty level scores 100 on both, so it never qualifies.
			if (getLag(level) < 8 && getIdleScore(level) < 1) {
				return true;
			}
		}

		return false;
	}

	private static int getIdleScore(Level level) {

		Array<RollBall> balls = level.getMover().getBalls();
		if (balls.isEmpty()) {
			return 100;
		}

        return sumIdleGaps(balls);
	}

	private static int sumIdleGaps(Array<RollBall> balls) {
		int sum = 0;

		for(int i = 0; i < balls.size - 1; ++i) {
			// Each gap is the number of 30-point slots between neighbours minus one: indices 100
			// and 190 give 90/30-1 = 2, and balls 30 apart give 0.
			sum += (balls.get(i + 1).getPathIndex() - balls.get(i).getPathIndex()) / 30 - 1;
		}
		return sum;
	}

	private static int getLag(Level level) {
		Array balls = level.getMover().getBalls();
		if (balls.isEmpty()) {
			return 100;
		}

		// peek returns the last ball. With 900 points and that ball at index 700, this is 200/30 =
		// 6.
		return (level.getPointCount() - ((RollBall)balls.peek()).getPathIndex()) / 30;
	}

	private static int findLastLeader(SkillItemView[] skills) {
		int maxLevel = 0;
		for(SkillItemView skill : skills) {
			if (skill.unlocked) {
				// Only unlocked skills set the maximum, but the backward scan below checks every
				// slot, so it returns the highest index whose count reaches the maximum: counts
				// 2,3,3 give index 2. It returns -1 when no unlocked skill has a positive count.
				maxLevel = Math.max(skill.getSkill().getCount(), maxLevel);
			}
		}

		if (maxLevel == 0) {
			return -1;
		} else {
			for(int i = skills.length - 1; i >= 0; --i) {
				if (skills[i].getSkill().getCount() >= maxLevel) {
					return i;
				}
			}

			return -1;
		}
	}

	private static AnimActor fullScreenDeath;
	private static AnimActor[] deathEffects;
	private static AnimActor[] hintEffects;

    private static void showDeathEffect(Level[] levels, SkillItemView[] skills, Group layer) {
		ensureFullscreenEffect();
		SpriteWrapper.placeAt(layer, fullScreenDeath);

		AnimActor hint;

		if (deathEffects == null) {
			deathEffects = new AnimActor[2];

			for(int i = 0; i < deathEffects.length; ++i) {
				deathEffects[i] = SpriteFactory.loadTexture("images/ui/game/dying/cw_death.json");
				deathEffects[i].setSize(60.0F, 60.0F);
				deathEffects[i].setAnimationIndex(0, true);
				UiUtils.setDisabled(deathEffects[i]);
			}
		}

		// deathEffects has two entries, so levels can hold at most two.
		for(int i = 0; i < levels.length; ++i) {
			levels[i].addActor(deathEffects[i]);
			SpriteHelper.copyPositionFrom(deathEffects[i], levels[i].getEntryImage());
		}

		if (hintEffects == null) {
			// Sized from the skills array on the first call only. Even indexes play animation 0
			// and odd ones play animation 1.
			hintEffects = new AnimActor[skills.length * 2];

			for(int i = 0; i < hintEffects.length; ++i) {
				hintEffects[i] = SpriteFactory.loadTexture("images/ui/game/dying/skii_tishi.json");
				hintEffects[i].setSize(60.0F, 60.0F);
				hintEffects[i].setAnimationIndex(i % 2, true);
				UiUtils.setDisabled(hintEffects[i]);
			}
		}

		int leader = findLastLeader(skills);
		if (leader < 0) {
			return;
		}
		// Two hint animations per skill slot: one in front, one behind
		hint = hintEffects[leader * 2];
		SpriteWrapper.placeAt(skills[leader], hint);
		hint.toBack();
		hint = hintEffects[leader * 2 + 1];
		SpriteWrapper.placeAt(skills[leader], hint);
		hint.toFront();
	}

	private static void hideDeathEffects() {
		// Reached only from DYING, which tryDying sets just before showDeathEffect creates all
		// three actor sets, so none is null here.
		for(AnimActor hint : hintEffects) {
			hint.remove();
		}

		for(AnimActor death : deathEffects) {
			death.remove();
		}

		fullScreenDeath.remove();
	}

	private static DyingEffect.SpeedState speedState = SpeedState.COMMON;
	private static boolean slowEnabled = false;

	public static void reset(LevelData level) {
		speedState = SpeedState.COMMON;
		slowEnabled = false;
	}

    public static void setEnabled(boolean enabled) {
        slowEnabled = enabled;
    }

    public static void slowDown(Level[] levels) {
		if (DyingEffect.slowEnabled && speedState == SpeedState.COMMON) {
			speedState = SpeedState.DECELERATE;
			scaleSpeed(levels, 0.92F);
		}
	}

	private static void tryDying(Level[] levels, SkillItemView[] skills, Group layer) {
		if (anyNearDeath(levels)) {
			speedState = SpeedState.DYING;
			showDeathEffect(levels, skills, layer);
			scaleSpeed(levels, 0.5F);
		}
	}


	private static void recover(Level[] levels) {
		if (!anyNearDeath(levels)) {
			speedState = SpeedState.COMMON;
			hideDeathEffects();
			restoreSpeed(levels);
		}
	}

    public static void ensureFullscreenEffect() {
        if (fullScreenDeath == null) {
            fullScreenDeath = SpriteFactory.loadTexture("images/ui/game/dying/cw_death.json");
            fullScreenDeath.setDebug(true);

            fullScreenDeath.setSize(1280.0F, 720.0F);
            fullScreenDeath.setAnimationIndex(1, true);
            fullScreenDeath.setOrigin(1);
            // Scaled so the 1280-wide effect matches the stage width, around its centred origin.
            fullScreenDeath.setScale(GameUtils.getStage().getWidth() / fullScreenDeath.getWidth());

            UiUtils.setDisabled(fullScreenDeath);
        }
    }

    public static void update(Level[] levels, SkillItemView[] skills, Group layer) {
		if (speedState != DyingEffect.SpeedState.DYING) {
			tryDying(levels, skills, layer);
		} else {
			recover(levels);
		}

	}

	private static void restoreSpeed(Level[] levels) {
		for (Level level : levels) {
			level.setTimeScale(1.0F);
		}
	}

	private static void scaleSpeed(Level[] levels, float factor) {
		// Speeds are applied as the reciprocal: 0.5 gives a time scale of 2.0, and 0.92 gives
		// about 1.087.
		factor = 1.0F / factor;
		for (Level level : levels) {
			level.setTimeScale(factor);
		}
	}
}
