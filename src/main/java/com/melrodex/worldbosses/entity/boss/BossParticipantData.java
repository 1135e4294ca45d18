/*
 * Holds one player's part in a boss fight; the constructor stamps the first and last tick with the
 * same game time, and the player id never changes.
 */
package com.melrodex.worldbosses.entity.boss;

import java.util.UUID;

public class BossParticipantData {

    private final UUID playerId;
    private int meleeHits;
    private long firstParticipationTick;
    private long lastParticipationTick;

    public BossParticipantData(UUID playerId, long gameTime) {
        this.playerId = playerId;
        this.firstParticipationTick = gameTime;
        this.lastParticipationTick = gameTime;
    }

    /**
     * Counts one melee hit and advances only the last tick; the first tick keeps its constructor
     * value.
     */
    public void markHit(long gameTime) {
        meleeHits++;
        lastParticipationTick = gameTime;
    }

    public UUID playerId() {
        return playerId;
    }

    public int meleeHits() {
        return meleeHits;
    }

    public long firstParticipationTick() {
        return firstParticipationTick;
    }

    public long lastParticipationTick() {
        return lastParticipationTick;
    }
}
