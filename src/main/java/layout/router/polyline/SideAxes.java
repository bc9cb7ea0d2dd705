package layout.router.polyline;

/**
 * The sides and axes at the start and end of a path segment.
 * An axis value of <i>-1</i> means that no axis is set.
 */
class SideAxes {
    
    int startSide, endSide; 
    
    int startAxis, endAxis;


    SideAxes(int startSide, int startAxis, int endSide, int endAxis) {
        this.startSide = startSide;
        this.startAxis = startAxis;
        this.endSide = endSide;
        this.endAxis = endAxis;
    }


    /**
     * Both ends at -1 give false; one set axis is enough for true.
     */
    boolean hasAxis() {
        return startAxis != -1 || endAxis != -1;
    }

}
