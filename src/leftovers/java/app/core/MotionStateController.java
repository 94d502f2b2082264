/*
 * Pending transition settings for a MotionLayout, held until applyState pushes them onto it, with
 * -1 marking an unset state id and NaN an unset progress or velocity. applyState first handles
 * ids: an end id alone becomes the layout's target from its current state, a start id alone jumps
 * the layout to that state and reapplies a matching constraint set from its registry, and both
 * together are copied to the layout's own controller when it is detached. It then applies progress
 * with velocity, or progress alone. Only the velocity branch clears the pending values afterward.
 */
package app.core;

import android.util.Log;
import android.util.SparseArray;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

// Pending start/end states, progress and velocity that are applied to a MotionLayout later.
public final class MotionStateController {
    public int startId;
    public int endId;
    public float progress;
    public float velocity;
    public final MotionLayout motionLayout;

    public MotionStateController(MotionLayout motionLayout) {
        this.motionLayout = motionLayout;
        // NaN marks progress and velocity as unset; applyState tests them with Float.isNaN.
        this.progress = Float.NaN;
        this.velocity = Float.NaN;
        this.startId = -1;
        this.endId = -1;
    }

    public final void applyState() {
        // State ids are handled only when at least one of them is set.
        if (this.startId != -1 || this.endId != -1) {
            MotionLayout layout = this.motionLayout;
            MotionPhase tag = MotionPhase.SETUP;

            if (this.startId == -1) {
                int endId = this.endId;
                // When detached, the end id is stored on the layout's own controller for later
                // instead of being applied now.
                if (!layout.isAttachedToWindow()) {
                    layout.ﾰￃﾜﾀﾣﾂￂﾚﾥ.endId = endId;
                } else {
                    int currentId = layout.ﾥￃﾓￂￂﾶﾈￏﾓﾬ;
                    // Skipped when already at the end state or already targeting it; example:
                    // current 5, end 7, target 3 passes and the target becomes 7.
                    if (currentId != endId && -1 != endId && layout.ﾩﾀￂﾓￂﾢￂￂￃﾄ != endId) {
                        layout.ﾩﾀￂﾓￂﾢￂￂￃﾄ = endId;
                        if (currentId == -1) {
                            layout.ﾬﾄﾶﾣￂￂﾜￂﾢﾚ = 0.0F;
                            layout.ﾬﾩﾄￂￂﾢￂﾗￂﾬ = 0.0F;
                            layout.ﾬﾬￏￂￂﾮﾢￂￏﾬ = layout.getNanoTime();
                            layout.getNanoTime();
                            throw null;
                        } else {
                            if (!layout.isAttachedToWindow()) {
                                MotionStateController ctrl = layout.ﾰￃﾜﾀﾣﾂￂﾚﾥ;
                                ctrl.startId = currentId;
                                ctrl.endId = endId;
                            }

                            layout.ﾬﾩﾄￂￂﾢￂﾗￂﾬ = 0.0F;
                        }
                    }
                }
            } else {
                int startId = this.startId;
                int endId = this.endId;
                // Only a start id is pending: the layout jumps straight to that state with no
                // target.
                if (endId == -1) {
                    layout.setState(tag);
                    layout.ﾥￃﾓￂￂﾶﾈￏﾓﾬ = startId;
                    layout.ﾩﾀￂﾓￂﾢￂￂￃﾄ = -1;
                    // When a registry exists it picks the constraint set for the new state;
                    // matches is called with -1 for both size arguments.
                    FlagRegistry registry = layout.ﾣﾗﾀﾓￂￂﾶﾓﾗﾷ;
                    if (registry != null) {
                        float v = -1.0F;
                        float h = -1.0F;
                        ConstraintLayout constraintLayout = (ConstraintLayout) registry.constraintLayout;
                        SparseArray sets = (SparseArray) registry.sets;
                        // Same state as the registry already shows: the current variant is kept if
                        // it still matches, otherwise the first matching variant is searched for.
                        if (registry.currentId == startId) {
                            VariantGroup group = startId == -1 ? (VariantGroup) sets.valueAt(0) : (VariantGroup) sets.get(registry.currentId);
                            int index = registry.currentIndex;
                            if (index == -1 || !((LayoutVariant) group.variants.get(index)).matches(h, v)) {
                                int i = 0;

                                // Linear search for the first matching variant; i ends as -1 when
                                // none matches.
                                while (true) {
                                    if (i < group.variants.size()) {
                                        if (((LayoutVariant) group.variants.get(i)).matches(h, v)) {
                                            break;
                                        }
                                        i++;
                                        continue;
                                    }
                                    i = -1;
                                    break;
                                }

                                // Only a change of variant with a non-null set is applied here;
                                // unlike the branch below, the group's default set is never used.
                                if (registry.currentIndex != i) {
                                    ConstraintSpec set = i == -1 ? null : ((LayoutVariant) group.variants.get(i)).constraintSet;
                                    if (i != -1) {
                                        int id = ((LayoutVariant) group.variants.get(i)).id;
                                    }

                                    if (set != null) {
                                        registry.currentIndex = i;
                                        // Applying the set, clearing the layout's own constraint
                                        // set and requesting layout make the new constraints take
                                        // effect on the next layout pass.
                                        set.apply(constraintLayout);
                                        constraintLayout.setConstraintSet(null);
                                        constraintLayout.requestLayout();
                                    }
                                }
                            }
                        } else {
                            // A different state: it is recorded, and its first matching variant is
                            // chosen, or the group's default set when none matches.
                            registry.currentId = startId;
                            VariantGroup group = (VariantGroup) sets.get(registry.currentId);
                            int index = -1;
                            int i = 0;

                            while (true) {
                                if (i < group.variants.size()) {
                                    if (((LayoutVariant) group.variants.get(i)).matches(h, v)) {
                                        index = i;
                                        break;
                                    }
                                    i++;
                                    continue;
                                }
                                break;
                            }

                            ConstraintSpec set = index == -1
                                    ? group.defaultSet
                                    : ((LayoutVariant) group.variants.get(index)).constraintSet;
                            if (index != -1) {
                                int id = ((LayoutVariant) group.variants.get(index)).id;
                            }

                            // With neither a match nor a default set, only a verbose log is
                            // written and currentIndex keeps its old value.
                            if (set == null) {
                                Log.v("ConstraintLayoutStates", "NO Constraint set found ! id=" + startId + "");
                            } else {
                                registry.currentIndex = index;
                                set.apply(constraintLayout);
                                constraintLayout.setConstraintSet(null);
                                constraintLayout.requestLayout();
                            }
                        }
                    }
                } else {
                    // Both ids pending: they are copied to the layout's own controller only when
                    // detached; when attached this branch does nothing more.
                    if (!layout.isAttachedToWindow()) {
                        MotionStateController ctrl = layout.ﾰￃﾜﾀﾣﾂￂﾚﾥ;
                        ctrl.startId = startId;
                        ctrl.endId = endId;
                    }
                }
            }

            // After any id branch the layout is put in the SETUP phase.
            this.motionLayout.setState(MotionPhase.SETUP);
        }

        // Velocity is applied together with the stored progress.
        if (!Float.isNaN(this.velocity)) {
            float progress = this.progress;
            float velocity = this.velocity;
            // Detached: both values are deferred by copying them to the layout's own controller.
            if (!this.motionLayout.isAttachedToWindow()) {
                MotionStateController ctrl = this.motionLayout.ﾰￃﾜﾀﾣﾂￂﾚﾥ;
                ctrl.progress = progress;
                ctrl.velocity = velocity;
            } else {
                // Attached: progress is set, the layout is marked MOVING and the velocity is
                // stored on it.
                this.motionLayout.setProgress(progress);
                this.motionLayout.setState(MotionPhase.MOVING);
                this.motionLayout.ﾥﾶￂﾄￃￂﾢￃﾮ = velocity;
            }

            // Clearing all four values means a second applyState call does nothing until new
            // values are set.
            this.progress = Float.NaN;
            this.velocity = Float.NaN;
            this.startId = -1;
            this.endId = -1;
        } else if (!Float.isNaN(this.progress)) {
            this.motionLayout.setProgress(this.progress);
        }

    }
}
