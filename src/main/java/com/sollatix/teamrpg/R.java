package com.sollatix.teamrpg;

public final class R {
    private R() {
    }
}
