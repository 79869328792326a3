/*
 * Holds ad-loading constants: a load limit and a global skip flag.
 */
package hit.widgets;

public class AdHelper {
    private static final int MAX_LOAD_COUNT = 3;
    public static boolean NOT_NEED_TO_LOAD_ADD = false;
}
