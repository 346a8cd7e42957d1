package util;

public class Debug {

    /**
     * Off unless the system property "debug" is true.
     */
    public static boolean on = Boolean.getBoolean("debug");

    public static void println(Object source, String message) {
        if (on) System.out.println(source + ": " + message);
    }

    private Debug () {}

} // class Debug
