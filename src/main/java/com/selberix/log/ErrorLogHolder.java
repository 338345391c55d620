/*
 * Holds the shared ERROR-threshold logger, which is built on first use.
 */
package com.selberix.log;

class ErrorLogHolder {

    static final NGLog logger = new NGLog(16);
}
