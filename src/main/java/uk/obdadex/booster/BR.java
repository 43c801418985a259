package uk.obdadex.booster;

/**
 * Written by hand in the form that data binding generates: the ids of the layouts' variables.
 */
public class BR {
    public static final int _all = 0;
    public static final int simage = 1;
    public static final int title = 2;
}
