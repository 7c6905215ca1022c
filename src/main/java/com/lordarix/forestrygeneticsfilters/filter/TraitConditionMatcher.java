/*
 * Decides whether one trait condition holds for a genetic profile. test finds the condition's
 * chromosome and takes the allele kind from the active allele. It then checks that the condition's
 * text parses for that kind, and only then calls matches. matches picks the active allele, the
 * inactive one or both by the condition's side and hands each to compare, which dispatches by
 * kind. Booleans and numbers are ordered, vectors are ordered component by component, and
 * references, enums and text are compared as lower-case text. matches does no parse check of its
 * own, so a caller that skips allValuesParse can get a NumberFormatException for a bad number.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import com.lordarix.forestrygeneticsfilters.genetics.GeneticProfile;
import com.lordarix.forestrygeneticsfilters.genetics.GeneticValueCodec;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Vec3i;

/**
 * Tests one trait condition against a profile. ConditionConsistency uses the same side and
 * comparison rules for its satisfiability search.
 */
public final class TraitConditionMatcher {
    private TraitConditionMatcher() {
    }

    /**
     * A chromosome missing from the profile, or a condition value that does not parse for the
     * allele's kind, does not match.
     */
    public static boolean test(TraitCondition condition, GeneticProfile profile) {
        GeneticProfile.AllelePairValue pair = profile.chromosomes().get(condition.chromosome());
        if (pair == null) {
            return false;
        }
        // The inactive allele is compared under the active allele's kind, so compare casts both
        // values to the same type.
        ValueKind kind = pair.active().kind();
        // The parse check has to come first, because compare parses the value again and would
        // throw on bad number or vector text instead of returning false.
        return allValuesParse(List.of(condition), kind)
                && matches(condition, kind, pair.active().value(), pair.inactive().value());
    }

    public static boolean allValuesParse(List<TraitCondition> conditions, ValueKind kind) {
        try {
            for (TraitCondition condition : conditions) {
                switch (kind) {
                    case BOOLEAN -> {
                        // Only true and false pass, in any letter case; compare's
                        // Boolean.parseBoolean reads them the same way.
                        if (!condition.value().equalsIgnoreCase("true")
                            && !condition.value().equalsIgnoreCase("false")) {
                            return false;
                        }
                    }
                    case NUMBER -> {
                        // Bad text throws NumberFormatException, which the catch below handles as
                        // an IllegalArgumentException; NaN and the infinities parse but are
                        // refused here, so "1e400", which reads as Infinity, fails.
                        if (!Double.isFinite(Double.parseDouble(condition.value()))) {
                            return false;
                        }
                    }
                    // The parsed vector is discarded; only an exception matters, from a wrong part
                    // count or from Integer.parseInt.
                    case VECTOR -> GeneticValueCodec.parseVector(condition.value());
                    case REFERENCE, ENUM, TEXT -> {
                        // Text values have no lexical restriction.
                    }
                }
            }
            // An empty list passes; the single catch means the first bad value ends the scan with
            // false.
            return true;
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    public static boolean matches(
            TraitCondition condition,
            ValueKind kind,
            Object active,
            Object inactive) {
        // With a speed condition "> 1" and alleles 0.8 active and 1.2 inactive, EITHER holds, BOTH
        // fails, ACTIVE fails and INACTIVE holds.
        return switch (condition.side()) {
            case ACTIVE -> compare(kind, active, condition);
            case INACTIVE -> compare(kind, inactive, condition);
            case EITHER -> compare(kind, active, condition) || compare(kind, inactive, condition);
            case BOTH -> compare(kind, active, condition) && compare(kind, inactive, condition);
        };
    }

    private static boolean compare(ValueKind kind, Object actual, TraitCondition condition) {
        return switch (kind) {
            // Boolean.compare puts false before true, so "> false" matches only a true allele and
            // "< true" only a false one.
            case BOOLEAN -> compareOrder(
                Boolean.compare((Boolean) actual, Boolean.parseBoolean(condition.value())),
                condition.operator(),
                ((Boolean) actual).equals(Boolean.parseBoolean(condition.value())));
            case NUMBER -> {
                double left = (Double) actual;
                double right = Double.parseDouble(condition.value());
                // Equality also uses Double.compare, so -0.0 does not equal a condition of "0",
                // while 1.0 equals "1".
                yield compareOrder(Double.compare(left, right), condition.operator(), Double.compare(left, right) == 0);
            }
            case VECTOR -> {
                Vec3i left = (Vec3i) actual;
                Vec3i right = GeneticValueCodec.parseVector(condition.value());
                yield compareVector(left, right, condition.operator());
            }
            case REFERENCE, ENUM, TEXT -> compareText((String) actual, condition.value(), condition.operator());
        };
    }

    private static boolean compareOrder(
            int comparison,
            ComparisonOperator operator,
            boolean equal) {
        return switch (operator) {
            case EQUALS -> equal;
            case NOT_EQUALS -> !equal;
            case GREATER_THAN -> comparison > 0;
            case GREATER_OR_EQUAL -> comparison >= 0;
            case LESS_THAN -> comparison < 0;
            case LESS_OR_EQUAL -> comparison <= 0;
            // Ordered kinds have no containment, so CONTAINS never matches them.
            case CONTAINS -> false;
        };
    }

    private static boolean compareVector(
            Vec3i left,
            Vec3i right,
            ComparisonOperator operator) {
        return switch (operator) {
            case EQUALS -> left.equals(right);
            case NOT_EQUALS -> !left.equals(right);
            // Every component must satisfy the operator: (11,8,11) > (9,6,9) holds, but (11,6,11)
            // > (9,6,9) fails, as does (11,6,11) < (9,6,9).
            case GREATER_THAN -> left.getX() > right.getX()
                && left.getY() > right.getY()
                && left.getZ() > right.getZ();
            case GREATER_OR_EQUAL -> left.getX() >= right.getX()
                && left.getY() >= right.getY()
                && left.getZ() >= right.getZ();
            case LESS_THAN -> left.getX() < right.getX()
                && left.getY() < right.getY()
                && left.getZ() < right.getZ();
            case LESS_OR_EQUAL -> left.getX() <= right.getX()
                && left.getY() <= right.getY()
                && left.getZ() <= right.getZ();
            case CONTAINS -> false;
        };
    }

    private static boolean compareText(
            String actual,
            String expected,
            ComparisonOperator operator) {
        // Both sides are lower-cased in Locale.ROOT, so all text comparisons ignore letter case.
        String left = actual.toLowerCase(Locale.ROOT);
        String right = expected.toLowerCase(Locale.ROOT);
        return switch (operator) {
            // pathEquals lets a bare path match a namespaced value, so a condition "forest" equals
            // "forestry:forest"; the reverse, "forestry:forest" against a stored "forest", does
            // not match.
            case EQUALS -> left.equals(right) || pathEquals(left, right);
            case NOT_EQUALS -> !left.equals(right) && !pathEquals(left, right);
            // Containment is a substring test, so "regen" matches "forestry:regeneration"; an
            // empty condition value matches any text.
            case CONTAINS -> left.contains(right);
            case GREATER_THAN, GREATER_OR_EQUAL, LESS_THAN, LESS_OR_EQUAL -> false;
        };
    }

    private static boolean pathEquals(String left, String right) {
        int separator = left.indexOf(':');
        // Only the text after the first colon is compared, so "a:b:c" matches "b:c"; a value with
        // no colon never matches this way.
        return separator >= 0 && left.substring(separator + 1).equals(right);
    }

}
