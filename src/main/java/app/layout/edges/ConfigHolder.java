package app.layout.edges;

import app.layout.data.Row;

/**
 * Holds a data row and tells whether it is ready.
 */

abstract class ConfigHolder {
  private Row data;


  /**
   * Private, so only classes nested inside ConfigHolder can extend it.
   */
  private ConfigHolder() {
  }


  public Row getRow() {
    return data;
  }


  public abstract boolean isReady();


  public void setRow(final Row theData) {
    data = theData;
  }

}
