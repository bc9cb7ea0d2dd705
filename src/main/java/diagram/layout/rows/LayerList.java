package diagram.layout.rows;

import app.layout.edges.ChainElement;
import app.layout.edges.ConstraintProvider;
import app.layout.edges.NodeSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the {@link NodeSequence} interface. The implementation
 * simply uses a {@link java.util.ArrayList} to managed layers.
 * 
 */
final class LayerList implements NodeSequence {

  // A list of Layer objects.
  final List layers = new ArrayList();

  // The provider that provides info for layer elements.
  final GraphDataAdapter provider;

  // Index to be updated dirty?
  boolean dirty;

  /**
   * Creates a new LayerList instance using a given ConstraintProvider.
   */
  LayerList(GraphDataAdapter provider) {
    this.provider = provider;
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.NodeSequence#copy()
   */
  public NodeSequence copy() {
    // The copy shares only the provider and starts with no layers.
    return new LayerList(provider);
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.NodeSequence#getLayer(int)
   */
  public ChainElement getLayer(int index) {
    return (ChainElement) layers.get(index);
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.NodeSequence#createLayer(byte, int)
   */
  public ChainElement createLayer(byte kind, int index) {
    Layer retVal;

    // Inserting before the end shifts later layers, so their stored indices are stale until
    // updateIndices runs. Appending keeps them valid. An index above size throws.
    if (layers.size() > index) {
    	retVal = new Layer(this, kind, index);
      layers.add(index, retVal);
      this.dirty = true;
      return retVal;
    } else if (layers.size() == index) {
      retVal = new Layer(this, kind, index);
      layers.add(retVal);
    	return retVal;
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.NodeSequence#getLayerCount()
   */
  public int getLayerCount() {
    return this.layers.size();
  }

  /*
   * (non-Javadoc)
   * @see app.layout.edges.NodeSequence#removeLayer(int)
   */
  public void removeLayer(int index) {
    // Check for index update handling (and implicitly range.)
    if (index < layers.size() - 1) {
      // Removing the last layer shifts nothing. The removed layer gets index -1, which commitLayer
      // rejects.
      this.dirty = true;
    }

    ((Layer) this.layers.remove(index)).index = -1;
  }

  /** The {@link NodeSequence} name of {@link #getLayerCount()}. */
  public int size() {
    return getLayerCount();
  }

  /** The {@link NodeSequence} name of {@link #createLayer(byte, int)}. */
  public ChainElement insertLayer(byte kind, int index) {
    return createLayer(kind, index);
  }

  /** The {@link NodeSequence} name of {@link #removeLayer(int)}. */
  public void removeNode(int index) {
    removeLayer(index);
  }

  /**
   * Updates the layer indices.
   */
  void updateIndices() {
    Layer l;

    // Renumbers layers to 0..n-1 in list order and clears the flag. A clean list is left as it is.
    if (this.dirty) {
      for (int i = 0; i < this.layers.size(); i++) {
        l = (Layer) this.layers.get(i);
        l.index = i;
      }

      this.dirty = false;
    }
  }
}
