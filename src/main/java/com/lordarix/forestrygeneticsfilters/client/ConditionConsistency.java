/*
 * Checks whether a new or edited trait condition fits with the other conditions in its group, for
 * the client editor, returning a translatable error message or null when it fits. validate keeps
 * only the conditions on the same chromosome. With catalog info, it then checks the operator and
 * that values parse, and tests satisfiability by brute force: buildDomain makes a small set of
 * probe values for the chromosome's kind, and satisfiable tries every active/inactive pair from
 * that set against all the kept conditions.
 */
package com.lordarix.forestrygeneticsfilters.client;

import com.lordarix.forestrygeneticsfilters.filter.AlleleSide;
import com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator;
import com.lordarix.forestrygeneticsfilters.filter.TraitCondition;
import com.lordarix.forestrygeneticsfilters.filter.TraitConditionMatcher;
import com.lordarix.forestrygeneticsfilters.genetics.GeneticValueCodec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class ConditionConsistency {
    /**
     * Caps the probe set, so satisfiable tests at most 72 × 72 = 5184 value pairs.
     */
    private static final int MAX_DOMAIN_VALUES = 72;

    private ConditionConsistency() {
    }

    /**
     * editedIndex is the slot the candidate replaces, which is skipped so the old version is
     * neither flagged as a duplicate nor kept as a constraint; the duplicate check runs over every
     * chromosome, before the same-chromosome filter.
     */
    public static @Nullable Component validate(
            List<TraitCondition> groupConditions,
            int editedIndex,
            TraitCondition candidate,
            @Nullable GeneticsCatalog.ChromosomeInfo chromosome) {
        List<TraitCondition> relevant = new ArrayList<>();
        for (int index = 0; index < groupConditions.size(); index++) {
            if (index == editedIndex) {
                continue;
            }
            TraitCondition existing = groupConditions.get(index);
            if (existing.equals(candidate)) {
                return Component.translatable("gui.forestrygeneticsfilters.validation.duplicate_condition");
            }
            if (existing.chromosome().equals(candidate.chromosome())) {
                relevant.add(existing);
            }
        }
        relevant.add(candidate);
        // Without catalog info for the chromosome, the kind is unknown, so only the text-level
        // check of conflicting EQUALS values is possible.
        if (chromosome == null) {
            return obviousEqualityConflict(relevant)
                ? Component.translatable("gui.forestrygeneticsfilters.validation.impossible_group")
                : null;
        }
        if (!chromosome.kind().accepts(candidate.operator())) {
            return Component.translatable("gui.forestrygeneticsfilters.validation.invalid_operator");
        }
        // This runs before satisfiable because numberDomain and vectorDomain parse every value and
        // would fail on malformed input.
        if (!TraitConditionMatcher.allValuesParse(relevant, chromosome.kind())) {
            return Component.translatable("gui.forestrygeneticsfilters.validation.invalid_value");
        }
        return satisfiable(relevant, chromosome)
            ? null
            : Component.translatable("gui.forestrygeneticsfilters.validation.impossible_group");
    }

    /**
     * Returns true as soon as one active/inactive pair from the domain passes all the conditions,
     * so a group is rejected only when no probe pair works.
     */
    private static boolean satisfiable(List<TraitCondition> conditions, GeneticsCatalog.ChromosomeInfo chromosome) {
        List<Object> domain = buildDomain(conditions, chromosome);
        // An empty domain gives no evidence either way, so the group is accepted.
        if (domain.isEmpty()) {
            return true;
        }
        for (Object active : domain) {
            for (Object inactive : domain) {
                boolean matches = true;
                for (TraitCondition condition : conditions) {
                    if (!TraitConditionMatcher.matches(condition, chromosome.kind(), active, inactive)) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Object> buildDomain(
            List<TraitCondition> conditions,
            GeneticsCatalog.ChromosomeInfo chromosome) {
        return switch (chromosome.kind()) {
            case BOOLEAN -> List.<Object>of(false, true);
            case NUMBER -> numberDomain(conditions);
            case VECTOR -> vectorDomain(conditions);
            case REFERENCE, ENUM, TEXT -> textDomain(conditions, chromosome);
        };
    }

    /**
     * Builds probes at each threshold, just below and above it, between neighbouring thresholds,
     * and beyond both ends, so each region that an ordered comparison can tell apart gets at least
     * one value. For thresholds 5 and 10 this gives 0, 5, 10, the values next to each, 7.5, -1 and
     * 21.
     */
    private static List<Object> numberDomain(List<TraitCondition> conditions) {
        Set<Double> thresholds = new LinkedHashSet<>();
        for (TraitCondition condition : conditions) {
            thresholds.add(Double.parseDouble(condition.value()));
        }
        List<Double> sorted = thresholds.stream().sorted().toList();
        LinkedHashSet<Double> values = new LinkedHashSet<>();
        values.add(0D);
        for (double threshold : sorted) {
            values.add(threshold);
            values.add(Math.nextDown(threshold));
            values.add(Math.nextUp(threshold));
        }
        for (int index = 1; index < sorted.size(); index++) {
            double left = sorted.get(index - 1);
            double right = sorted.get(index);
            // left + (right - left) / 2 keeps the midpoint in range for most inputs; when right -
            // left overflows to infinity the midpoint is infinite and is skipped.
            double midpoint = left + (right - left) / 2D;
            if (Double.isFinite(midpoint)) {
                values.add(midpoint);
            }
        }
        if (!sorted.isEmpty()) {
            double min = sorted.getFirst();
            double max = sorted.getLast();
            // Steps out by at least 1 and by more than the value's own size: for min 5 the probe
            // is 5 - 6 = -1.
            values.add(min - Math.max(1D, Math.abs(min) + 1D));
            values.add(max + Math.max(1D, Math.abs(max) + 1D));
        }
        return limit(values);
    }

    /**
     * Probes each vector, its neighbours offset by 1 on every axis, the origin, and the corners
     * just outside the bounding box of all vectors; the box starts at 0, so it always contains the
     * origin.
     */
    private static List<Object> vectorDomain(List<TraitCondition> conditions) {
        LinkedHashSet<Vec3i> values = new LinkedHashSet<>();
        values.add(Vec3i.ZERO);
        int minX = 0, minY = 0, minZ = 0, maxX = 0, maxY = 0, maxZ = 0;
        for (TraitCondition condition : conditions) {
            Vec3i vector = GeneticValueCodec.parseVector(condition.value());
            values.add(vector);
            values.add(new Vec3i(vector.getX() - 1, vector.getY() - 1, vector.getZ() - 1));
            values.add(new Vec3i(vector.getX() + 1, vector.getY() + 1, vector.getZ() + 1));
            minX = Math.min(minX, vector.getX());
            minY = Math.min(minY, vector.getY());
            minZ = Math.min(minZ, vector.getZ());
            maxX = Math.max(maxX, vector.getX());
            maxY = Math.max(maxY, vector.getY());
            maxZ = Math.max(maxZ, vector.getZ());
        }
        values.add(new Vec3i(minX - 1, minY - 1, minZ - 1));
        values.add(new Vec3i(maxX + 1, maxY + 1, maxZ + 1));
        return limit(values);
    }

    private static List<Object> textDomain(
            List<TraitCondition> conditions,
            GeneticsCatalog.ChromosomeInfo chromosome) {
        // Probe strings include each value, variants that contain it without equalling it, and
        // known alleles, so equality and substring tests can be told apart.
        LinkedHashSet<String> values = new LinkedHashSet<>();
        StringBuilder combinedContains = new StringBuilder();
        for (TraitCondition condition : conditions) {
            String value = condition.value();
            values.add(value);
            values.add("__other__" + value);
            values.add(value + "__other__");
            if (condition.operator() == ComparisonOperator.CONTAINS) {
                // Joining every CONTAINS value gives one string that contains all of them, so
                // several CONTAINS conditions can hold at the same time.
                combinedContains.append(value);
            }
        }
        if (!combinedContains.isEmpty()) {
            values.add(combinedContains.toString());
        }
        for (GeneticsCatalog.AlleleInfo allele : chromosome.knownAlleles()) {
            values.add(allele.serializedValue());
            // Stops at 71 entries so the sentinel added next still fits under the cap, unless the
            // condition values have already filled the set.
            if (values.size() >= MAX_DOMAIN_VALUES - 1) {
                break;
            }
        }
        // A namespaced value that matches no known allele, for conditions that require a value
        // unlike every listed allele.
        values.add("forestrygeneticsfilters:__other__");
        return limit(values);
    }

    /**
     * Copies values in insertion order up to MAX_DOMAIN_VALUES, so values added earlier win when
     * the set is too large.
     */
    private static List<Object> limit(Set<?> values) {
        List<Object> result = new ArrayList<>(Math.min(values.size(), MAX_DOMAIN_VALUES));
        for (Object value : values) {
            result.add(value);
            if (result.size() >= MAX_DOMAIN_VALUES) {
                break;
            }
        }
        return result;
    }

    /**
     * Flags two EQUALS conditions with different values (ignoring case) whose sides both have to
     * hold on the same allele.
     */
    private static boolean obviousEqualityConflict(List<TraitCondition> conditions) {
        for (int first = 0; first < conditions.size(); first++) {
            TraitCondition a = conditions.get(first);
            if (a.operator() != ComparisonOperator.EQUALS) {
                continue;
            }
            for (int second = first + 1; second < conditions.size(); second++) {
                TraitCondition b = conditions.get(second);
                if (b.operator() == ComparisonOperator.EQUALS
                    && !a.value().equalsIgnoreCase(b.value())
                    && overlappingRequiredSide(a.side(), b.side())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With EITHER, a conflict is certain only against BOTH, since EITHER can pick the other side
     * otherwise: EITHER with BOTH is true, EITHER with ACTIVE is false. Otherwise the bit masks
     * overlap when one allele is bound by both conditions, so ACTIVE and BOTH give 1 & 3 = 1.
     */
    private static boolean overlappingRequiredSide(AlleleSide first, AlleleSide second) {
        if (first == AlleleSide.EITHER || second == AlleleSide.EITHER) {
            return first == AlleleSide.BOTH || second == AlleleSide.BOTH;
        }
        return (sideMask(first) & sideMask(second)) != 0;
    }

    /**
     * ACTIVE and INACTIVE are separate bits and BOTH is their union; EITHER gets 0 but never
     * reaches the mask test, because it is handled first.
     */
    private static int sideMask(AlleleSide side) {
        return switch (side) {
            case ACTIVE -> 1;
            case INACTIVE -> 2;
            case BOTH -> 3;
            case EITHER -> 0;
        };
    }
}
