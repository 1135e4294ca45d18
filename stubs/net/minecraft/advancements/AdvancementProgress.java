// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which criteria of one advancement a player has; done when all are. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Advancement advancement) {
        for (String name : advancement.criteria().keySet()) criteria.put(name, false);
    }

    public boolean isDone() {
        return !criteria.isEmpty() && !criteria.containsValue(false);
    }

    public boolean hasProgress() {
        return criteria.containsValue(true);
    }

    /** Marks the criterion obtained; false if unknown or already obtained. */
    public boolean grantProgress(String criterion) {
        if (!Boolean.FALSE.equals(criteria.get(criterion))) return false;
        criteria.put(criterion, true);
        return true;
    }

    public boolean revokeProgress(String criterion) {
        if (!Boolean.TRUE.equals(criteria.get(criterion))) return false;
        criteria.put(criterion, false);
        return true;
    }

    public Iterable<String> getRemainingCriteria() {
        return names(false);
    }

    public Iterable<String> getCompletedCriteria() {
        return names(true);
    }

    private List<String> names(boolean obtained) {
        List<String> out = new ArrayList<>();
        criteria.forEach((name, has) -> {
            if (has == obtained) out.add(name);
        });
        return out;
    }

    @Override
    public String toString() {
        return "AdvancementProgress" + criteria;
    }
}
