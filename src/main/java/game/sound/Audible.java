package game.sound;

/**
 * An item that may ask for sounds on each move.
 */
public interface Audible {

    void play(AudioPlayer player);

} // interface Audible
