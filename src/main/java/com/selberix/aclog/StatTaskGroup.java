package com.selberix.aclog;

/**
 * Bundles three stat tasks; nothing here checks them for null.
 */
class StatTaskGroup {

    StatTask primaryTask;

    StatTask secondaryTask;

    StatTask tertiaryTask;

    public StatTaskGroup(StatTask primary, StatTask secondary, StatTask tertiary) {
        this.primaryTask = primary;
        this.secondaryTask = secondary;
        this.tertiaryTask = tertiary;
    }
}
