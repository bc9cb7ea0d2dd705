/*
 * Shared short constants for kinds, ports, roles, states and modes, in which 0 always means unset
 * or none. MixedOrthogonalLayouter implements this interface and uses MODE_TWO as its default
 * mode.
 */
package yext.layout.orthogonal.mixed;

public interface OrthogonalConstants
{

    public static final short KIND_UNSET = 0;
    public static final short KIND_LEFT = 1;
    public static final short KIND_RIGHT = 2;
    public static final short KIND_TOP = 3;
    public static final short KIND_BOTTOM = 4;
    public static final short PORT_UNSET = 0;
    public static final short PORT_FIXED = 1;
    public static final short ROLE_NONE = 0;
    public static final short ROLE_SOURCE = 1;
    public static final short ROLE_TARGET = 2;
    public static final short STATE_NONE = 0;
    public static final short STATE_ACTIVE = 1;
    public static final short MODE_NONE = 0;
    public static final short MODE_ONE = 1;
    public static final short MODE_TWO = 2;
    public static final short MODE_THREE = 3;
}
