/*
 * Maps a node to a grid cell: the one the cell assigner's map holds for it, else the default cell.
 * For group nodes a mapped cell is returned only when valid, and a group with no mapped cell gets
 * null rather than the default.
 */
package app.layout.edges;

import app.graph.NodeMap;
import app.layout.grid.Cell;
import app.util.Mapper;

class GroupCellMapper extends Mapper {
    private final NodeMap node2IsGroupMap;
    private final Cell defaultCellId;
    private final CellAssigner cellAssigner;

    GroupCellMapper(CellAssigner assigner, NodeMap node2IsGroupMap, Cell defaultCell) {
        cellAssigner = assigner;
        this.node2IsGroupMap = node2IsGroupMap;
        defaultCellId = defaultCell;
    }

    public Object get(Object gen) {
        if (CellAssigner.getCellMap(cellAssigner) != null && CellAssigner.getCellMap(cellAssigner).get(gen) != null) {
            Cell foundCell = (Cell) CellAssigner.getCellMap(cellAssigner).get(gen);
            if (node2IsGroupMap.getBool(gen)) {
                return foundCell.isValid() ? foundCell : null;
            }
            return foundCell;
        } else if (node2IsGroupMap.getBool(gen)) {
            return null;
        }
        return defaultCellId;
    }
}
