/*
 * Integer constants for a three-state flag (set, unset, not yet decided) and the key it is stored
 * under.
 */
package com.gardavik.stocktrainer.gdpr;

public class GDPRValues {
    public final static int GDPR = 1;
    public final static int NON_GDPR = 0;
    public final static int NOT_SET = -1;
    public final static String GDPR_KEY = "gdpr";
}
