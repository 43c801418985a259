/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties class through
 * reflection. The class is looked up once, when the class loads. Every getter looks up the
 * matching method on each call and returns the caller's default, or null for the one-argument get,
 * when anything fails.
 */
package uk.obdadex.booster.core.Utils;

/** A class to get system properties via reflection. */
public class SystemProperties {
    /**
     * Null if the class is absent. Calls on null then throw inside the getters' try blocks, so
     * they fall back to their defaults.
     */
    private static final Class<?> systemPropertiesClass = getSystemPropertiesClass();

    /**
     * Returns null on any reflection failure, including a missing class or a failed cast.
     */
    public static String get(String property) {
        try {
            return (String) systemPropertiesClass.getMethod("get", String.class)
                    .invoke(null, property);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reflection errors and cast failures both return defaultValue.
     */
    public static String get(String property, String defaultValue) {
        try {
            return (String) systemPropertiesClass.getMethod("get", String.class, String.class)
                    .invoke(null, property, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String property, boolean defaultValue) {
        try {
            return (Boolean) systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class)
                    .invoke(null, property, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(String property, int defaultValue) {
        try {
            return (Integer) systemPropertiesClass.getMethod("getInt", String.class, int.class)
                    .invoke(null, property, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(String property, long defaultValue) {
        try {
            return (Long) systemPropertiesClass.getMethod("getLong", String.class, long.class)
                    .invoke(null, property, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static Class<?> getSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Throwing also blocks instantiation through reflection, not just through normal calls.
     */
    private SystemProperties() {
        // Only static methods.
        throw new AssertionError("no instances");
    }
}
