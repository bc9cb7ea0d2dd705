/*
 * Treats two registry entries as equal when their id values match.
 */
package app.layout.orthogonal;

class IdEqualityComparator extends PairPredicate {
   public boolean test(Object first, Object second) {
      return ((RegistryEntry)first).id() == ((RegistryEntry)second).id();
   }
}
