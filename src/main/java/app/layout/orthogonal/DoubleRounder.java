/*
 * Rounds a double to a given number of decimal places by floor, ceiling or half-up, and all three
 * go through one BigDecimal-based helper.
 */
package app.layout.orthogonal;

import java.math.BigDecimal;

/**
 * Utility class to manipulate double values.
 */
class DoubleRounder {

    private DoubleRounder() {
    }


    static double floor(double d, int precision) {
        return scale(d, precision, BigDecimal.ROUND_FLOOR);
    }


    static double ceil(double d, int precision) {
        return scale(d, precision, BigDecimal.ROUND_CEILING);
    }


    static double roundHalfUp(double d, int precision) {
        return scale(d, precision, BigDecimal.ROUND_HALF_UP);
    }


    private static double scale(double d, int precision, int roundMode) {
        // Building from Double.toString keeps the shortest decimal form, so roundHalfUp(2.675, 2)
        // sees 2.675 and gives 2.68 rather than rounding the binary expansion just below it.
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(precision, roundMode);
        return bd.doubleValue();
    }

}
