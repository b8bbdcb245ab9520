/*
 * Holds the one process-wide sort setting that the newspaper list queries consult.
 */
package com.fenvonex.koreanewspapers;

public class Newspaper {
    // The list sort mode that NewspapersDbAdapter reads: "az" sorts by name, "usage" by counter,
    // and anything else, as at start, by the user's own order.
    public static String sortMode = "order";
}
