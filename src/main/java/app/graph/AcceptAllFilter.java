/*
 * Node filter whose getBool returns true for any argument, even null.
 */
package app.graph;

import app.util.Mapper;

class AcceptAllFilter extends Mapper {

	private final NodeFilterOwner owner;

	AcceptAllFilter(NodeFilterOwner owner) {
		this.owner = owner;
	}

	public boolean getBool(Object arg) {
		return true;
	}

	
}
