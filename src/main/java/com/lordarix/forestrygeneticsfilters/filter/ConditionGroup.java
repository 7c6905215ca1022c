/*
 * Holds one list of trait conditions that must all pass together. A null list is stored as empty,
 * and any list is stored as an unmodifiable copy.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import java.util.List;
import java.util.Objects;

public record ConditionGroup(List<TraitCondition> conditions) {
    public ConditionGroup {
        conditions = List.copyOf(Objects.requireNonNullElse(conditions, List.of()));
    }

    public ConditionGroup withConditions(List<TraitCondition> newConditions) {
        return new ConditionGroup(newConditions);
    }
}
