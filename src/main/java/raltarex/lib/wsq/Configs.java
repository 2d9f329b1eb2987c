/*
 * Holds two static integer lists; hasMsg is true when either list is non-null and non-empty.
 */
package raltarex.lib.wsq;

import java.util.List;

class Configs {
    static List<Integer> MSG_LIKEED;
    static List<Integer> MSG_REPLIED;

    public static boolean hasMsg() {
        return (MSG_LIKEED != null && MSG_LIKEED.size() > 0) || (MSG_REPLIED != null && MSG_REPLIED.size() > 0);
    }
}
