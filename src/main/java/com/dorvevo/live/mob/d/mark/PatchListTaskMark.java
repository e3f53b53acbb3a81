package com.dorvevo.live.mob.d.mark;

public class PatchListTaskMark extends TaskMark {
	
	@Override
	public String toString() {
		// This string leaves out the base mark's fields.
		return "PatchListTaskMark{}";
	}
}
