package app.layout.edges;

/**
 * The layer hint of a node: its layer index and the length it spans.
 */
class LayerInfo {
  private final byte layerIndex;
  private final int length;

  LayerInfo(byte layerIndex, int length) {
    this.layerIndex = layerIndex;
    this.length = length;
  }

  byte getLayerIndex() {
    return layerIndex;
  }

  int getLength() {
    return length;
  }
}
