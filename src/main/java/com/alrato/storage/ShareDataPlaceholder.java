/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alrato.storage;

class ShareDataPlaceholder {
}
