package game.base;

/**
 * Marks the items that the World moves on every move.
 */
public interface Active {}
