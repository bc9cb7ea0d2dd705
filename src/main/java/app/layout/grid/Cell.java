package app.layout.grid;

/**
 * A cell of a partition grid: a row and a column.
 */
public class Cell implements GridCell {
  private final Row row;
  private final Column column;

  public Cell(Row row, Column column) {
    this.row = row;
    this.column = column;
  }

  /** True if the cell has both a row and a column. */
  public boolean isValid() {
    // The constructor accepts null tracks, so a cell may lack either one.
    return row != null && column != null;
  }
}
