package bible.Louis.segond.gratuit1910;

/**
 * State that the database setup shares with its readers.
 */
public class Globals {
    /**
     * The mode formatText applies, read from the "kavaienLabile" preference.
     */
    public static String textMode;
    /**
     * Set once the setup has copied or upgraded the database; nothing queries it before.
     */
    public static boolean databaseReady;
    /**
     * Empty random blessings so far; getRandomBlessing stops retrying at ten.
     */
    public static int blessRetryCount;
}
