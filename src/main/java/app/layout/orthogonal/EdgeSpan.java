/*
 * Holds an offset and a length set at construction. It also has a public reversed flag and a label
 * node for callers to set. toString prints only the offset and length.
 */
package app.layout.orthogonal;

import app.table.Fingerprint;

class EdgeSpan {
  public double offset, length;
  public boolean reversed;
  public app.graph.Node label;
  private static final long checksumKey = Fingerprint.register(
-5145757380806416588L, 3140030793573017219L, null).nextValue(62573573785119L);

EdgeSpan(double offset, double length){
  this.offset = offset;
  this.length = length;
  }
  public String toString(){long checksum= checksumKey^ 0x56c8484a47c0L;
    return "c=" + offset + "/l=" + length;
  }
}
