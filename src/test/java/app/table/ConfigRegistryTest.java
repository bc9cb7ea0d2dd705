/*
 * Exercises the shared ConfigRegistry.INSTANCE, which maps names to configuration maps keyed by
 * handler class. The tests register, look up, apply to an EdgeView and remove entries.
 * Registration must reject a map that lacks a PathCalculator or a BendHandler, and must store
 * nothing when it does. Because the registry is shared, the names carry a "j1." prefix, and the
 * first test removes both names it registers.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.graph.Edge;
import app.graph.Node;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import org.junit.Test;

/** Named edge realizer configurations. */
public class ConfigRegistryTest {

    /**
     * Counts calls to initialize, so the test can see how often applyConfig runs the init handler.
     */
    static class CountingInit implements InitHandler {
        int calls;

        public void initialize(EdgeView realizer) {
            calls++;
        }
    }

    @Test
    public void registerLookupApplyAndRemove() {
        ConfigRegistry reg = ConfigRegistry.INSTANCE;
        CountingInit init = new CountingInit();
        // createDefaults is expected to yield a map without an InitHandler, which is why the
        // lookup of "j1.plain" below returns null.
        Map plain = reg.createDefaults();
        Map withInit = reg.createDefaults();
        withInit.put(InitHandler.class, init);
        reg.register("j1.plain", plain);
        reg.register("j1.init", withInit);
        assertTrue(reg.getNames().contains("j1.plain") && reg.getNames().contains("j1.init"));
        assertSame(init, reg.lookup("j1.init", InitHandler.class));
        // lookup returns the same object that is stored in the registered map under that class.
        assertSame(withInit.get(BendHandler.class), reg.lookup("j1.init", BendHandler.class));
        assertNull(reg.lookup("j1.plain", InitHandler.class));

        GraphTable g = new GraphTable();
        Node a = g.createNode();
        Node b = g.createNode();
        // a keeps its starting location and b moves 100 to the right, which gives the centres 15
        // and 115 checked below.
        g.setLocation(b, 100, 0);
        Edge e = g.createEdge(a, b);
        EdgeView view = g.realizerOf(e);
        reg.applyConfig(view, "j1.init");
        // getConfig exposes the applied entry, and its name field holds the registered name.
        assertEquals("j1.init", EdgeView.getConfig(view).name);
        assertEquals(1, init.calls);
        // update() read the path from the node centres (15,15) to (115,15)
        Rectangle2D r = view.getPath().getBounds2D();
        assertEquals(15, r.getMinX(), 1e-6);
        assertEquals(115, r.getMaxX(), 1e-6);
        // the same entry again: no second initialisation
        reg.applyConfig(view, "j1.init");
        assertEquals(1, init.calls);

        reg.remove("j1.init");
        assertFalse(reg.getNames().contains("j1.init"));
        assertNotNull(reg.lookup("j1.plain", BendHandler.class));
        // Applying a removed name throws IllegalArgumentException and leaves the view on its
        // previous configuration.
        try {
            reg.applyConfig(view, "j1.init");
            fail("a removed name cannot be applied");
        } catch (IllegalArgumentException expected) {
            assertEquals("j1.init", EdgeView.getConfig(view).name);
        }
        // Removes the last name this test registered from the shared registry.
        reg.remove("j1.plain");
    }

    @Test
    public void registerNeedsPathCalculatorAndBendHandler() {
        ConfigRegistry reg = ConfigRegistry.INSTANCE;
        Map noPath = reg.createDefaults();
        // The map keeps its defaults apart from the path calculator.
        noPath.remove(PathCalculator.class);
        Map noBends = reg.createDefaults();
        noBends.remove(BendHandler.class);
        try {
            reg.register("j1.noPath", noPath);
            fail("no path calculator");
        } catch (IllegalArgumentException expected) {
        }
        try {
            reg.register("j1.noBends", noBends);
            fail("no bend handler");
        } catch (IllegalArgumentException expected) {
        }
        // A rejected registration leaves no name behind.
        assertFalse(reg.getNames().contains("j1.noPath") || reg.getNames().contains("j1.noBends"));
    }
}
