/*
 * Callback that JulyAdView uses to pass resize requests on to its host.
 */
package com.pellebex.rev.android.core;

public interface JulyAdComponent {

	public abstract void resize(int width, int height);

}
