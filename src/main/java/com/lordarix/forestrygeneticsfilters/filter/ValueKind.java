/*
 * Sorts chromosome values into kinds, each holding the fixed operators its conditions may use, in
 * the order they are declared. BOOLEAN allows only equality tests, the number and vector kinds add
 * ordering, and CONTAINS is offered only to the three text-like kinds.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import java.util.List;

import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.CONTAINS;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.EQUALS;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.GREATER_OR_EQUAL;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.GREATER_THAN;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.LESS_OR_EQUAL;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.LESS_THAN;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.NOT_EQUALS;

/**
 * The kind of value a chromosome holds, which decides the operators its conditions may use.
 */
public enum ValueKind {
    BOOLEAN(EQUALS, NOT_EQUALS),
    NUMBER(EQUALS, NOT_EQUALS, GREATER_THAN, GREATER_OR_EQUAL, LESS_THAN, LESS_OR_EQUAL),
    VECTOR(EQUALS, NOT_EQUALS, GREATER_THAN, GREATER_OR_EQUAL, LESS_THAN, LESS_OR_EQUAL),
    REFERENCE(EQUALS, NOT_EQUALS, CONTAINS),
    ENUM(EQUALS, NOT_EQUALS, CONTAINS),
    TEXT(EQUALS, NOT_EQUALS, CONTAINS);

    private final List<ComparisonOperator> operators;

    ValueKind(ComparisonOperator... operators) {
        // List.of gives an unmodifiable list, so no kind's operator set can change after the enum
        // is built.
        this.operators = List.of(operators);
    }

    /**
     * Returns a new array on each call, in declaration order, so a caller can alter it without
     * touching the kind.
     */
    public ComparisonOperator[] validOperators() {
        return operators.toArray(ComparisonOperator[]::new);
    }

    /**
     * The check a condition's operator must pass; for example BOOLEAN rejects GREATER_THAN.
     */
    public boolean accepts(ComparisonOperator operator) {
        return operators.contains(operator);
    }
}
