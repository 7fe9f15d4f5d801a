/*
 * Holds four public string constants, each produced by a call to s.d, plus an integer zero, for
 * the network code to share.
 */
package com.xiaomi.onetrack.network;

import ijiami_1011.s.s.s;

public class NetConstants {
    public static final String TEXT_ONE = s.d(new byte[]{}, "");
    public static final String TEXT_TWO = s.d(new byte[]{}, "");
    public static final String TEXT_THREE = s.d(new byte[]{}, "");
    public static final String TEXT_FOUR = s.d(new byte[]{}, "");
    public static final int ZERO_VALUE = 0;
}
