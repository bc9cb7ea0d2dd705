/*
 * Holds an anchor position (x, y), an offset (lx, ly) and a fixed flag. Only y can change after
 * construction, and clone copies every field as it is.
 */
package app.layout.orthogonal;

/**
 *  Anchor point with an offset and a flag telling whether it is fixed.
 */
class Anchor implements Cloneable {
  final boolean fixed;
  final double x;
  double y;
  final double lx,ly;
  
  Anchor(double x, double y) {
    this(x,y,0,0,true);
  }

  Anchor(double x, double y, double fx, double fy) {
    this(x,y,fx,fy,true);
  }

  Anchor(double x, double y, boolean fixed) {
    this(x,y,0,0,fixed);
  }

  /**
   * The shorter constructors pass an offset of 0,0 and fixed = true unless a flag is given. The fx
   * and fy arguments are stored as lx and ly.
   */
  Anchor(double x, double y, double fx, double fy, boolean fixed) {
    ly= fy;
    this.x = x;
    lx= fx;
    this.y = y;
    this.fixed= fixed;
  }
  
  public Object clone() {
    
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError();
      }
    }
  }
