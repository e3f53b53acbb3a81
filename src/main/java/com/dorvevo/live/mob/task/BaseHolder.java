/*
 * Empty abstract base with only a no-argument constructor; TaskHolder extends it.
 */
package com.dorvevo.live.mob.task;

public abstract class BaseHolder {

	public BaseHolder() {

	}
}
