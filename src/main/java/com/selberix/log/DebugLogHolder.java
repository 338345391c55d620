/*
 * Holds the shared DEBUG-threshold logger, which is built on first use.
 */
package com.selberix.log;

class DebugLogHolder {

    static final NGLog logger = new NGLog(2);
}
