// Stand-in for Fabric API's key mapping helper: keeps each registered mapping so the host can hand it
// key presses.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    /** Host side: every registered mapping. */
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Duplicates are kept here, unlike Fabric API, which throws for a mapping or translation
        // key registered twice.
        MAPPINGS.add(mapping);
        return mapping;
    }
}
