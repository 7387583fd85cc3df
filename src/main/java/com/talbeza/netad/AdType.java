/*
 * Ad kinds; AdView builds views for STANDARD, BANNER and HTML, not NONE.
 */
package com.talbeza.netad;

public enum AdType {
    NONE,
    STANDARD,
    BANNER,
    HTML;
}
