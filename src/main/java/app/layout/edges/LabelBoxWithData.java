package app.layout.edges;

import app.layout.LabelLayoutData;

/**
 * A label box that knows the insets its node labels need.
 */
interface LabelBoxWithData {
  LabelLayoutData getInsets();
}
