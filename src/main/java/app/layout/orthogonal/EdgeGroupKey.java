package app.layout.orthogonal;

import app.table.Fingerprint;

/**
 * Identifies an edge group by a key, a fixed flag, a group ID and an extra
 * group ID.
 */

public class EdgeGroupKey
{
    private static final Object DEFAULT_GROUP = "DEFAULT_EDGE_GROUP_ID";
    private Object key;

    /**
     * Whether this edge group is fixed.
     */
    private boolean fixed;

    /**
     * The group ID; null is replaced by the default group.
     */
    private Object groupId;

    /**
     * The extra group ID, kept next to the group ID; null is replaced by the
     * default group.
     */
    private Object extraGroupId;
    private static final long checksumKey =  Fingerprint.register(
            -6345847330507764043L, -1116159826291526046L, null).nextValue(32563702860656L);

    public EdgeGroupKey( Object key )
    {
        this(key, false, DEFAULT_GROUP, DEFAULT_GROUP);
    }

    public EdgeGroupKey( Object key, Object groupId, Object extraGroupId )
    {
        this(key, false, groupId, extraGroupId);
    }

    public EdgeGroupKey( Object key, boolean isFixed )
    {
        this(key, isFixed, DEFAULT_GROUP, DEFAULT_GROUP);
    }

    public EdgeGroupKey( Object key,
            boolean isFixed, Object groupId, Object extraGroupId )
    {
        // key is not checked for null, but equals and hashCode dereference it.
        this.key = key;
        this.fixed = isFixed;
        setGroupId(groupId);
        setExtraGroupId(extraGroupId);
    }

    public boolean equals( Object o )
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        // The same class is required, so a subclass never equals this class.
        EdgeGroupKey t = (EdgeGroupKey)o;

        return (this.fixed == t.fixed) && this.key.equals(t.key)
                && this.groupId.equals(t.groupId)
                && this.extraGroupId.equals(t.extraGroupId);
    }

    public int hashCode()
    {
        int result;
        result = (key.hashCode());
        result = 31 * result + (fixed ? 1 : 0);
        result = 31 * result + (groupId.hashCode());
        result = 31 * result + (extraGroupId.hashCode());
        return result;
    }

    /**
     * @return the key
     */
    public Object getKey()
    {
        return key;
    }

    /**
     * @param key
     *            the key to set
     */
    public void setKey(Object key)
    {
        this.key = key;
    }

    /**
     * @return the groupId
     */
    public Object getGroupId()
    {
        return groupId;
    }

    /**
     * @param groupId
     *            the groupId to set
     */
    public void setGroupId(Object groupId)
    {
        // With state 0, null becomes the default group; otherwise the line below stores null.
        if (groupId == null)
        {
            this.groupId = DEFAULT_GROUP;
            if (OrthogonalEdgeRouter.state == 0)
            {
                return;
            }
        }
        this.groupId = groupId;
    }

    /**
     * @return the extraGroupId
     */
    public Object getExtraGroupId()
    {
        return extraGroupId;
    }

    /**
     * @param object
     *            the extraGroupId to set
     */
    public void setExtraGroupId(Object object)
    {
        // Same null rule as setGroupId.
        if (object == null)
        {
            this.extraGroupId = DEFAULT_GROUP;
            if (OrthogonalEdgeRouter.state == 0)
            {
                return;
            }
        }
        this.extraGroupId = object;
    }

    /**
     * @return the fixed
     */
    public boolean isFixed()
    {
        return fixed;
    }

    /**
     * @param fixed
     *            the fixed to set
     */
    public void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }

    public String toString()
    {final long checksum= checksumKey^ 0x60cb15f0cdfL;
        return "[ID=" + key + " groupIDs=" + groupId + "," + extraGroupId
                + " fixed=" + fixed + "]";
    }
}
