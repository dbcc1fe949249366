package com.jieli.lib.pack;

public final class R {
    private R() {
    }
}
