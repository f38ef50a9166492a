package app.toolkit;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class PlatformUtil {
	public static boolean isIos() {
		// True only when the platform type reported by Gdx.a is iOS.
		return Gdx.app.getType() == Application.ApplicationType.iOS;
	}
}
