/*
 * Holds a single public static float constant, 0.07, for dialog code to read.
 */
package com.branelin.base.dialog;

public class DialogConfig {
    public static final float DialogMergeRatio = 0.07f;
}
