package com.branelin.comm;

public final class R {

    private R() {
    }
}
