/*
 * Wires the client side of the mod: it installs a hook that opens the paint editor for a pet and
 * registers receivers for server payloads. Three receivers feed shared-template data into
 * SharedTemplateCache and PaintScreen, and one opens the paint editor. Two lifecycle hooks clear
 * client caches: the shared-template copy on disconnect, and a pet's runtime paint texture when
 * its entity unloads.
 */
package com.dalletra.kittymod.client;

import com.dalletra.kittymod.KittyMod;
import com.dalletra.kittymod.OpenPaintScreenPayload;
import com.dalletra.kittymod.SharedTemplatePayloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

public class KittyModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Any code calling KittyMod.paintScreenOpener gets the editor opened directly on this
        // client, with no server round trip.
        KittyMod.paintScreenOpener = pet ->
                Minecraft.getInstance().setScreenAndShow(new PaintScreen(pet));

        // Server opens the paint screen on this client.
        ClientPlayNetworking.registerGlobalReceiver(OpenPaintScreenPayload.TYPE,
                (payload, context) -> {
                    Minecraft minecraft = Minecraft.getInstance();
                    // The payload carries only an entity id, so the pet is looked up in the
                    // current level; the screen opens only when a level is loaded, the id resolves
                    // to a living entity and PetSpecies.of gives a non-null result for it.
                    if (minecraft.level != null
                            && minecraft.level.getEntity(payload.entityId()) instanceof LivingEntity pet
                            && PetSpecies.of(pet) != null) {
                        minecraft.setScreenAndShow(new PaintScreen(pet));
                    }
                });

        // Server -> client shared-template data.
        ClientPlayNetworking.registerGlobalReceiver(SharedTemplatePayloads.ListReply.TYPE,
                (payload, context) -> SharedTemplateCache.onList(payload));
        ClientPlayNetworking.registerGlobalReceiver(SharedTemplatePayloads.Data.TYPE,
                (payload, context) -> SharedTemplateCache.onData(payload));
        // Server save/rename results surface on the open paint editor.
        ClientPlayNetworking.registerGlobalReceiver(SharedTemplatePayloads.Result.TYPE,
                (payload, context) -> PaintScreen.onServerMessage(payload));
        // Drop the client's shared copy when leaving a world.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> SharedTemplateCache.clear());

        // Drop a pet's cached runtime texture as the entity leaves the world.
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            // Uses the same species check as the open-screen receiver, and releases textures by
            // numeric entity id, the key the texture cache is given here.
            if (entity instanceof LivingEntity living && PetSpecies.of(living) != null) {
                PetPaintTextures.release(living.getId());
            }
        });
    }
}
