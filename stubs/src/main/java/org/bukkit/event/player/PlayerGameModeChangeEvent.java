// Stand-in for the Bukkit API (see README).
package org.bukkit.event.player;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Has no getHandlers or getHandlerList, which Bukkit requires of each event.
 */
public class PlayerGameModeChangeEvent extends Event implements Cancellable {
	private final Player player;
	private final GameMode newGameMode;
	private boolean cancel;

	public PlayerGameModeChangeEvent(Player player, GameMode newGameMode) { this.player = player; this.newGameMode = newGameMode; }
	public Player getPlayer() { return player; }
	public GameMode getNewGameMode() { return newGameMode; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
