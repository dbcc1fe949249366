package com.jieli.lib.wts;

public final class R {
    private R() {
    }
}
