/*
 * Gender values, each sent in the query string as its one-letter code.
 */
package com.pellebex.rev.android.requestparams;

public enum Gender {
    MALE ("m"),
    FEMALE ("f")
    ;


    final String code;

    private Gender(String code) {
        this.code = code;
    }
}
