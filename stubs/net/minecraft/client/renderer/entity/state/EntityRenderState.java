// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;

/**
 * What a renderer draws of an entity in one frame, copied from the entity. GeckoLib adds its data
 * map to every render state (GeoRenderState), as its injected interface does in the game.
 */
public class EntityRenderState implements GeoRenderState {
    public float ageInTicks;
    private final Map<DataTicket<?>, Object> geckolibData = new HashMap<>();

    @Override
    public Map<DataTicket<?>, Object> getDataMap() {
        return geckolibData;
    }
}
