/*
 * Groups one public slot per part interface of a node realizer configuration under a fixed name;
 * every slot starts null until a caller sets it.
 */
package app.table;

import a.a.b.r;

/** A named node realizer configuration: one part per interface. */
public class NodeConfig {
    /**
     * NodeStyle.updateFromConfiguration copies this name into the realizer's config name.
     */
    public final String name;
    public kw kwImpl;
    public B bImpl;
    public fF fFImpl;
    public aL aLImpl;
    public k6 k6Impl;
    public bs bsImpl;
    public gH gHImpl;
    public a1 a1Impl;
    public iM iMImpl;
    public ho hoImpl;
    public V vImpl;
    public r rImpl;
    public bm bmImpl;
    public jQ jQImpl;
    public gL gLImpl;
    public eM eMImpl;
    public dl dlImpl;

    public NodeConfig(String name) {
        this.name = name;
    }
}
