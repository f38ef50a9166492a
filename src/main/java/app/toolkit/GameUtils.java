/*
 * Static helpers for the UI: a temporary banner on the top view layer, actor layout and glow
 * effects, pooled PathTween actions, color building and hex parsing, calendar day arithmetic,
 * angle math and duration text. Time-based helpers read getCurrentTime, which prefers synced
 * server time. The static fields are shared by every caller. currentScene remembers the last
 * banner so that a new banner can fade out the one still showing.
 */
package app.toolkit;

import app.resources.TextureCache;
import app.sprite.SpriteWrapper;
import app.time.ServerTime;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import app.ui3.PathTween;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.core.ResourceLoader;
import game3.DebugMenu.DebugLog;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.screen.GameApp;
import ui.LabelFactory;
import ui.SpriteFactory;

public class GameUtils {

	public static final Pool<Object> pool = new Pool<Object>() { protected Object newObject() { return new Object(); } };

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * One instance serves every caller, so its value holds only until the next use.
	 */
	public static final Vector2 tempVector = new Vector2();

	private static Group currentScene;

	public static void showBanner(String text) {
		Group banner = UiUtils.createNonTouchableGroup();
		UiUtils.setDisabled(banner);
		Actor bg = SpriteFactory.createFramedSpriteXY("images/ui/common/get-diban.png", 1280.0f, 120.0f, 400, 30);
		banner.addActor(bg);
		bg.setPosition(0.0f, 0.0f, 1);
		bg.setScaleY(0);
		bg.addAction(Actions.scaleTo(1, 1, 0.2f));
		Actor msg = LabelFactory.createInfoLabelSized(text, 1280.0f, 40.0f);
		banner.addActor(msg);
		msg.setPosition(0.0f, 0.0f, 1);
		msg.getColor().a = 0.0f;
		msg.addAction(Actions.fadeIn(0.2f));
		// The banner attaches to ViewStack.top(), so a view layer must already be open.
		ViewLayer dialog = ViewStack.top();
		dialog.addActor(banner);
		UiUtils.alignToCenter(banner, dialog);
		banner.addAction(Actions.sequence(Actions.delay(2.0f), Actions.fadeOut(0.2f), Actions.removeActor()));
		// A previous banner still on screen drops its pending actions and fades out quickly, so at
		// most one lingers. Banners that already removed themselves after their 2.2 s sequence
		// fail the parent check.
		if (currentScene != null && currentScene.getParent() != null) {
			currentScene.clearActions();
			currentScene.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
		}
		currentScene = banner;
	}

	/**
	 * centerX acts as the total span split into equal slots. For 3 actors, 300 and offset 0, half
	 * is 1 and each slot is 100, so actors are centered at -100, 0 and 100.
	 */
	public static void spreadActors(float centerX, float centerY, float offset, Actor... widgets) {
		if (widgets.length == 0)
			return;
		float half = widgets.length / 2.0f - 0.5f;
		float width = centerX / widgets.length;
		for (int i = 0; i < widgets.length; i++) {
			Actor widget = widgets[i];
			widget.setPosition((i - half) * width + offset, centerY, 1);
		}
	}

