/*
 * Mutable record of a changed item's old and new view holders and its from and to coordinates,
 * with a toString that lists every field.
 */
package app.core;

/** Describes the old and new holders and positions of a changed item. */
public final class ChangeInfo {
    public FileItemViewHolder oldHolder;
    public FileItemViewHolder newHolder;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;

    @Override
    public String toString(){
        return Util.appendAndFinish(new StringBuilder("ChangeInfo{")
                .append("oldHolder=").append(oldHolder)
                .append(", newHolder=").append(newHolder)
                .append(", fromX=").append(fromX)
                .append(", fromY=").append(fromY)
                .append(", toX=").append(toX)
                .append(", toY="), toY, '}');
    }
}
