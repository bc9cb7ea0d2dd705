/*
 * Orders Candidate objects by score from highest to lowest, treating equal scores as ties; other
 * argument types fail the cast.
 */
package app.placement;

import java.util.Comparator;

class ByWeightDesc implements Comparator
{
  private final Ranker ranker;

  ByWeightDesc(Ranker ranker)
  {
    this.ranker = ranker;
  }

  public int compare(Object a, Object b)
  {
    Candidate wa = (Candidate)a;
    Candidate wb = (Candidate)b;
    if (wa.score > wb.score)
      return -1;
    else if (wa.score < wb.score)
      return 1;
    else
      return 0;
  }
}
