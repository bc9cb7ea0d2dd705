/*
 * Immutable pair of a byte kind and an int count.
 */
package app.layout.tree;

class ByteTag {
    final byte kind;
    final int count;

    private ByteTag(byte kind, int count) {
        this.kind = kind;
        this.count = count;
    }
}
