/*
 * A cancellable event carrying a player, a skill and an EXP amount; run() adds that amount to the
 * skill's stored total through PlayerData. run() does not look at the cancelled flag, so whoever
 * fires the event must check isCancelled after listeners have seen it and skip run() when it is
 * true.
 */
package gk.skyblock.api;

import gk.skyblock.PClass;
import gk.skyblock.utils.PlayerData;
import gk.skyblock.utils.enums.SkillType;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SkyblockSkillExpGainEvent extends Event implements Cancellable {
	
	private static final HandlerList handlers = new HandlerList();
	
	private PClass player;
	private SkillType skill;
	private double exp;
	private boolean cancelled;
	
	public SkyblockSkillExpGainEvent(PClass player, SkillType skill, double exp) {
		this.player = player;
		this.skill = skill;
		this.exp = exp;
	}
	
	// adds the EXP to the player's skill
	public void run() {
		PlayerData.setSkillEXP(player.getPlayer(), skill, PlayerData.getSkillEXP(player.getPlayer(), skill)+exp);
	}
	
	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	
	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
}
