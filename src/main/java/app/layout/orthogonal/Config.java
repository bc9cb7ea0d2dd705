package app.layout.orthogonal;

/** Guard flags of the orthogonal code; always 0. */
public class Config {
  public static final int branchFlag = 0;
  public static final int stopFlag = 0;
}
