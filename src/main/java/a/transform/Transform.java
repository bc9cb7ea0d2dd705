package a.transform;

/** A point of a view transform. */
public interface Transform {
    /**
     * Plain double coordinates; this interface fixes no units or range.
     */
    double getX();

    double getY();
}
