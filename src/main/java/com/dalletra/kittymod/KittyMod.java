/*
 * Sets up the mod's server-side logic at startup. It loads the config, registers items, the paint
 * attachment, a resource condition, the network payload types, and the handlers for painting and
 * shared templates. For painting, the client sends a session payload to begin or end a session,
 * then a paint payload with pixels. Each paint payload is checked against canEdit, the expected
 * pixel count for the species, and either an active session or the reach distance before it is
 * stored through PetPaintSync. The template handlers answer list, fetch, share and delete
 * requests, and the affected player gets a result message and a fresh list.
 */
package com.dalletra.kittymod;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.animal.wolf.WolfVariant;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common initializer for The Kitty Mod. */
public class KittyMod implements ModInitializer {
    /**
     * Serves as the namespace for every identifier built by id() and as the logger name.
     */
    public static final String MOD_ID = "kittymod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** The variants that mark cats and wolves as paintable. */
    public static final ResourceKey<CatVariant> BLANK_CAT = ResourceKey.create(Registries.CAT_VARIANT, id("blank"));
    /**
     * canPaint compares these keys against a pet's variant: the cat's comes from getVariant, and
     * the wolf's comes from its WOLF_VARIANT data component.
     */
    public static final ResourceKey<WolfVariant> BLANK_WOLF = ResourceKey.create(Registries.WOLF_VARIANT, id("blank"));

    /** Opens the paint screen for a pet; only called on the client side. */
    public static Consumer<LivingEntity> paintScreenOpener;

    @Override
    public void onInitialize() {
        // The config is loaded before anything else, so the static fields that later code reads
        // already hold the file's values. KittyModAttachments.init() registers the attachment only
        // by forcing that class to initialize.
        KittyModConfig.load();
        KittyModItems.init();
        KittyModAttachments.init();
        registerPaintbrushEnabledCondition();

        // Serverbound types carry requests from client to server, and clientbound types carry
        // replies and screen-open commands back. They are all registered here, before any receiver
        // below is registered for them.
        PayloadTypeRegistry.serverboundPlay().register(PaintPetPayload.TYPE, PaintPetPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PaintSessionPayload.TYPE, PaintSessionPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenPaintScreenPayload.TYPE, OpenPaintScreenPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SharedTemplatePayloads.ListRequest.TYPE, SharedTemplatePayloads.ListRequest.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SharedTemplatePayloads.Fetch.TYPE, SharedTemplatePayloads.Fetch.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SharedTemplatePayloads.Share.TYPE, SharedTemplatePayloads.Share.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SharedTemplatePayloads.Delete.TYPE, SharedTemplatePayloads.Delete.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SharedTemplatePayloads.ListReply.TYPE, SharedTemplatePayloads.ListReply.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SharedTemplatePayloads.Data.TYPE, SharedTemplatePayloads.Data.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SharedTemplatePayloads.Result.TYPE, SharedTemplatePayloads.Result.STREAM_CODEC);
        registerSharedTemplateHandlers();

        // Let the paint sync react whenever an entity loads on the server.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> PetPaintSync.onServerEntityLoad(entity));

        ServerPlayNetworking.registerGlobalReceiver(PaintPetPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The entity is looked up by its numeric id in the player's current level. A missing
            // or non-living result falls through to the shoulder-parrot branch.
            Entity entity = player.level().getEntity(payload.entityId());

            if (entity instanceof LivingEntity pet) {
                // Invalid requests are dropped without a reply. The length check stops an array of
                // the wrong species size from being stored, for example a 2048-pixel cat image
                // sent for a parrot that expects 1024.
                if (!canEdit(player, pet)
                        || payload.paint().pixels().length != expectedPixels(pet)) {
                    return;
                }

                // An active paint session for this pet allows painting from any distance;
                // otherwise the player must be within reach.
                if (PaintingSessions.isActive(payload.entityId(), player.getUUID())
                        || player.distanceToSqr(pet) < KittyModConfig.interactionRange * KittyModConfig.interactionRange) {
                    PetPaintSync.set(pet, payload.paint().normalized());
                }
            } else {
                // Not a loaded living entity: try a parrot on the player's shoulder.
                ShoulderPaintHelper.tryPaintShoulderParrot(player, payload.petUuid(), payload.paint());
            }
        });

