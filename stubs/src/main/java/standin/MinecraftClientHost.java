// Stand-in for the Minecraft client with the Fabric loader and ModMenu (host programs no
// reachable registry serves). It loads each fabric.mod.json on the classpath as Fabric does,
// calls the client entrypoints, keeps the modmenu ones, then reads standard input a line at a time:
//   plain line          a chat message (ClientReceiveMessageEvents.CHAT)
//   :game <text>        a system message (GAME, overlay false)
//   :overlay <text>     an action-bar message (GAME, overlay true)
//   :config             opens the ModMenu settings screen and prints its tabs and entries
//   :set <label>=<value> sets an entry on the open screen (a list takes a JSON array of strings)
//   :save               presses Save
// End of input exits the JVM, so shutdown hooks run. Argument: the game dir (default: here).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;

public final class MinecraftClientHost {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private MinecraftClientHost() {}

    public static void main(String[] args) throws Exception {
        FabricLoader.getInstance().setGameDir(Path.of(args.length > 0 ? args[0] : ""));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<ModMenuApi> modMenu = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject entrypoints;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            }
            for (Object o : create(loader, entrypoints, "client")) ((ClientModInitializer) o).onInitializeClient();
            for (Object o : create(loader, entrypoints, "modmenu")) modMenu.add((ModMenuApi) o);
        }

        ClothConfigScreen screen = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (line.startsWith(":game ")) {
                    ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(Component.literal(line.substring(6)), false);
                } else if (line.startsWith(":overlay ")) {
                    ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(Component.literal(line.substring(9)), true);
                } else if (line.equals(":config")) {
                    screen = (ClothConfigScreen) modMenu.get(0).getModConfigScreenFactory().create(null);
                    print(screen);
                } else if (line.startsWith(":set ")) {
                    int eq = line.indexOf('=');
                    ConfigEntry<?> entry = screen.getEntry(line.substring(5, eq));
                    entry.setValue(line.substring(eq + 1));
                    System.out.println(entry.getLabel().getString() + " = " + GSON.toJson(entry.getValue()));
                } else if (line.equals(":save")) {
                    screen.save();
                } else {
                    ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(Component.literal(line), null, null, null, Instant.now());
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        System.exit(0);
    }

    private static List<Object> create(ClassLoader loader, JsonObject entrypoints, String key) throws Exception {
        List<Object> created = new ArrayList<>();
        if (entrypoints == null || !entrypoints.has(key)) return created;
        for (JsonElement name : entrypoints.getAsJsonArray(key))
            created.add(loader.loadClass(name.getAsString()).getDeclaredConstructor().newInstance());
        return created;
    }

    private static void print(ClothConfigScreen screen) {
        System.out.println("== " + screen.getTitle().getString() + " ==");
        for (ConfigCategory category : screen.getCategories()) {
            System.out.println("[" + category.getName().getString() + "]");
            for (ConfigEntry<?> entry : category.getEntries()) {
                String label = "  " + entry.getLabel().getString();
                System.out.println(entry.getValue() == null ? label
                    : label + " = " + GSON.toJson(entry.getValue()) + "   (default " + GSON.toJson(entry.getDefaultValue()) + ")");
                for (Component line : entry.getTooltip()) System.out.println("      " + line.getString());
            }
        }
    }
}
