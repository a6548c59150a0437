// Stand-in for Fabric API's client message events (Fabric API is not served by any reachable
// registry). The signed message, sender and chat parameters are Minecraft types the mod never
// reads, so they are plain objects here.
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {

    private ClientReceiveMessageEvents() {}

    /** A chat message from a player. */
    public static final Event<Chat> CHAT = new Event<>(listeners -> (message, signedMessage, sender, params, receptionTimestamp) -> {
        for (Chat l : listeners) l.onReceiveChatMessage(message, signedMessage, sender, params, receptionTimestamp);
    });

    /** A system message; overlay is true for action-bar messages. */
    public static final Event<Game> GAME = new Event<>(listeners -> (message, overlay) -> {
        for (Game l : listeners) l.onReceiveGameMessage(message, overlay);
    });

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(Component message, Object signedMessage, Object sender, Object params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
