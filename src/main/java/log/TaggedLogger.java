/*
 * Logs through libGDX under a fixed tag, filtered by a numeric level: debug needs 3 or more, warn
 * 2 or more, info and error 1 or more, so 0 or less prints nothing. warn and info use the same log
 * call.
 */
package log;

public class TaggedLogger {
    private final String tag;
    private int level;

    public TaggedLogger(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public void debug(String str) {
        if (this.level >= 3) {
            com.badlogic.gdx.Gdx.app.debug(this.tag, str);
        }
    }

    public void warn(String str) {
        if (this.level >= 2) {
            com.badlogic.gdx.Gdx.app.log(this.tag, str);
        }
    }

    public void info(String str) {
        if (this.level >= 1) {
            com.badlogic.gdx.Gdx.app.log(this.tag, str);
        }
    }

    public void error(String str, Throwable throwable) {
        if (this.level >= 1) {
            com.badlogic.gdx.Gdx.app.error(this.tag, str, throwable);
        }
    }
}
