/*
 * Wraps the start, end and offset animations of a trim-path spec. It registers them on the owning
 * layer and passes every value change on to the listeners added through addListener.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class ListenerHub implements ShapeContent, ValueListener {
    public final boolean first;
    public final int second;
    public final AnimatedValue third;
    public final AnimatedValue fourth;
    public final AnimatedValue fifth;
    public final ArrayList sixth;

    public ListenerHub(LayerBase baseLayer, TrimPathSpec spec) {
        this.sixth = new ArrayList();
        this.first = spec.hidden;
        this.second = spec.type;
        this.third = spec.start.createAnimation();
        this.fourth = spec.end.createAnimation();
        this.fifth = spec.offset.createAnimation();

        // Adding the animations to the base layer lets the layer drive them, and the listener
        // calls below get their change events.
        baseLayer.addAnimation(this.third);
        baseLayer.addAnimation(this.fourth);
        baseLayer.addAnimation(this.fifth);

        // Registering this object on all three animations means a change to any of them triggers
        // one onValueChanged fan-out.
        this.third.addValueListener(this);
        this.fourth.addValueListener(this);
        this.fifth.addValueListener(this);
    }

    @Override
    public final void onChanged(List list, List list2) {
    }


    /**
     * Calls each registered listener in the order it was added. A listener added twice is called
     * twice, and an empty list returns at once.
     */
    @Override
    public final void onValueChanged() {
        ArrayList arrayList;
        int i = 0;
        while (true) {
            arrayList = this.sixth;
            if (i >= arrayList.size()) {
                return;
            }
            ((ValueListener) arrayList.get(i)).onValueChanged();
            i++;
        }
    }

    public final void addListener(ValueListener l) {
        this.sixth.add(l);
    }
}
