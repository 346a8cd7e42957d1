/*
 * Runs a grid-based simulation in which items join and leave the map, and each active item is
 * moved once per tick in execution order. add and remove only queue items in newborn and dead.
 * mergeLists applies those queues at the start of every move(): it sets the world link, changes
 * the living list and map membership, and calls the life-cycle hooks. show and hide change only
 * map membership, and they do so at once. start runs move() over and over on its own thread until
 * stop sets dostop.
 */
package game.base;

import util.ArrayList;
import util.Collections;
import util.Comparator;
import util.Debug;

public class World extends Map implements Runnable {

    /**
     * Placed object whose world link marks whether it is alive. The empty hooks below are called
     * by World: init then show when it is merged in, move once per tick if it is Active, and hide
     * then done when it is merged out.
     */
    public static class Item extends Map.Node implements
                util.Comparable, Cloneable {

        protected World world = null;// == null <=> not in World (not alive)

        /**
         * Compares the two longs instead of subtracting them, because a long difference cast to
         * int could overflow and flip sign. For example, Long.MAX_VALUE against -1 would come out
         * wrong.
         */
        public final int compareTo(Object obj) {
            final long order0 = executionOrder();
            final long order1 = ((Item)obj).executionOrder();
            if (order0 > order1) return 1;
            else if (order0 < order1) return -1;
            else return 0;
        }

        /**
         * Needs the item to be alive: world is null otherwise, and the call would throw a
         * NullPointerException.
         */
        public ArrayList getIntersecting(Class c) {
            return world.getIntersecting(x0, y0, z0,
                                         x1, y1, z1, c);
        }
        
        public ArrayList getContained(Class c) {
            return world.getContained(x0, y0, z0,
                                      x1, y1, z1, c);
        }

        /**
         * Queries the item's own box moved by the offset. With dx = 1 it asks about the cells one
         * step further along x.
         */
        public ArrayList getIntersecting(int dx, int dy, int dz, Class c) {
            return world.getIntersecting(x0 + dx, y0 + dy, z0 + dz,
                                         x1 + dx, y1 + dy, z1 + dz, c);
        }
        
        public ArrayList getContained(int dx, int dy, int dz, Class c) {
            return world.getContained(x0 + dx, y0 + dy, z0 + dz,
                                      x1 + dx, y1 + dy, z1 + dz, c);
        }
        
        /**
         * These parameters hide the item's own bounds, so the query uses only the given box and
         * not this item's position.
         */
        public ArrayList getIntersecting(int x0, int y0, int z0,
                                         int x1, int y1, int z1, Class c) {
            return world.getIntersecting(x0, y0, z0, x1, y1, z1, c);
        }
        
        public ArrayList getContained(int x0, int y0, int z0,
                                      int x1, int y1, int z1, Class c) {
            return world.getContained(x0, y0, z0, x1, y1, z1, c);
        }

        /**
         * Sizes the target array to the list, so the result has exactly one slot per found item.
         */
        public static Item[] toArray(ArrayList list) {
            final Item[] array = new Item[list.size()];
            return (Item[])list.toArray(array);
        }

        public Item[] getIntersectingAsArray(Class c) {
            return toArray(world.getIntersecting(x0, y0, z0, x1, y1, z1, c));
        }
        
        public Item[] getContainedAsArray(Class c) {
            return toArray(world.getContained(x0, y0, z0, x1, y1, z1, c));
        }

        public Item[] getIntersectingAsArray(int dx, int dy, int dz, Class c) {
            return toArray(world.getIntersecting(x0 + dx, y0 + dy, z0 + dz,
                                                 x1 + dx, y1 + dy, z1 + dz, c));
        }
        
        public Item[] getContainedAsArray(int dx, int dy, int dz, Class c) {
            return toArray(world.getContained(x0 + dx, y0 + dy, z0 + dz,
                                              x1 + dx, y1 + dy, z1 + dz, c));
        }
        
        public Item[] getIntersectingAsArray(int x0, int y0, int z0,
                                             int x1, int y1, int z1, Class c) {
            return toArray(world.getIntersecting(x0, y0, z0, x1, y1, z1, c));
        }
        
        public Item[] getContainedAsArray(int x0, int y0, int z0,
                                          int x1, int y1, int z1, Class c) {
            return toArray(world.getContained(x0, y0, z0, x1, y1, z1, c));
        }
        
        /**
         * Default order is 0 for every item. Subclasses raise or lower it to be moved later or
         * earlier in each tick.
         */
        public long executionOrder() {
            return 0;
        }
        
        /**
         * Adds the ints before scaling to float. With x0 = 2 and x1 = 5 the center is 3.5.
         */
        protected float getCenterX() {
            return (x0 + x1) * 0.5f;
        }

        protected float getCenterY() {
            return (y0 + y1) * 0.5f;
        }

        protected float getCenterZ() {
            return (z0 + z1) * 0.5f;
        }

        public void init() {}

        public void show() {}

        public void move() {}

        public void hide() {}

        public void done() {}

        /**
         * world is set only in mergeLists and cleared there again, so an item queued with add
         * stays not alive until the next move.
         */
        public boolean isAlive() {
            return world != null;
        }

        /**
         * The copy starts with no world, so add accepts it as a new item instead of ignoring it as
         * already alive.
         */
        public Object clone() {
            try {
                final Item clone = (Item)super.clone();
                clone.world = null;
                return clone;
            } catch (CloneNotSupportedException e) {
                throw new InternalError(); // treat as a VM error
            }
        }

        public Item() { super(); }

        public Item(int x0, int y0, int z0, int x1, int y1, int z1) {
            super(x0, y0, z0, x1, y1, z1);
        }

    } // inner class Item