	public static void addGlowEffect(Group board) {
		Actor glow1 = new Image(ResourceLoader.loadLinearTexture("images/game/fenshu-diguang1.png"));
		glow1.setOrigin(1);
		SpriteWrapper.placeAt(board, glow1);
		// Each glow goes behind the board's other children; glow2 is sent back last, so it sits
		// beneath glow1.
		glow1.toBack();
		Actor glow2 = new Image(ResourceLoader.loadLinearTexture("images/game/fenshu-diguang2.png"));
		glow2.setOrigin(1);
		SpriteWrapper.placeAt(board, glow2);
		glow2.toBack();
		glow1.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(1.0f), Actions.fadeIn(1.0f))));
		glow1.addAction(Actions.forever(Actions.rotateBy(360.0f, 2.0f)));
		glow2.addAction(Actions.forever(Actions.rotateBy(360.0f, 2.0f)));
	}

	public static PathTween obtainAction(float startX, float startY, int direction, float targetX) {
		return obtainActionWithListener(startX, startY, direction, targetX, null);
	}

	/**
	 * The action comes from the libGDX action pool; the fourth argument becomes its duration and
	 * the last its interpolation.
	 */
	public static PathTween obtainActionWithListener(float startX, float startY, int direction, float targetX,
			Interpolation listener) {
		PathTween action = Actions.action(PathTween.class);
		action.setLayout(startX, startY, direction);
		action.setDuration(targetX);
		action.setInterpolation(listener);
		return action;
	}

	public static Color rgb(int r, int g, int b) {
		return rgba(r, g, b, 255);
	}

	public static Color rgba(int r, int g, int b, int a) {
		// Each 0–255 channel is divided by 255; rgb(255, 128, 0) gives about (1, 0.502, 0, 1).
		return new Color(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
	}

	public static Image createBackdrop() {
		Image colorActor = new Image(TextureCache.getInstance().createColorTexture(Color.BLACK));
		// This only sizes the image to the stage; its position is left unchanged.
		centerOnScreen(colorActor);
		colorActor.getColor().a = 0.6f;
		return colorActor;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}

	/**
	 * Moves to local midnight and then adds the days. Milliseconds are not cleared, so
	 * 10:30:15.250 with offset 1 gives 00:00:00.250 on the next day.
	 */
	public static long addDays(long initTimestamp, int offset) {
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(initTimestamp);
		temp.set(Calendar.HOUR_OF_DAY, 0);
		temp.set(Calendar.MINUTE, 0);
		temp.set(Calendar.SECOND, 0);
		temp.add(Calendar.DAY_OF_YEAR, offset);
		return temp.getTimeInMillis();
	}

	public static Calendar nowCalendar() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(getCurrentTime());
		return now;
	}

	public static long millisUntilNextDay() {
		return millisUntilDayEnd(getCurrentTime());
	}

	public static long millisUntilDayEnd(long timestamp) {
		Calendar c = Calendar.getInstance();
		c.setLenient(true);
		c.setTimeInMillis(timestamp);
		// Lenient mode lets day-of-month + 1 roll into the next month, so Jan 31 becomes Feb 1.
		// The input's milliseconds carry over, so 23:00:00.500 yields exactly 3600000.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis() - timestamp;
	}

	/**
	 * 将指定16进制字符串转化为一个整数.支持的格式为：RRGGBB和RRGGBBAA,
	 * 并且可以在字符串前有个可选的# 例如：#ffaadd
	 *
	 * @param value 需要转化的16进制字符串.
	 * @return 解析后的值.
	 */
	public static int parseHexColor(String value) {
		// An empty string throws here, and strings shorter than six hex digits throw in the
		// substring calls that follow.
		if (value.charAt(0) == '#') {
			value = value.substring(1);
		}
		int r = Integer.valueOf(value.substring(0, 2), 16);
		int g = Integer.valueOf(value.substring(2, 4), 16);
		int b = Integer.valueOf(value.substring(4, 6), 16);
		int a = value.length() != 8 ? 255 : Integer.valueOf(value.substring(6, 8), 16);
		// Packs the channels as RRGGBBAA; "#ff8000" gives 0xff8000ff, which is negative as an int
		// (-8388353).
		int color = (r << 24) | (g << 16) | (b << 8) | a;
		return color;
	}

	/**
	 * 检查两个时间戳表示的日期是否在同一天
	 */
	public static boolean isSameDay(long t1, long t2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(t1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(t2);
		c2.setLenient(true);
		c1.setLenient(true);
		// Both timestamps are read in the default time zone and compared by year and day of year.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isToday(long targetTime) {
		return isSameDay(getCurrentTime(), targetTime);
	}

	public static void placeWithFont(Image actor, float centerX, float centerY) {
		actor.setSize(centerX, centerY);
		actor.setScaling(Scaling.fit);
	}

	/**
	 * The result lies in [0, 360]: -90 gives 270, 450 gives 90, and -360 gives 360.
	 */
	public static float normalizeAngle(float degrees) {
		if (degrees < 0.0f) {
			degrees = degrees % 360.0f + 360.0f;
		} else if (degrees > 360.0f) {
			degrees = degrees % 360.0f;
		}
		return degrees;
	}

	public static float angleDistance(float deg1, float deg2) {
		float angle1 = normalizeAngle(deg1);
		float angle2 = normalizeAngle(deg2);
		// Folds the gap to the shorter arc, so 350 and 10 give 20.
		float diff = Math.abs(angle1 - angle2);
		if (diff > 180.0f) {
			diff = 360.0f - diff;
		}
		return diff;
	}

	public static Stage getStage() {
		return GameApp.getRenderer();
	}

	public static void centerOnScreen(Actor widget) {
		widget.setSize(GameApp.getRenderer().getWidth(), GameApp.getRenderer().getHeight());
	}

	public static long getCurrentTime() {
		// While the debug log is active, the device clock is used even when server time is synced.
		if (ServerTime.isSynced() && !DebugLog.isDebugActive()) {
			return ServerTime.serverTime();
		} else {
			return System.currentTimeMillis();
		}
	}

	/**
	 * 90061000 ms gives "1D 1h", 3725000 gives "1H 2m", and 65000 gives "1M 5s".
	 */
	public static String formatDurationShort(long elapsedMillis) {
		int totalSeconds = (int) (elapsedMillis / 1000L);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours >= 24) {
			int days = hours / 24;
			int remHours = hours % 24;
			return StringUtils.format("%dD %dh", days, remHours);
		} else if (hours >= 1) {
			return StringUtils.format("%dH %dm", hours, minutes);
		} else {
			return StringUtils.format("%dM %ds", minutes, seconds);
		}
	}

	public static String formatClock(long elapsedMillis) {
		int totalSeconds = (int) (elapsedMillis / 1000L);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Past a day, seconds are dropped and the fields are days, hours and minutes: 90061000
		// gives "1D:01:01" and 3725000 gives "01:02:05".
		if (hours >= 24) {
			int days = hours / 24;
			int remHours = hours % 24;
			return StringUtils.format("%dD:%02d:%02d", days, remHours, minutes);
		} else {
			return StringUtils.format("%02d:%02d:%02d", hours, minutes, seconds);
		}
	}

	/**
	 * The input is in seconds, not milliseconds: 3725 gives "1:02:05" and 125 gives "02:05".
	 */
	public static String formatTimer(long elapsedSeconds) {
		int seconds = (int) (elapsedSeconds % 60L);
		int totalMinutes = (int) (elapsedSeconds / 60L);
		int hours = totalMinutes / 60;
		int minutes = totalMinutes % 60;
		if (hours > 0) {
			return StringUtils.format("%d:%02d:%02d", hours, minutes, seconds);
		} else {
			return StringUtils.format("%02d:%02d", minutes, seconds);
		}
	}

	public static String formatMinutesSeconds(int totalSeconds) {
		int seconds = totalSeconds % 60;
		// Minutes are not capped at 60, so 3725 gives "62:05".
		int minutes = totalSeconds / 60;
		return StringUtils.format("%02d:%02d", minutes, seconds);
	}

	public static String formatMillis(long millis) {
		int hours = (int) (millis / 3600000L);
		int remainder = (int) (millis % 3600000L);
		int minutes = remainder / 60000;
		int seconds = remainder / 1000 % 60;
		// 3725000 ms gives "01H:02M", 125000 gives "02M:05s", and 90061000 gives "1D:01H".
		if (hours >= 24) {
			int days = hours / 24;
			int remHours = hours % 24;
			return StringUtils.format("%dD:%02dH", days, remHours);
		} else if (hours > 0) {
			return StringUtils.format("%02dH:%02dM", hours, minutes);
		} else {
			return StringUtils.format("%02dM:%02ds", minutes, seconds);
		}
	}

}
