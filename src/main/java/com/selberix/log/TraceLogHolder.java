/*
 * Holds the shared TRACE-threshold logger, which is built on first use.
 */
package com.selberix.log;

class TraceLogHolder {

    static final NGLog logger = new NGLog(1);
}
