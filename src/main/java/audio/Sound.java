/*
 * Declares sound-effect controls: the play and loop calls return a long, and setVolumeById and
 * stopById take a long id to address one playing sound.
 */
package audio;

import com.badlogic.gdx.utils.Disposable;

public interface Sound extends Disposable {
    void setVolumeById (long soundId, float volume);

    long playWithVolume (float volume);

    void stopById (long soundId);

    @Override
    void dispose ();

    long loopWithVolume (float volume);

    void pause ();

    long play ();

    void resume ();

    void stop ();
}
