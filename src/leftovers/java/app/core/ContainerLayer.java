/*
 * Draws a layer through an inner shape group built from an empty container spec, and routes
 * drawing and property callbacks through a matte layer when the model carries a composition spec.
 * Key-path lookup and bounds go to the shape group, and blur falls back to the parent layer's
 * model.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

public final class ContainerLayer extends BaseLayer {

    /**
     * Stays null unless the model has a composition spec, and every use checks for null.
     */
    public MatteLayer matteLayer;
    public final ParentLayer parentLayer;
    public final ShapeGroup shapeGroup;

    public ContainerLayer(LottieHost lottieHost, LayerModel layerModel, ParentLayer parentLayer, Composition composition) {
        super(lottieHost, layerModel);
        this.parentLayer = parentLayer;
        ContainerSpec containerSpec = new ContainerSpec("__container", layerModel.name, false);
        ShapeGroup shapeGroup = new ShapeGroup(lottieHost, this, containerSpec, composition);
        this.shapeGroup = shapeGroup;
        shapeGroup.initialize(Collections.emptyList(), Collections.emptyList());
        if (this.layerModel.compositionSpec != null) {
            this.matteLayer = new MatteLayer(this, this, this.layerModel.compositionSpec);
        }
    }

    @Override
    public final void drawLayer(Canvas canvas, Matrix matrix, int baseAlpha, Contents innerContents) {
        // With a matte, its contents for this matrix and alpha replace the caller's innerContents.
        Contents contents = this.matteLayer != null ? this.matteLayer.getContents(matrix, baseAlpha) : innerContents;
        this.shapeGroup.draw(canvas, matrix, baseAlpha, contents);
    }

    @Override
    public final <T> void addValueCallback(T property, MultiTypeHolder<T> callback) {
        super.addValueCallback(property, callback);
        PointF point = LottiePropertyKeys.POINT;
        Integer integer = 5;
        // Matches by identity with the boxed 5; autoboxing reuses cached Integers for small
        // values, so a caller passing a literal 5 reaches this branch.
        if (property == integer && this.matteLayer != null) {
            this.matteLayer.progressAnimation.setValueCallback(callback);
        } else if (property == LottiePropertyKeys.TRANSFORM && this.matteLayer != null) {
            this.matteLayer.setTransform(callback);
        } else if (property == LottiePropertyKeys.ROTATION && this.matteLayer != null) {
            this.matteLayer.rotationAnimation.setValueCallback(callback);
        } else if (property == LottiePropertyKeys.SCALE && this.matteLayer != null) {
            this.matteLayer.scaleAnimation.setValueCallback(callback);
        } else if (property != LottiePropertyKeys.OPACITY || this.matteLayer == null) {
        } else {
            this.matteLayer.opacityAnimation.setValueCallback(callback);
        }
    }

    @Override
    public final BlurEffect getBlurEffect() {
        // Uses this model's blur, else the parent layer model's; parentLayer must be non-null when
        // this model has none.
        return this.layerModel.blurEffect != null ? this.layerModel.blurEffect : this.parentLayer.layerModel.blurEffect;
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int depth, ArrayList<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        this.shapeGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override
    public final void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.computeBounds(outBounds, parentMatrix, applyParents);
        // The shape group is measured with this layer's boundsMatrix rather than parentMatrix,
        // after the base bounds.
        this.shapeGroup.computeBounds(outBounds, this.boundsMatrix, applyParents);
    }
}
