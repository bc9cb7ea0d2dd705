/*
 * Accepts an edge if the group key stored for it in the edge map is among the selected ids.
 */
package app.graph;

import app.util.Mapper;
import app.layout.orthogonal.EdgeGroupKey;

import java.util.Set;

class SelectedIdSetFilter extends Mapper {

	private final EdgeFilterOwner owner;

	private final Set selectedIds;
	private final app.graph.EdgeMap descriptorMap;

	SelectedIdSetFilter(EdgeFilterOwner owner, Set selectedIds, app.graph.EdgeMap descriptorMap) {
		this.owner = owner;
		this.selectedIds = selectedIds;
		this.descriptorMap = descriptorMap;
	}

	public boolean getBool(Object arg) {
		EdgeGroupKey descriptor = (EdgeGroupKey) descriptorMap.get(arg);
		// Membership uses the key's equals and hashCode, so equal keys from different descriptors
		// both match.
		return selectedIds.contains(descriptor.getKey());
	}

	
}
