/*
 * Implements DrawScope with every operation refusing to run. The direct methods throw
 * UnsupportedOperationException. The two RectF2 helpers pass the rectangle's edges to drawRect or
 * drawArc, which throw before control comes back.
 */
package app.core;

public final class NoOpCanvas implements DrawScope {

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void open() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawRect(float x, float y, float width, float height) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawPath(PathShape shape) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawItem(RectF2 rectF) {
        drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom);
        // Never reached, because drawRect always throws.
        throw null;
    }

    @Override
    public void drawArc(float x, float y, float width, float height, ConfirmDialogBuilder state) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawItemWithOptions(RectF2 rectF, ConfirmDialogBuilder dialogState) {
        drawArc(rectF.left, rectF.top, rectF.right, rectF.bottom, dialogState);
        // Never reached either, because drawArc throws first.
        throw null;
    }

    @Override
    public void flush() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void transform(float[] matrix) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void moveTo(float x, float y) {
        throw new UnsupportedOperationException();
    }
}
