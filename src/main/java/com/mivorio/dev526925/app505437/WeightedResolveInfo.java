/*
 * Pairs a resolve info with a mutable weight so that candidates can be sorted heaviest first.
 * Equality and hash code both depend only on the weight's bit pattern. As a result, two entries
 * with the same weight are equal even when they hold different resolve infos.
 */
package com.mivorio.dev526925.app505437;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

/**
 * Internal class used to keep track of the weight of a resolve info
 */
public final class WeightedResolveInfo implements Comparable<WeightedResolveInfo> {
    final ActivityChooserModel model;
    public final ResolveInfo resolveInfo;
    public float weight;

    public WeightedResolveInfo(ActivityChooserModel model, ResolveInfo resolveInfo) {
        this.model = model;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(weight) + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WeightedResolveInfo other = (WeightedResolveInfo) obj;
        return Float.floatToIntBits(weight) == Float.floatToIntBits(other.weight);
    }

    @Override
    public int compareTo(WeightedResolveInfo another) {
        // For non-negative weights the raw float bits grow with the value, so subtracting this
        // object's bits from the other's sorts in descending order; for example, weight 2.0 sorts
        // before 1.0.
        return Float.floatToIntBits(another.weight) -
                Float.floatToIntBits(weight);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("resolveInfo:").append(resolveInfo.toString());
        // BigDecimal prints the float's exact binary value rather than a rounded decimal.
        builder.append("; weight:").append(new BigDecimal(weight));
        builder.append("]");
        return builder.toString();
    }
}
