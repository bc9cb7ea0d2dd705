/*
 * Mutable pair of a half width and an offset, with toString rendering both as {offset:x hw:y}.
 */
package app.layout.tree;

class OffsetSpan {
    double halfWidth;
    double offset;

    OffsetSpan(double halfWidth, double offset) {
        this.halfWidth = halfWidth;
        this.offset = offset;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("{offset:").append(offset);
        sb.append(" hw:").append(halfWidth).append("}");

        return sb.toString();
    }
}
