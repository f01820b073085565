/*
 * Ad media types, each with a one-letter code; text and interstitial share the code "i".
 */
package com.pellebex.rev.android.requestparams;

public enum MediaType {
    banner("b"),
    text("i"),
    interstitial("i"),
    expandable("e"),
    animated("a");

    final String code;

    private MediaType(String code) {
        this.code = code;
    }
}
