/*
 * Two compile-time constant switches, each parsed from the literal "false" and so fixed off.
 */
package mobi.calnotro.cleaner;

public final class BuildFlags {
    public static final boolean testMode = Boolean.parseBoolean("false");
    public static final boolean verboseLogging = Boolean.parseBoolean("false");
}
