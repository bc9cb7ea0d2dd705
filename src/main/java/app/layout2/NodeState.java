/*
 * Declares access to a state object, a value and byte flags, FLAG_FIRST and FLAG_SECOND being
 * separate bits.
 */
package app.layout2;

public interface NodeState {

    final static byte FLAG_FIRST = 0x01;
    final static byte FLAG_SECOND = 0x02;

    public Object getState();

    public void setState(Object state);

    public Object getValue();

    public void setFlag(byte flag, boolean value);

    public boolean isFlagSet(byte flag);

}
