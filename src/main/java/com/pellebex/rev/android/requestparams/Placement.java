/*
 * Ad positions, each sent in the query string as its one-letter code.
 */
package com.pellebex.rev.android.requestparams;

public enum Placement {
    TOP ("t"),
    MIDDLE ("m"),
    BOTTOM ("b")
    ;


    final String code;

    private Placement(String code) {
        this.code = code;
    }
}
