package app.layout;

/**
 * Holds an index together with a weight and a flag.
 */
public class Sample {
  // the index of the sample
  private final int index;
  // the weight of the sample
  private final double weight;
  /**
   * Stays fixed after construction, like index and weight.
   */
  private final boolean flag;

  /**
   * Creates a new instance of Sample.
   * @param index the index of the sample
   * @param weight the weight of the sample
   * @param flag the flag of the sample
   */
  public Sample(int index, double weight, boolean flag) {
    this.index = index;
    this.weight = weight;
    this.flag = flag;
  }

  /**
   * Returns the index of this sample.
   */
  public int getIndex() {
    return index;
  }

  /**
   * Gets the weight of this sample.
   */
  public double getWeight() {
    return weight;
  }

  /**
   * Returns the flag of this sample.
   */
  public boolean isFlag() {
    return flag;
  }
}
