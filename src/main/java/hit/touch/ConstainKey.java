/*
 * Shared intent-extra key names; DATA carries either an image Uri or an int index, depending on
 * the sender.
 */
package hit.touch;

public class ConstainKey {
    public static final String DATA = "DATA";
    public static final String INDEX = "INDEX";

}
