/*
 * Orders objects by the integer a primary provider reports for them and uses the secondary
 * provider's integer only to break ties.
 */
package genealogy;

import app.graph.BoolDataProvider;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Two-key comparator class.
 */
class DualKeyComparator implements Comparator {
  private BoolDataProvider primaryDP;
  private BoolDataProvider secondaryDP;

  private final FamilyTreeCore core;

  DualKeyComparator(FamilyTreeCore core, BoolDataProvider primaryDP,
                    BoolDataProvider secondaryDP) {
    this.core = core;
    this.primaryDP = primaryDP;
    this.secondaryDP = secondaryDP;
  }

  public int compare(Object o1, Object o2) {
    // For example, primary values 3 and 3 tie, so secondary values 5 and 2 decide and the second
    // object sorts first.
    int result = Sorting.compare(primaryDP.getInt(o1), primaryDP.getInt(o2));
    return (result != 0) ? result : Sorting.compare(secondaryDP.getInt(o1), secondaryDP.getInt(o2));
  }
}
