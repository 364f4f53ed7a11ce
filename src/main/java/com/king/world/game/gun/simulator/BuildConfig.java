package com.king.world.game.gun.simulator;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
