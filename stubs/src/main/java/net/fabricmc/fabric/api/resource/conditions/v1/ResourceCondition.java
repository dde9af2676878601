// Stand-in for Fabric API's ResourceCondition: a condition a data file must meet to be loaded.
package net.fabricmc.fabric.api.resource.conditions.v1;

import org.jspecify.annotations.Nullable;

import net.minecraft.resources.RegistryOps;

public interface ResourceCondition {
    ResourceConditionType<?> getType();

    /** Whether the resource carrying this condition loads. */
    boolean test(RegistryOps.@Nullable RegistryInfoLookup registryInfo);
}
