/*
 * Checks the shared NodeRealizerRegistry from start to finish. Two names are registered, listed
 * and looked up per class, and one is applied to a node's style. The test then reads back the fill
 * colour, the config name and the dirty flag. Finally it unregisters the name and expects a later
 * apply of it to throw without changing the node's config name.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.util.Map;
import org.junit.Test;

/** Named node realizer configurations. */
public class NodeRealizerRegistryTest {

    @Test
    public void registerLookupApplyAndUnregister() {
        NodeRealizerRegistry reg = NodeRealizerRegistry.INSTANCE;
        // Its configure only sets a red fill, so a red fill read back after applyConfig shows this
        // instance was run on the node.
        jQ red = new jQ() {
            public void configure(NodeStyle node) {
                node.setFillColor(Color.red);
            }
        };
        Map a = reg.createConfigMap();
        a.put(jQ.class, red);
        reg.register("j2.red", a);
        // An empty config map leaves this name without a jQ entry, so its lookup below yields
        // null.
        reg.register("j2.plain", reg.createConfigMap());
        assertTrue(reg.getConfigNames().contains("j2.red") && reg.getConfigNames().contains("j2.plain"));
        assertSame(red, reg.lookup("j2.red", jQ.class));
        assertNull(reg.lookup("j2.plain", jQ.class));

        GraphTable g = new GraphTable();
        NodeStyle node = g.realizerOf(g.createNode());
        // Painting once onto a 1 by 1 image clears the dirty flag first, so the isDirty check
        // after applyConfig can only pass if applying set the flag again.
        node.paint(new java.awt.image.BufferedImage(1, 1, 2).createGraphics());
        assertFalse(node.isDirty());
        reg.applyConfig(node, "j2.red");
        assertEquals(Color.red, node.getFillColor());
        assertEquals("j2.red", node.getConfigName());
        assertTrue(node.isDirty());

        reg.unregister("j2.red");
        assertFalse(reg.getConfigNames().contains("j2.red"));
        try {
            reg.applyConfig(node, "j2.red");
            fail("an unregistered name cannot be applied");
        } catch (IllegalArgumentException expected) {
            // The failed apply keeps the config name from the last successful apply.
            assertEquals("j2.red", node.getConfigName());
        }
        // The registry is a shared singleton, so the second name is removed as well.
        reg.unregister("j2.plain");
    }
}
