/*
 * Groups a player's homes under their UUID and registers itself in the plugin's shared user list
 * on creation, leaving that list again once its last home is deleted.
 */
package net.prirovik.ihomes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class User {

	private iHomes main;
	private UUID uuid;
	private List<Home> homes;
	
	public User(iHomes main, UUID uuid) {
		this.main = main;
		this.uuid = uuid;
		this.homes = new ArrayList<Home>();
		if(!main.getUsers().contains(this))
			main.getUsers().add(this);
	}
	
	public UUID getUuid() {
		return uuid;
	}
	
	public List<Home> getHomes() {
		return homes;
	}
	
	public Home getHome(String name) {
		for(Home h : homes)
			if(h.getName().equals(name))
				return h;
		return null;
	}
	
	public boolean hasHome(String name) {
		for(Home h : homes)
			if(h.getName().equals(name))
				return true;
		return false;
	}
	
	public void addHome(Home home) {
		homes.add(home);
	}
	
	public void delHome(Home home) {
		homes.remove(home);
		// Dropping the emptied user means the next Home built for this UUID creates a fresh User.
		if(homes.isEmpty())
			main.getUsers().remove(this);
	}
	
	public void replaceHome(Home oldHome, Home newHome) {
		homes.remove(oldHome);
		homes.add(newHome);
	}
	
}
