/*
 * Checks the shared NodePortRegistry from start to finish. Two names are registered with entry
 * maps, then listed and looked up per class. One of them is applied to a NodePort. After that name
 * is unregistered, applying it must throw and leave the port's configuration as it was.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;
import org.junit.Test;

/** Named node port configurations. */
public class NodePortRegistryTest {

    @Test
    public void registerLookupApplyAndUnregister() {
        NodePortRegistry reg = NodePortRegistry.INSTANCE;
        // An anonymous subclass gives one distinct instance, so assertSame can show it is stored
        // and returned by identity.
        dr part = new dr() {
        };
        Map m = reg.newEntryMap();
        m.put(dr.class, part);
        reg.register("j3.a", m);
        // The empty map registers a name with no entry for dr.class, which is why the lookup below
        // expects null.
        reg.register("j3.b", reg.newEntryMap());
        assertTrue(reg.getNames().contains("j3.a") && reg.getNames().contains("j3.b"));
        assertSame(part, reg.lookup("j3.a", dr.class));
        assertNull(reg.lookup("j3.b", dr.class));

        NodePort port = new NodePort();
        reg.applyTo(port, "j3.a");
        assertEquals("j3.a", port.getConfiguration().name);
        assertSame(part, port.getConfiguration().drComponent);

        reg.unregister("j3.a");
        assertFalse(reg.getNames().contains("j3.a"));
        try {
            reg.applyTo(port, "j3.a");
            fail("an unregistered name cannot be applied");
        } catch (IllegalArgumentException expected) {
            // The failed apply leaves the name from the earlier successful apply in place.
            assertEquals("j3.a", port.getConfiguration().name);
        }
        // INSTANCE is shared, so both names are removed and later tests see neither of them.
        reg.unregister("j3.b");
    }
}
