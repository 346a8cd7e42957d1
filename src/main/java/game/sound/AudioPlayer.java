/*
 * Plays sounds by id, either plainly or with a start time, tune and volume.
 */
package game.sound;

public interface AudioPlayer {

    void playSound(Object id);

    void playSound(Object id, long start_time, float tune, float volume);

} // interface AudioPlayer
