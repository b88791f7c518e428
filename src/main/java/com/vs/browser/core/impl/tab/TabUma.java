package com.vs.browser.core.impl.tab;

/**
 * How a tab came to life: shown at once, opened behind the current one, or restored from saved state.
 */
public class TabUma {
    public enum TabCreationState {
        LIVE_IN_FOREGROUND,
        LIVE_IN_BACKGROUND,
        FROZEN_ON_RESTORE,
    }
}