    private Item nopItem = new Item();

    private Comparator executionComparator = new Comparator() {
        public int compare(Object obj0, Object obj1) {
            final long order0 = ((Item)obj0).executionOrder();
            final long order1 = ((Item)obj1).executionOrder();
            if (order0 > order1) return 1;
            else if (order0 < order1) return -1;
            else return 0;
        }
    };

    /**
     * Thread created by start. stop drops the reference but does not wait for the thread.
     */
    Thread   player;

    /**
     * Items queued by add, waiting to be merged in at the next move.
     */
    ArrayList newborn;
    /**
     * Only Active items, kept sorted by execution order; these are the items that get moved.
     */
    ArrayList living;
    /**
     * Items queued by remove, merged out after the newborn at the next move.
     */
    ArrayList dead;
    
    /**
     * volatile because stop writes it from another thread while run reads it between moves.
     */
    volatile boolean dostop = false;

    /**
     * Item whose move() is running; null outside the loop in move().
     */
    Item     current = null;

    /**
     * Shows the item<BR>
     * Takes effect immediately<BR>
     * ({@link Item#show() Item.show()} is called for the item)
     */
    public void show(Item item) {
        // Puts the item on the map without setting its world or adding it to living, so it is
        // drawn but not moved.
        super.add(item);
        item.show();
    }
    
    /**
     * Adds the item to the world<BR>
     * Important:<BR>
     * Takes effect NOT immediately, but at the beginning of the next world move<BR>
     * ({@link Item#init() Item.init()} and
     *  {@link Item#show() Item.show()} are called)
     */
    public void add(Item item) {
        // Ignores items that are already alive. An item queued twice before a merge is merged
        // once, because the second entry sees world already set.
        if (item.world == null) newborn.add(item);
    }

    /**
     * Hides the item<BR>
     * Takes effect immediately<BR>
     * ({@link Item#hide() Item.hide()} is called for the item)
     */
    public void hide(Item item) {
        super.remove(item);
        item.hide();
    }
    
    /**
     * Removes the item from the world<BR>
     * Important:<BR>
     * Takes effect NOT immediately, but at the beginning of the next world move;<BR>
     * ({@link Item#hide() Item.hide()} is called,
     *  afterwards {@link Item#done() Item.done()})
     */
    public void remove(Item item) {
        // Only items of this world, or still waiting in newborn, are queued. A repeated remove is
        // skipped in mergeLists once world is null.
        if (item.world == this || newborn.indexOf(item) >= 0) dead.add(item);
    }

    /**
     * Newborn are merged before dead, so an item added and removed in the same tick still runs
     * init and show before hide and done.
     */
    public void mergeLists() {// may modify item lists !!!
        int i;

        // size() is read again on each pass, so items that init or show queue with add are merged
        // in the same pass.
        for (i = 0; i < newborn.size(); i++) {
            Item item = (Item)newborn.get(i);
            // Skips entries whose world is already set, such as a second copy of the same item.
            if (item.world == null) {
                if (item instanceof Active) living.add(item);
                item.world = this;
                super.add(item);
                item.init();
                item.show();
            }
        }
        // Same re-read of size(): removals queued by hide or done are handled in this pass too.
        for (i = 0; i < dead.size(); i++) {
            Item item = (Item)dead.get(i);
            // Only items of this world are taken out. A repeated remove finds world null and does
            // nothing.
            if (item.world == this) {
                if (item instanceof Active) living.remove(item);
                item.hide();
                item.done();
                super.remove(item);
                // Cleared last, so hide and done still see the item as alive.
                item.world = null;
            }
        }
        // Re-sorted after every merge so that, through Item.compareTo, lower executionOrder values
        // move first.
        Collections.sort(living);
        // Clearing only after both loops keeps every queued entry visible to the loops above.
        newborn.clear();
        dead.clear();
    }
    
    public Item currentItem() {
        return current;
    }

    boolean haslag = false;

    public void move() {
        debug(
        "************************************");
        // Reset every tick, so hasLag reports only a setLag made during the current move.
        haslag = false;
        mergeLists();
        // An item removed during the loop stays in living and keeps moving until the next merge.
        for (int i = 0; i < living.size(); i++) {
            current = (Item)living.get(i);
            try {
                current.move();
            } catch (Exception e) {
                System.out.println("Item " + current + " caused an Exception:");
                System.out.println(e.toString());
                e.printStackTrace();
                System.out.println("removing item!");
                // remove only queues the item; it leaves the world at the start of the next move.
                remove(current); // avoid consecutive exceptions
            }

        }
        current = null;
    }

    /**
     * Clears the stop flag first, so a world that was stopped can be started again.
     */
    public void start() {
        dostop = false;
        player = new Thread(this, "Player Thread");
        player.start();
    }

    /**
     * Only asks the loop to end. The move in progress runs to its end before run returns.
     */
    public void stop() {
        dostop = true;
        player = null;
    }

    /**
     * Holds the World's monitor for the whole loop, until stop is seen between moves.
     */
    public synchronized void run() {
        while (!dostop)
            move();
    }
    

    public void setLag() {
        haslag = true;
    }

    public boolean hasLag() {
        return haslag;
    }

    private void debug(String message) {
        Debug.println(this, message);
    }

    /**
     * The grid size goes unchanged to Map; all three item lists start empty.
     */
    public World(int gridWidth, int gridHeight) {
        super(gridWidth, gridHeight);
        newborn = new ArrayList();
        living = new ArrayList();
        dead = new ArrayList();
    }
}
