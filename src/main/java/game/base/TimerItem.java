package game.base;

/**
 * Paces the World: each move lasts the given time. A move that comes too late marks the World as
 * lagging and starts the schedule anew, so the next move is on time again.
 */
public class TimerItem extends World.Item implements Active {

    protected int ms;
    protected long next = 0;

    public void move() {
        final long now = System.currentTimeMillis();
        if (next == 0) next = now;
        next += ms;
        if (next >= now) {
            try {
                Thread.sleep(next - now);
            } catch (InterruptedException e) {}
        } else {
            world.setLag();
            next = now;
        }
    }

    public TimerItem(int ms) {
        super();
        this.ms = ms;
    }

} // class TimerItem
