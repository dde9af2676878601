// Stand-in for Minecraft's net.minecraft.world.entity.Entity: identity, position, synched data, attachments and saving.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Entity implements SyncedDataHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger("Entity");
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Key under which persistent Fabric attachments are saved. */
    public static final String ATTACHMENTS_KEY = "fabric:attachments";

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private boolean removed;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private @Nullable Component customName;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** Declares this entity's synched data entries; overrides call super first. */
    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public @Nullable Component getCustomName() {
        return customName;
    }

    public void tick() {
        // Minecraft's tick runs the full base update of an entity, such as fire, air and portals;
        // here it only counts ticks.
        tickCount++;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Marks the entity removed without touching its level (the level calls this while removing it). */
    public void setRemoved() {
        removed = true;
    }

    /** Removes the entity from its level. */
    public void discard() {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }

    /** A player uses {@code hand} on this entity. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Data components this entity exposes; none unless a subclass answers. */
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        // Minecraft's entity answers at least the custom-name component through this getter; this
        // stub gives null for every type.
        return null;
    }

    // Fabric data attachments (AttachmentTarget).

    @SuppressWarnings("unchecked")
    public <A> @Nullable A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    /** Sets (or with null removes) the value and returns the previous one. */
    @SuppressWarnings("unchecked")
    public <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) {
        return value == null ? (A) attachments.remove(type) : (A) attachments.put(type, value);
    }

    // Saving.

    /** The registry id written under "id", e.g. "minecraft:parrot". */
    public String getEncodeId() {
        return EntityType.getKey(type).toString();
    }

    /** Writes the entity with its type id; false for entities that are not saved this way (players). */
    public boolean save(CompoundTag tag) {
        // Minecraft skips only removed entities whose removal reason does not keep them saved,
        // plus types that cannot be serialized; this stub skips every removed entity and, among
        // types, only the player.
        if (removed || type == EntityType.PLAYER) {
            return false;
        }
        tag.putString("id", getEncodeId());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft also writes motion, rotation, air, fire and other state; this stub writes only
        // the UUID, the position, the custom name and what subclasses and attachments add.
        tag.store("UUID", UUIDUtil.CODEC, uuid);
        tag.put("Pos", new ListTag(List.of(DoubleTag.valueOf(x), DoubleTag.valueOf(y), DoubleTag.valueOf(z))));
        if (customName != null) {
            // Minecraft saves the name as a text component with its styling; this stub keeps only
            // its plain string.
            tag.putString("CustomName", customName.getString());
        }
        addAdditionalSaveData(tag);
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            writeAttachment(saved, entry.getKey(), entry.getValue());
        }
        if (!saved.isEmpty()) {
            tag.put(ATTACHMENTS_KEY, saved);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        tag.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        ListTag pos = tag.getListOrEmpty("Pos");
        if (pos.size() == 3 && pos.stream().allMatch(DoubleTag.class::isInstance)) {
            setPos(((DoubleTag) pos.get(0)).value(), ((DoubleTag) pos.get(1)).value(), ((DoubleTag) pos.get(2)).value());
        }
        customName = tag.getString("CustomName").map(name -> (Component) Component.literal(name)).orElse(null);
        readAdditionalSaveData(tag);
        attachments.clear();
        Optional<CompoundTag> saved = tag.getCompound(ATTACHMENTS_KEY);
        if (saved.isPresent()) {
            for (String key : saved.get().keySet()) {
                AttachmentType<?> attachmentType = AttachmentRegistry.get(Identifier.parse(key));
                if (attachmentType == null || attachmentType.persistenceCodec() == null) {
                    LOGGER.warn("Skipping unknown or non-persistent attachment {} on {}", key, this);
                    continue;
                }
                readAttachment(saved.get(), key, attachmentType);
            }
        }
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @SuppressWarnings("unchecked")
    private <A> void writeAttachment(CompoundTag out, AttachmentType<A> attachmentType, Object value) {
        Codec<A> codec = attachmentType.persistenceCodec();
        if (codec == null) {
            return;
        }
        DataResult<Object> encoded = codec.encode((A) value);
        if (encoded.result().isEmpty()) {
            LOGGER.warn("Skipping attachment {} on {}: {}", attachmentType.identifier(), this,
                    encoded.error().map(DataResult.Error::message).orElse("not encodable"));
            return;
        }
        out.put(attachmentType.identifier().toString(), NbtOps.toTag(encoded.result().get()));
    }

    private <A> void readAttachment(CompoundTag in, String key, AttachmentType<A> attachmentType) {
        DataResult<A> decoded = attachmentType.persistenceCodec().decode(NbtOps.toPlain(in.get(key)));
        if (decoded.result().isPresent()) {
            attachments.put(attachmentType, decoded.result().get());
        } else {
            LOGGER.warn("Skipping attachment {} on {}: {}", key, this,
                    decoded.error().map(DataResult.Error::message).orElse("not decodable"));
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", uuid=" + uuid + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
