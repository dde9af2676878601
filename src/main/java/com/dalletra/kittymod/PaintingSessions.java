/*
 * Keeps an in-memory map from pet entity id to the player editing it and the game tick when the
 * edit began. begin overwrites any earlier session on that pet, while end and isActive act only
 * when the same player is asked about. isFrozen is the only method that enforces expiry, and it
 * removes a stale session at the moment it is queried.
 */
package com.dalletra.kittymod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Server-authoritative "who is editing the paint of which pet" registry.
 * While a session is open the pet counts as frozen; sessions expire after
 * the configured number of minutes.
 */
public final class PaintingSessions {
    /**
     * Owner and start time of one session; the time is in world game ticks, not wall-clock time.
     */
    private record Session(UUID player, long startedGameTime) {
    }

    private static final Map<Integer, Session> SESSIONS = new HashMap<>();

    private PaintingSessions() {
    }

    public static void begin(LivingEntity pet, ServerPlayer player) {
        SESSIONS.put(pet.getId(), new Session(player.getUUID(), pet.level().getGameTime()));
    }

    public static void end(int entityId, ServerPlayer player) {
        Session session = SESSIONS.get(entityId);
        if (session != null && session.player.equals(player.getUUID())) {
            SESSIONS.remove(entityId);
        }
    }

    /** Drop every session of a player. */
    public static void clearFor(UUID player) {
        SESSIONS.values().removeIf(session -> session.player.equals(player));
    }

    public static boolean isActive(int entityId, UUID player) {
        Session session = SESSIONS.get(entityId);
        return session != null && session.player.equals(player);
    }

    public static boolean isFrozen(Mob mob) {
        if (SESSIONS.isEmpty()) {
            return false;
        }
        Session session = SESSIONS.get(mob.getId());
        if (session == null) {
            return false;
        }
        long elapsed = mob.level().getGameTime() - session.startedGameTime;
        // Minutes become ticks at 20 per second: with 5 minutes the limit is 5*60*20 = 6000 ticks,
        // and the session lapses once more than 6000 ticks have passed.
        if (elapsed > KittyModConfig.sessionExpiryMinutes * 60L * 20L) {
            SESSIONS.remove(mob.getId());
            return false;
        }
        return true;
    }
}
