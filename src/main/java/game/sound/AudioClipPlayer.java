/*
 * Keeps a table from ids to audio clips and a queue of clips waiting to be played. playSound only
 * queues a clip; playSounds empties the queue and plays each clip in order. All of these are
 * synchronized on the player, so requests and playback do not interleave on the queue.
 */
package game.sound;

import java.applet.AudioClip;
import java.util.Hashtable;

import util.ArrayList;
import util.Debug;

public class AudioClipPlayer implements AudioPlayer {

    protected Hashtable sounds;// id -> AudioClip
    
    protected ArrayList queue;// ArrayList of AudioClip
    
    /**
     * An unknown id or a null value in the table falls through the instanceof check and does
     * nothing.
     */
    synchronized public void playSound(Object id) {// null Objects are allowed (no effect)
        final Object audioClip = id != null ? sounds.get(id) : null;
        if (audioClip instanceof AudioClip) {
            // Removing before adding keeps one entry per clip and moves it to the end. If the same
            // sound is asked for twice before playSounds, it plays once.
            queue.remove(audioClip);
            queue.add(audioClip);
        }
    }
    
    /**
     * Start time, tune and volume are ignored; the request is the same as playSound(id).
     */
    synchronized public void playSound(Object id, long start_time,
                                             float tune, float volume) {
        playSound(id);
    }
    
    synchronized public void addClip(Object id, AudioClip audio_clip) {
        if (id != null && audio_clip != null) {
            sounds.put(id, audio_clip);
            audio_clip.play();// avoid delay                       
            audio_clip.stop();// on the first call of the audio_clip
        }
    }

    /**
     * Takes the clips from the front, so they play in the order they were last requested, and the
     * queue ends empty.
     */
    synchronized public void playSounds() {
        while (queue.size() > 0) {
            final AudioClip clip = (AudioClip)queue.remove(0);
            Debug.println(this, "playing " + clip);
            clip.play();
        }
    }
    
    public AudioClipPlayer() {
        sounds = new Hashtable();
        queue = new ArrayList();
    }

} // class AudioClipPlayer
