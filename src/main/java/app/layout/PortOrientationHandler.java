/*
 * Adapts edge label styles and boxes to the graph's partition orientation, read from the provider
 * under the orientation key. A missing provider means orientation 0 and not mirrored. mirrorLabels
 * swaps every edge label's style for a mirrored copy and records copy-to-original pairs, which
 * restoreLabels uses to put the originals back, so restoreLabels must follow mirrorLabels on the
 * same handler. registerLabel stores a label's original style and resolved alignment, then gives
 * the label an adjusted style and box. unregisterLabel reverses this and moves the box centre to
 * its rotated position.
 */
package app.layout;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.table.Fingerprint;

import java.util.HashMap;
import java.util.Map;

public class PortOrientationHandler {
    private static final String orientationKey = "PARTITION_ORIENTATION_DPKEY";

    /**
     * Maps each registered label to a LabelState holding its original style and resolved
     * alignment. An entry blocks re-registration until unregisterLabel removes it.
     */
    private final Map labelMap = new HashMap();
    /**
     * Maps each mirrored style set by mirrorLabels back to the style it replaced; restoreLabels
     * reads but does not remove entries.
     */
    private final Map mirroredLabels = new HashMap();
    private static final long seedKey = Fingerprint.register(5770839190406789937L, 9191320267306883297L, null).nextValue(273928751318901L);

    /**
     * The provider's value for the graph itself is cast to PartitionOrientation; without a
     * provider the orientation is 0.
     */
    private static byte orientationOf(Graph graph) {
        long key = seedKey ^ 0x5c4951652069L;
        BoolDataProvider dp = graph.getDataProvider(orientationKey);
        if(dp != null) return ((PartitionOrientation)dp.get(graph)).getOrientation();
        return 0;
    }

    /**
     * Mirrored when the orientation object reports its flag for its own current orientation.
     */
    static boolean isMirrored(Graph graph) {
        long key = seedKey ^ 0x38f53dd3a26cL;
        BoolDataProvider dp = graph.getDataProvider(orientationKey);
        if(dp != null) {
            PartitionOrientation po = (PartitionOrientation)dp.get(graph);
            return po.hasFlag(po.getOrientation());
        }
        return false;
    }


