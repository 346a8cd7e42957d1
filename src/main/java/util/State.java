package util;

/**
 * A phase of a game: init when it begins, move once per move while it lasts, done when it ends.
 */
public interface State {

    void init();

    void move();

    void done();

} // interface State
