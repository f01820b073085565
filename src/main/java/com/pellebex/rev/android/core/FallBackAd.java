/*
 * Declares no fields or methods, so it carries no state or behavior.
 */
package com.pellebex.rev.android.core;

public class FallBackAd {

}