        // Only a player who may paint the pet and is within reach can start a session.
        ServerPlayNetworking.registerGlobalReceiver(PaintSessionPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // Ending a session needs no ownership or range check here, so the client can always
            // close a session it opened.
            if (!payload.active()) {
                PaintingSessions.end(payload.entityId(), player);
                return;
            }

            Entity entity = player.level().getEntity(payload.entityId());
            // A session only requires canPaint, not canEdit. A pet locked by one-time edit can
            // still open a session, but the paint handler above will refuse its pixels.
            if (entity instanceof LivingEntity pet
                    && canPaint(player, pet)
                    && player.distanceToSqr(pet) < KittyModConfig.interactionRange * KittyModConfig.interactionRange) {
                PaintingSessions.begin(pet, player);
            }
        });
        // Sessions are keyed by player UUID, so a disconnecting player's sessions are cleared by
        // that UUID.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> PaintingSessions.clearFor(handler.getPlayer().getUUID()));

        // The paint mode's edit interaction on an editable pet opens the paint screen on the client.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            // This callback runs on both client and server. Any interaction that isn't the edit
            // click passes through to normal behaviour.
            if (!(entity instanceof LivingEntity pet) || !isEditInteraction(player, hand)) {
                return InteractionResult.PASS;
            }
            if (canEdit(player, pet)) {
                // Only the client opens the screen, and only if an opener has been installed.
                // Returning SUCCESS on both sides consumes the click, so the normal pet
                // interaction does not also run.
                if (level.isClientSide() && paintScreenOpener != null) {
                    paintScreenOpener.accept(pet);
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });

        LOGGER.info("The Kitty Mod initialized. Meow! (Also: woof, squawk.)");

        // Optional development helpers, loaded reflectively so they are not required at runtime.
        if (FabricLoader.getInstance().isDevelopmentEnvironment()) {
            // DevBots is looked up by name, so a build without that class still starts.
            // LinkageError also covers a class that exists but cannot link. Any failure is logged
            // at info level and startup continues.
            try {
                Class.forName("com.dalletra.kittymod.dev.DevBots")
                        .getMethod("init")
                        .invoke(null);
            } catch (ReflectiveOperationException | LinkageError e) {
                LOGGER.info("Kitty Mod dev bots unavailable: {}", e.toString());
            }
        }
    }

    /**
     * Whether this interaction is the mod's "edit this pet" click: an empty hand in
     * ON_TAME mode, the paintbrush in PAINTBRUSH mode.
     */
    private static boolean isEditInteraction(Player player, InteractionHand hand) {
        // The switch covers every PaintMode constant, so a new constant would require a new case
        // here.
        return switch (KittyModConfig.paintMode) {
            case PAINTBRUSH -> player.getItemInHand(hand).is(KittyModItems.PAINTBRUSH);
            case ON_TAME -> player.getItemInHand(hand).isEmpty();
        };
    }

    private static void registerSharedTemplateHandlers() {
        // The template store is loaded when a server starts and dropped when it stops.
        ServerLifecycleEvents.SERVER_STARTED.register(SharedTemplates::load);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> SharedTemplates.unload());

        ServerPlayNetworking.registerGlobalReceiver(SharedTemplatePayloads.ListRequest.TYPE, (payload, context) ->
                sendSharedList(context.player(), payload.species()));
        ServerPlayNetworking.registerGlobalReceiver(SharedTemplatePayloads.Fetch.TYPE, (payload, context) -> {
            // An unknown id gets a failure Result with an empty argument instead of Data.
            SharedTemplates.Entry entry = SharedTemplates.get(payload.id());
            if (entry != null) {
                ServerPlayNetworking.send(context.player(),
                        new SharedTemplatePayloads.Data(entry.id(), entry.hash(),
                                new PetPaintData(entry.pixels())));
            } else {
                ServerPlayNetworking.send(context.player(), new SharedTemplatePayloads.Result(
                        "msg.kittymod.shared_missing", "", false));
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(SharedTemplatePayloads.Share.TYPE, (payload, context) -> {
            // A null error means the share succeeded. The second Result field is then the
            // sanitized name; on failure it is the per-player limit as text, for example "16". The
            // list is resent either way.
            String error = SharedTemplates.share(context.player(), payload.species(),
                    payload.name(), payload.paint().pixels());
            String name = SharedTemplates.sanitize(payload.name());
            ServerPlayNetworking.send(context.player(), new SharedTemplatePayloads.Result(
                    error == null ? "msg.kittymod.shared_ok" : error,
                    error == null ? name : Integer.toString(KittyModConfig.sharedTemplatesPerPlayer),
                    error == null));
            sendSharedList(context.player(), payload.species());
        });
        ServerPlayNetworking.registerGlobalReceiver(SharedTemplatePayloads.Delete.TYPE, (payload, context) -> {
            // The entry is read before deleting so its name and species are still available
            // afterwards. For an unknown id, the name is empty and no list is sent.
            SharedTemplates.Entry removed = SharedTemplates.get(payload.id());
            String error = SharedTemplates.delete(context.player(), payload.id());
            ServerPlayNetworking.send(context.player(), new SharedTemplatePayloads.Result(
                    error == null ? "msg.kittymod.shared_deleted" : error,
                    removed != null ? removed.name() : "", error == null));
            if (removed != null) {
                sendSharedList(context.player(), removed.species());
            }
        });
    }

    private static void sendSharedList(ServerPlayer player, String species) {
        // Requests for an unknown species get no reply at all. When sharing is disabled, an empty
        // list with enabled=false is sent so the client can show that state.
        if (!SharedTemplates.knownSpecies(species)) {
            return;
        }
        List<SharedTemplatePayloads.Summary> summaries = new ArrayList<>();
        if (KittyModConfig.sharedTemplatesEnabled) {
            for (SharedTemplates.Entry entry : SharedTemplates.list(species)) {
                summaries.add(entry.summary());
            }
        }
        ServerPlayNetworking.send(player, new SharedTemplatePayloads.ListReply(species,
                KittyModConfig.sharedTemplatesEnabled, summaries));
    }

    /** Expected paint length for a pet: 1024 pixels for parrots, 2048 for cats and wolves. */
    public static int expectedPixels(LivingEntity pet) {
        // Every non-parrot gets the 64x32 size, including species that canPaint would reject.
        return pet instanceof Parrot ? PetPaintData.SIZE_32X32 : PetPaintData.SIZE_64X32;
    }

    /** Whether {@code player} may open a paint session for {@code pet} right now. */
    public static boolean canPaint(Player player, LivingEntity pet) {
        // Only an adult, tamed pet owned by this player qualifies. After that, the species toggle
        // and the blank marker decide.
        if (!(pet instanceof TamableAnimal tamable) || tamable.isBaby()
                || !tamable.isTame() || !tamable.isOwnedBy(player)) {
            return false;
        }
        if (pet instanceof Cat cat) {
            return KittyModConfig.paintableCats && cat.getVariant().is(BLANK_CAT);
        }
        if (pet instanceof Wolf wolf) {
            // A wolf whose variant component is absent yields null, and that case is treated as
            // not paintable.
            Holder<WolfVariant> variant = wolf.get(DataComponents.WOLF_VARIANT);
            return KittyModConfig.paintableWolves && variant != null && variant.is(BLANK_WOLF);
        }
        if (pet instanceof Parrot parrot) {
            // Parrots have no blank variant; an existing paint attachment marks them paintable.
            return KittyModConfig.paintableParrots && PetPaintSync.get(parrot) != null;
        }
        return false;
    }

    /**
     * Whether {@code player} may paint {@code pet} under the current paint mode. In
     * {@code on_tame} mode with one-time edit on, a pet that already has paint is locked;
     * PAINTBRUSH mode always allows editing.
     */
    public static boolean canEdit(Player player, LivingEntity pet) {
        if (!canPaint(player, pet)) {
            return false;
        }
        // canPaint must pass first, so the paint mode only narrows the set of pets that can be
        // edited, never widens it.
        return switch (KittyModConfig.paintMode) {
            case PAINTBRUSH -> true;
            case ON_TAME -> {
                if (!KittyModConfig.oneTimeEdit) {
                    yield true;
                }
                PetPaintData existing = PetPaintSync.get(pet);
                // In ON_TAME mode with one-time edit on, a pet is editable only while it has no
                // paint. A painted cat, for instance, becomes locked. A parrot always has an
                // attachment once canPaint passes, so it stays editable only while hasAnyPaint is
                // false.
                yield existing == null || !existing.hasAnyPaint();
            }
        };
    }

    /** Resource condition that holds only in paintbrush mode. */
    private static void registerPaintbrushEnabledCondition() {
        // This is a local record with a unit codec, so the condition takes no JSON fields. test
        // reads paintMode at the moment resources are evaluated.
        record PaintbrushEnabledCondition() implements ResourceCondition {
            static final PaintbrushEnabledCondition INSTANCE = new PaintbrushEnabledCondition();
            static final ResourceConditionType<PaintbrushEnabledCondition> TYPE =
                    ResourceConditionType.create(id("paintbrush_enabled"), MapCodec.unit(INSTANCE));

            @Override
            public ResourceConditionType<?> getType() {
                return TYPE;
            }

            @Override
            public boolean test(RegistryOps.RegistryInfoLookup registries) {
                return KittyModConfig.paintMode == KittyModConfig.PaintMode.PAINTBRUSH;
            }
        }
        // The condition type has to be registered for resource files to refer to it by its id.
        ResourceConditions.register(PaintbrushEnabledCondition.TYPE);
    }

    /**
     * Builds an identifier in the mod's namespace; for example, id("blank") gives kittymod:blank.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
