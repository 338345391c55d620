/*
 * Holds the shared FATAL-threshold logger, which is built on first use.
 */
package com.selberix.log;

class FatalLogHolder {

    static final NGLog logger = new NGLog(32);
}
