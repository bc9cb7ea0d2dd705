/*
 * Collects components from two class-keyed maps under one name. The first two are read from a
 * merge of both maps, the last three from the assets map alone.
 */
package app.table;

import java.util.HashMap;
import java.util.Map;

final class ComponentBundle {
    final Y nodeFactory;
    final String name;
    final j2 edgeFactory;
    final bc bufferFactory;
    final jE tool;
    final aT theme;

    public ComponentBundle(Map assets, Map factories, String name) {
        long __e = fingerprint ^ 0x5f911cea470eL;
        final Map merged = new HashMap();

        // Assets are put in after factories, so for a key present in both maps the asset entry
        // wins.
        merged.putAll(factories);
        merged.putAll(assets);

        this.nodeFactory = ((Y) merged.get(Y.class));
        this.edgeFactory = ((j2) merged.get(j2.class));
        this.bufferFactory = ((bc) assets.get(bc.class));
        this.tool = ((jE) assets.get(jE.class));
        this.theme = ((aT) assets.get(aT.class));
        this.name = name;
    }

    private static final long fingerprint = Fingerprint.register(88548137655972850L, -6778159622867971066L,
                                                                 null).nextValue(233969158481991L);
}
