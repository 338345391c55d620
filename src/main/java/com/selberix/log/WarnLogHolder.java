/*
 * Holds the shared WARN-threshold logger, which is built on first use.
 */
package com.selberix.log;

class WarnLogHolder {

    static final NGLog logger = new NGLog(8);
}
