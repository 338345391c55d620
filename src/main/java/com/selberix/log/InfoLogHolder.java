/*
 * Holds the shared INFO-threshold logger, which is built on first use.
 */
package com.selberix.log;

class InfoLogHolder {

    static final NGLog logger = new NGLog(4);
}