    public void mirrorLabels(Graph graph) {
        BoolDataProvider dp = graph.getDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY);
        if(dp != null) {
            EdgeCursor ec = graph.getEdgeCursor();
            while(ec.valid()) {
                EdgeLabelLayout[] labels = (EdgeLabelLayout[])dp.get(ec.current());
                if(labels != null) {
                    for(int i = 0; i < labels.length; ++i) {

                        EdgeLabelLayout label = labels[i];
                        LabelStyle info = label.getStyle();
                        LabelStyle mInfo = mirrorLabelInfo(info);
                        mirroredLabels.put(mInfo, info);
                        label.setStyle(mInfo);

                    }
                }
                ec.next();
            }

        }
    }

    public void restoreLabels(Graph graph) {
        BoolDataProvider dp = graph.getDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY);
        if(dp != null) {
            EdgeCursor ec = graph.getEdgeCursor();
            while(ec.valid()) {
                EdgeLabelLayout[] labels = (EdgeLabelLayout[])dp.get(ec.current());
                if(labels != null) {
                    for(int i = 0; i < labels.length; ++i) {

                        EdgeLabelLayout label = labels[i];
                        LabelStyle info = label.getStyle();
                        // The label must still hold a style equal to the one mirrorLabels set,
                        // since that style is the lookup key.
                        label.setStyle((LabelStyle)mirroredLabels.get(info));

                    }
                }
                ec.next();
            }

        }
    }

    public void registerLabel(Graph graph, EdgeLabelLayout label, PlacementSide labelAlignment) {
        // Registering the same label again returns at once, so the first original style and
        // alignment are kept.
        if(labelMap.containsKey(label)) return;
        LabelStyle info = label.getStyle();
        // The alignment is mirrored when the graph is mirrored, then turned for the orientation.
        // The stored state uses this resolved value, while alignLabel below uses the caller's
        // alignment.
        PlacementSide alignment = resolveAlignment(graph, labelAlignment);
            LabelState placeInfo = new LabelState(info, alignment, null);
        labelMap.put(label, placeInfo);

        // swap flags
        LabelStyle mInfo = computeLabelPosition(graph, mirrorLabelInfo(info), alignment);
        // The mirrored copy gets its side, angle and fixed bits from computeLabelPosition before
        // it replaces the label's style.
        label.setStyle(mInfo);

        alignLabel(label, labelAlignment);
    }

    private LabelStyle mirrorLabelInfo(LabelStyle info) {
        LabelStyle mInfo = new LabelStyle(info);
        if(info.hasFlagA()) {
            mInfo.addBits1((byte) 4);
        } else if(info.hasFlagB()) {
            mInfo.addBits1((byte) 1);
        } else {
            mInfo.addBits1((byte) 2);
        }
        if(info.hasFlagC()) {
            mInfo.addBits2((byte) 8);
        } else if(info.hasFlagD()) {
            mInfo.addBits2((byte) 16);
        } else {
            mInfo.addBits2((byte) 32);
        }
        if(info.hasFlagE()) {
            mInfo.addBits3((byte) 1);
        } else if(info.hasFlagF()) {
            mInfo.addBits3((byte) 2);
        } else {
            mInfo.addBits3((byte) 4);
        }
        if(info.hasFlagG()) {
            mInfo.addBits4((byte) 2);
        } else {
            mInfo.addBits4((byte) 1);
        }
        if(info.hasFlagH()) {
            mInfo.addBits5((byte) 1);
        } else {
            mInfo.addBits5((byte) 2);
        }
        if(info.hasFlagI()) {
            mInfo.addBits6((byte) 1);
        } else {
            mInfo.addBits6((byte) 2);
        }

        return mInfo;
    }

    public void unregisterLabel(Graph graph, EdgeLabelLayout label) {
        // The centre is taken and rotated before the style or box changes. It is applied at the
        // end, so it reflects the box as it was when the call began.
        Point ct = rotatePoint(graph, label.getBox().getCenter());
        LabelState placeInfo = (LabelState)labelMap.get(label);
        if(placeInfo != null) {
            // The box is realigned under the mirrored original style with the stored alignment,
            // and only then is the original style restored.
            label.setStyle(mirrorLabelInfo(LabelState.getInfo(placeInfo)));
            alignLabel(label, LabelState.getSide(placeInfo));
            label.setStyle(LabelState.getInfo(placeInfo));
            labelMap.remove(label);
        }
        // Labels that were never registered still get their centre rotated.
        label.getBox().setCenter(ct);
    }

    private LabelStyle computeLabelPosition(Graph graph, LabelStyle mInfo, PlacementSide alignment)  {
        LabelStyle aInfo = new LabelStyle(mInfo);
        aInfo.addBits2(computeSide(graph, mInfo, alignment));
        aInfo.addBits3((byte) 1);
        double angle = computeAngle(graph, mInfo, alignment);
        // With flag J, flag K on the new style reflects the angle to pi - angle, and flag L adds
        // pi. For example, 0.5 with K becomes about 2.64.
        if(mInfo.hasFlagJ()) {
            if(aInfo.hasFlagK()) angle = Math.PI - angle;
            if(aInfo.hasFlagL()) angle += Math.PI;
        }
        aInfo.setAngle(angle);

        // Bits 2, 1 and 1 are added to the fourth, fifth and sixth groups whatever the input, just
        // as bit 1 is always added to the third group above.
        aInfo.addBits4((byte) 2);
        aInfo.addBits5((byte) 1);
        aInfo.addBits6((byte) 1);

        return aInfo;
    }

    /**
     * flipSide swaps 16 and 32 and turns every other code into 8. Flipping happens once for flag F
     * with north or west, or flag N with north or east, and again on a mirrored graph. Two flips
     * give back 16 or 32.
     */
    private byte computeSide(Graph graph, LabelStyle mInfo, PlacementSide alignment) {
        byte side = mInfo.getSide();
        if((mInfo.hasFlagF()
                && ((alignment == PlacementSide.NORTH) || (alignment == PlacementSide.WEST)))
            || (mInfo.hasFlagN()
                && ((alignment == PlacementSide.NORTH) || (alignment == PlacementSide.EAST))))
        {
            side = flipSide(side);
        }
        if(isMirrored(graph)) {
            side = flipSide(side);
        }
        return side;
    }

    /**
     * Adds a quarter-turn multiple by alignment: east 0, south pi/2, west pi, north 3pi/2, and
     * nothing when flag G is set. A mirrored graph then reflects the result. Example: 0.2 with
     * west on a mirrored graph gives pi - (0.2 + pi) = -0.2.
     */
    private double computeAngle(Graph graph, LabelStyle mInfo, PlacementSide alignment) {
        double angle = mInfo.getAngle();
        if(mInfo.hasFlagG()) {
            angle = angle + 0.0d;
        } else if(alignment == PlacementSide.EAST) {
            angle = angle + 0.0d;
        } else if(alignment == PlacementSide.SOUTH) {
             angle = angle + (.5d * Math.PI);
        } else if(alignment == PlacementSide.WEST) {
             angle = angle + Math.PI;
        } else if(alignment == PlacementSide.NORTH) {
            angle = angle + (1.5d * Math.PI);
        }
        if(isMirrored(graph)) {
            angle = Math.PI - angle;
        }
        return angle;
    }

    /**
     * Unmirrored orientations rotate by quarter turns; for example, orientation 1 maps (3, 5) to
     * (5, -3). Mirrored ones reflect instead; for example, orientation 0 maps (3, 5) to (-3, 5).
     * An orientation outside 0 to 3 returns the input point itself.
     */
    private Point rotatePoint(Graph graph, final Point i) {
        byte orient = orientationOf(graph);
        if(isMirrored(graph)) {
            switch(orient) {
            case 0: return new Point(
                    -i.getX(), i.getY());
            case 1: return new Point(
                    i.getY(), i.getX());
            case 2: return new Point(
                    i.getX(), -i.getY());
            case 3: return new Point(
                    -i.getY(), -i.getX());
            }
            return i;
        } else {
            switch(orient) {
            case 0: return i;
            case 1: return new Point(
                    i.getY(), -i.getX());
            case 2: return new Point(
                    -i.getX(), -i.getY());
            case 3: return new Point(
                    -i.getY(), i.getX());
            }
            return i;
        }
    }

    /**
     * A mirrorable alignment is mirrored on a mirrored graph. Then orientation 1 turns it
     * clockwise, 2 mirrors it and 3 turns it counter-clockwise. Any orientation outside 0 to 3
     * yields null.
     */
    private static PlacementSide resolveAlignment(Graph graph, PlacementSide alignment) {
        PlacementSide aAlignment = isMirrored(graph) && alignment.isMirrorable()
            ? alignment.mirror() : alignment;
        switch(orientationOf(graph)) {
        case 0:
            return aAlignment;
        case 1:
            return aAlignment.rotateClockwise();
        case 2:
            return aAlignment.mirror();
        case 3:
            return aAlignment.rotateCounterClockwise();
        default:
            return null;
        }
    }

    /**
     * Same mapping as resolveAlignment, but whether to mirror comes from hasOrientationFlag on the
     * given orientation and flags rather than from a graph.
     */
    public static PlacementSide adjustAlignment(PlacementSide alignment, byte label_orient, int label_flags) {
        PlacementSide aAlignment =  hasOrientationFlag(label_orient, label_flags) && alignment.isMirrorable()
                ? alignment.mirror() : alignment;
        switch(label_orient) {
        case 0:
            return aAlignment;
        case 1:
            return aAlignment.rotateClockwise();
        case 2:
            return aAlignment.mirror();
        case 3:
            return aAlignment.rotateCounterClockwise();
        default:
            return null;
        }
    }

    /**
     * Each orientation tests a single bit: 0 tests 1, 1 tests 8, 2 tests 4 and 3 tests 2. For
     * example, orientation 2 with flags 6 is true; unknown orientations are false.
     */
    public static boolean hasOrientationFlag(byte orientation, int flags) {
        switch(orientation) {
        case 0 : return (flags & 1) != 0;
        case 1 : return (flags & 8) != 0;
        case 2 : return (flags & 4) != 0;
        case 3 : return (flags & 2) != 0;
        default: return false;
        }
    }

    private byte flipSide(byte side) {
        switch(side) {
        case 16 : return 32;
        case 32 : return 16;
        default : return 8;
        }
    }

    /**
     * The box is turned to the up vector of the alignment, in its place, and then set back so the
     * label sees it.
     */
    public static void alignLabel(EdgeLabelLayout label, PlacementSide alignment) {
        // The box x and y become the components of a unit vector, each between -1 and 1, whatever
        // the box held before.
        Point align = computeOffset(label.getStyle(), alignment);
        LabelBox box = label.getBox();
        box.setXY(align.getX(), align.getY());
        label.setBox(box);
    }

    /**
     * Unlike computeAngle, north here maps to pi/2 and south to 3pi/2, and flag M rather than G
     * skips the alignment turn. With flag J, K negates the label angle and L subtracts pi.
     */
    public static Point computeOffset(LabelStyle info, PlacementSide alignment) {
        double angle = 0.0d;
        if(info.hasFlagM()) {
            angle = angle + 0.0d;
        } else if(PlacementSide.EAST.equals(alignment)) {
            angle = angle + 0.0d;
        } else if(PlacementSide.NORTH.equals(alignment)) {
             angle = angle + (.5d * Math.PI);
        } else if(PlacementSide.WEST.equals(alignment)) {
             angle = angle + Math.PI;
        } else if(PlacementSide.SOUTH.equals(alignment)) {
            angle = angle + (1.5d * Math.PI);
        }
        double labelAngle = info.getAngle();
        if(info.hasFlagJ()) {
            if(info.hasFlagK()) labelAngle = -labelAngle;
            if(info.hasFlagL()) labelAngle = labelAngle - Math.PI;
        }
        return unitVector(angle + labelAngle);
    }

    /**
     * Angle 0 gives (0, -1), and pi/2 gives (1, 0) up to rounding.
     */
    public static Point unitVector(double angle) {
        return new Point(Math.sin(angle), -Math.cos(angle));
    }

}
