package app.layout;

import app.geom.LabelBox;

/** A node label layout built on the fly: model, parameter and box set one by one. */
public class LabelBinding extends LabelSource {
    /**
     * Takes the model parameter; the box is set separately through setBox.
     */
    public void setValue(Object parameter) {
        setData(parameter);
    }

    public void setBox(LabelBox box) {
        setLocation(box);
    }
}
