package app.layout.compact;

import app.layout.grid.Column;
import app.layout.grid.Row;

/**
 * A cell of a partition grid: where a column and a row cross. Cells of the same column and row
 * are equal.
 */
public class Cell implements app.layout.grid.CellMarker
{
    private final Column column;
    
    private final Row row;
    
    
    public Cell(Column column, Row row)
    {
        this.column = column;
        this.row = row;
    }
    
    
    public Column column(){ return column; }
    
    
    public Row row(){ return row; }
    
    
    /** A cell that lacks its column or its row is marked: its node stands outside the grid. */
    public boolean isMarked(){ return column == null || row == null; }
    
    
    public boolean equals(Object o)
    {
        if(!(o instanceof Cell)) return false;
        
        Cell other = (Cell)o;
        
        // Columns and rows are compared by identity. Two cells with null in the same places are
        // equal.
        return other.column == column && other.row == row;
    }
    
    
    public int hashCode()
    {
        // This matches equals by using identity hashes; a null column or row hashes as 0.
        return System.identityHashCode(column) * 31 + System.identityHashCode(row);
    }
}
