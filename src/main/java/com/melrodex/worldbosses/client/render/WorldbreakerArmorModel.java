/*
 * GeckoLib model for the Worldbreaker armor item, with "armor" as the subtype that
 * DefaultedGeoModel puts into the asset paths it builds from the given subpath.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.model.DefaultedGeoModel;
import com.melrodex.worldbosses.item.WorldbreakerArmorItem;

import net.minecraft.resources.Identifier;

public final class WorldbreakerArmorModel extends DefaultedGeoModel<WorldbreakerArmorItem> {
    public WorldbreakerArmorModel(final Identifier assetSubpath) {
        super(assetSubpath);
    }

    @Override
    protected String subtype() {
        return "armor";
    }
}
