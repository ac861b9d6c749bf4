/*
 * Gives each Player one shared PClass, made on first request and kept in a static map, holding the
 * last broken block and the last picked-up coin amount.
 */
package gk.skyblock;

import java.util.HashMap;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PClass {
	
	private static HashMap<Player, PClass> players = new HashMap<>();
	
	private Player player;
	public Block brokenBlock;
	public int lastPickedUpCoins;
	
	private PClass(Player player) {
		this.player = player;
	}
	
	public static PClass getPlayer(Player player) {
		return players.computeIfAbsent(player, PClass::new);
	}
	
	public Player getPlayer() {
		return player;
	}
	
}
