/*
 * A single Comparator whose kind field picks one of five orderings, each reading its helper object
 * from delegate. The orderings are a wrapped comparator with score and label tie-breaks, another
 * MultiComparator with an index tie-break, buttons in a toggle group, keys ranked by a double
 * looked up in a map, and a scorer's descending score. The types of delegate and of the compared
 * objects must match the kind given at construction.
 */
package app.core;

import com.google.android.gms.ads.internal.client.zzea;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.HashMap;

public final class MultiComparator implements Comparator {
    public final int kind;
    public final Object delegate;

    public MultiComparator(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object t1, Object t2) {
        int type = this.kind;
        Object delegate = this.delegate;
        switch (type) {
            // Kind 0: the delegate comparator decides first. On a tie, items order by ascending
            // score, and equal scores fall back to comparing labels.
            case 0:
                int compare = ((Comparator) delegate).compare(t1, t2);
                if (compare != 0) {
                    return compare;
                }
                Item firstItem = ((ItemHolder) t1).item;
                Item secondItem = ((ItemHolder) t2).item;
                return firstItem.getScore() == secondItem.getScore() ? Preconditions.compareValues(firstItem.getLabel(), secondItem.getLabel()) : Float.compare(firstItem.getScore(), secondItem.getScore());
            // Kind 1 chains another MultiComparator and breaks its ties by each holder's index.
            case 1:
                int compare2 = ((MultiComparator) delegate).compare(t1, t2);
                return compare2 == 0 ? Flows.compare(Integer.valueOf(((ItemHolder) t1).index), Integer.valueOf(((ItemHolder) t2).index)) : compare2;
            // Kind 2 puts unchecked buttons before checked ones (false sorts before true), then
            // unpressed before pressed, then orders by position in the group.
            case 2:
                MaterialButton materialButton = (MaterialButton) t1;
                MaterialButton materialButton2 = (MaterialButton) t2;
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) delegate;
                int compareTo = Boolean.valueOf(materialButton.checked).compareTo(Boolean.valueOf(materialButton2.checked));
                if (compareTo == 0 && (compareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()))) == 0) {
                    compareTo = Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton2)));
                }
                return compareTo;
            // Kind 3 sorts by descending score, because comparing the second key against the first
            // reverses the order: a key scoring 2.0 comes before one scoring 1.0. Missing or
            // non-double values count as 0.0, and ties go to the smaller order value first.
            case 3:
                SortKey firstKey = (SortKey) t1;
                SortKey secondKey = (SortKey) t2;
                ValueMap values = (ValueMap) delegate;
                zzea secondValue = values.get(secondKey.key);
                double secondScore = secondValue instanceof DoubleValue ? ((DoubleValue) secondValue).value : 0.0d;
                zzea firstValue = values.get(firstKey.key);
                double firstScore = firstValue instanceof DoubleValue ? ((DoubleValue) firstValue).value : 0.0d;
                int compare3 = Double.compare(secondScore, firstScore);
                return compare3 == 0 ? Long.compare(firstKey.order, secondKey.order) : compare3;
            default:
                // Reading the field makes sure the registry class is initialised.
                HashMap map = Registry.cache;
                Scorer scorer = (Scorer) delegate;
                // Subtracting t1's score from t2's gives descending order. With scores 3 and 5
                // this yields 2, so the item scoring 5 comes first.
                return scorer.score(t2) - scorer.score(t1);
        }
    }
}
