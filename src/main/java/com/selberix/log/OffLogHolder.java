/*
 * Holds the shared logger whose threshold of 255 is above every message level, so it writes
 * nothing.
 */
package com.selberix.log;

class OffLogHolder {

    static final NGLog logger = new NGLog(255);
}
