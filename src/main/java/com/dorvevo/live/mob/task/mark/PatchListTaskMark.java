/*
 * Task mark with no state; toString omits the base mark's fields.
 */
package com.dorvevo.live.mob.task.mark;

public class PatchListTaskMark extends TaskMark {
	
	@Override
	public String toString() {
		return "PatchListTaskMark{}";
	}
}
