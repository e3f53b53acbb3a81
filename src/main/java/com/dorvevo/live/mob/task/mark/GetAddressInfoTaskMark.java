/*
 * Task mark that adds no state; toString wraps the base mark's description.
 */
package com.dorvevo.live.mob.task.mark;

public class GetAddressInfoTaskMark extends TaskMark {

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "GetAddressInfoTaskMark{" +
				"} " + super.toString();
	}
	
}
