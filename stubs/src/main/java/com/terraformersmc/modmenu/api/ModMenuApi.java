// Stand-in for ModMenu's entrypoint type (ModMenu is a host mod no reachable registry serves).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {

    ConfigScreenFactory<?> getModConfigScreenFactory();
}
