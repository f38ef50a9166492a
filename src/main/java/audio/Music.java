/*
 * Declares the playback controls for a music track that can loop, change volume and be disposed.
 */
package audio;

import com.badlogic.gdx.utils.Disposable;

public interface Music extends Disposable {
    void setLooping(boolean loop);

    @Override
    void dispose();

    boolean isPlaying();

    void pause();

    void play();

    void setVolume(float volume);

    void stop();
}
