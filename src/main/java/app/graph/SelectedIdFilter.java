/*
 * Edge filter that accepts an edge when the key of its EdgeGroupKey, found in the descriptor map,
 * is in the selected id set.
 */
package app.graph;

import app.util.Mapper;
import app.layout.orthogonal.EdgeGroupKey;

import java.util.Set;

class SelectedIdFilter extends Mapper {

	private final EdgeFilterOwner owner;

	private final Set selectedIds;
	private final app.graph.EdgeMap descriptorMap;

	SelectedIdFilter(EdgeFilterOwner owner, Set selectedIds, app.graph.EdgeMap descriptorMap) {
		this.owner = owner;
		this.selectedIds = selectedIds;
		this.descriptorMap = descriptorMap;
	}

	public boolean getBool(Object arg) {
		// Every queried edge needs an EdgeGroupKey stored in descriptorMap; a value of any other
		// type fails the cast.
		EdgeGroupKey descriptor = (EdgeGroupKey) descriptorMap.get(arg);
		return selectedIds.contains(descriptor.getKey());
	}

	
}
