/*
 * Holds a fixed name and records the last position passed to setSelected; every instance reports
 * itself as selectable.
 */
package com.elravia.quick.adapter;

public final class NamedEntry implements Selectable {

	private int position; 

	private final String name;

	@Override
	public final boolean isSelectable() {
		return true;
	}

	@Override
	public final void setSelected(final int position) {
		this.position = position;
	}

	public final String getName() {
		return name;
	}

	public NamedEntry(String name) {
		this.name = name;
	}
}
