/*
 * Task mark carrying one boolean, read by isManual and set by setManual; toString appends the base
 * mark's description.
 */
package com.dorvevo.live.mob.task.mark;

public class ClientUpdateTaskMark extends TaskMark {
	// 手动检查更新(true)/自动检查更新(false)
	private boolean manul;

	public boolean isManual() {
		return manul;
	}

	public void setManual(boolean manul) {
		this.manul = manul;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ClientUpdateTaskMark [manul=" + manul + ", toString()="
				+ super.toString() + "]";
	}

}
