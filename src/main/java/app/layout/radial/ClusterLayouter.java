package app.layout.radial;

/** Owner type named by the radial helpers; they call no member of it. */
class ClusterLayouter {
}
