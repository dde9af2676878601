// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's synced values with dirty tracking.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server side changes values with {@link #set} and collects the changes with
 * {@link #packDirty}; the client side receives them with {@link #assignValues}.
 */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final SyncedDataHolder entity;
    private final Map<Integer, DataItem<?>> itemsById;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, DataItem<?>> itemsById) {
        this.entity = entity;
        this.itemsById = itemsById;
    }

    /** Ids are unique across the whole JVM, whatever the owner class. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        // The game instead numbers ids per entity class, continuing after its superclass's, and
        // refuses ids above 254.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        DataItem<?> item = itemsById.get(accessor.id());
        if (item == null) {
            throw new IllegalArgumentException("Data value id not found for " + accessor + " on " + entity);
        }
        if (item.accessor.serializer() != accessor.serializer()) {
            throw new IllegalStateException("Invalid entity data item type for " + accessor + " on " + entity);
        }
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    /** Marks the value dirty and notifies the holder when it changed (or when {@code force}). */
    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            entity.onSyncedDataUpdated(accessor);
            item.dirty = true;
            isDirty = true;
        }
    }

    /** The changed values since the last call (empty if none), clearing the dirty marks. */
    public List<DataValue<?>> packDirty() {
        // The game returns null, not an empty list, when nothing is dirty.
        List<DataValue<?>> values = new ArrayList<>();
        if (isDirty) {
            for (DataItem<?> item : itemsById.values()) {
                if (item.dirty) {
                    item.dirty = false;
                    values.add(item.value());
                }
            }
            isDirty = false;
        }
        return values;
    }

    /** Values that differ from their defaults (empty if none), as sent to a client that starts tracking the entity. */
    public List<DataValue<?>> getNonDefaultValues() {
        // Here too the game returns null rather than an empty list.
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : itemsById.values()) {
            if (!item.isSetToDefault()) {
                values.add(item.value());
            }
        }
        return values;
    }

    /** Applies values packed on the other side; does not mark them dirty here. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = itemsById.get(value.id());
            if (item == null) {
                throw new IllegalArgumentException("Data value id " + value.id() + " not defined on " + entity);
            }
            assign(item, value);
            entity.onSyncedDataUpdated(item.accessor);
        }
        entity.onSyncedDataUpdated(values);
    }

    @SuppressWarnings("unchecked")
    private static <T> void assign(DataItem<T> item, DataValue<?> value) {
        if (item.accessor.serializer() != value.serializer()) {
            throw new IllegalStateException("Invalid entity data item type for field " + value.id()
                    + " on entity: old=" + item.value + ", new=" + value.value());
        }
        item.value = item.accessor.serializer().copy((T) value.value());
    }

    /** One synced value as it travels to the other side. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        private final T initialValue;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        boolean isSetToDefault() {
            return Objects.equals(initialValue, value);
        }

        DataValue<T> value() {
            return DataValue.create(accessor, value);
        }
    }

    /** Collects the definitions of one entity's values; each accessor may be defined once. */
    public static class Builder {
        private final SyncedDataHolder context;
        private final Map<Integer, DataItem<?>> itemsById = new LinkedHashMap<>();

        public Builder(SyncedDataHolder context) {
            this.context = context;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (itemsById.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + " on " + context);
            }
            itemsById.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        /**
         * Gaps in the ids go unchecked here; the game throws for any id left undefined.
         */
        public SynchedEntityData build() {
            return new SynchedEntityData(context, Collections.unmodifiableMap(new LinkedHashMap<>(itemsById)));
        }
    }
}
