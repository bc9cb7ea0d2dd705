package app.graph;

import app.filter.BooleanProvider;
import app.layout.orthogonal.EdgeGroupKey;

import java.util.Set;

class SelectedIdFilter extends BooleanProvider {

	private final EdgeFilterOwner owner;

	private final Set selectedIds;
	private final app.base.EdgeMap descriptorMap;

	SelectedIdFilter(EdgeFilterOwner owner, Set selectedIds, app.base.EdgeMap descriptorMap) {
		this.owner = owner;
		this.selectedIds = selectedIds;
		this.descriptorMap = descriptorMap;
	}

	/**
	 * The argument must map to a non-null EdgeGroupKey or getKey throws. The match is on the key,
	 * not on the descriptor.
	 */
	public boolean getBool(Object arg) {
		EdgeGroupKey descriptor = (EdgeGroupKey) descriptorMap.get(arg);
		return selectedIds.contains(descriptor.getKey());
	}

	
}
