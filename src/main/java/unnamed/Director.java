/*
 * Picks a chase target for the player, but only on the five level ids accepted by isSpecialLevel.
 * startLevel turns Stage.chasing on for those levels and off for every other level. updateTarget
 * does nothing unless both Stage.chasing and active are set. It tries findNearTarget first and
 * falls back to findFarTarget, so an actor inside chaseRange always wins over one outside it.
 */
package unnamed;

// This class decides which npc/player to chase after in the special levels
public final class Director extends Actor
{
	private static int chaseRange = 140;
	public static boolean active = false;
	
	/**
	 * Returns the first qualifying actor within chaseRange, in Stage.actors order, which need not
	 * be the nearest one; any exception during the scan gives null.
	 */
	private static Actor findNearTarget()
	{
		try
		{
			Actor actor = null;
			byte playerTeam = Stage.player.team;
			short playerKind = Stage.player.carried == null ? -1 : Stage.player.carried.kind;
	
			for(int i = 0; i < Stage.actors.size(); ++i)
			{
				if((actor = (Actor)Stage.actors.get(i)) != null && actor.id != Stage.player.id)
				{
					byte team = actor.team;
					int dist = Actor.distance(Stage.player.posX, Stage.player.posY, actor.posX, actor.posY);
					short kind = actor.carried != null ? actor.carried.kind : -1;
					
					// A team-3 actor on the player's own team still qualifies if it carries a
					// different kind (-1 means it carries nothing); team -1 or a non-positive
					// player team excludes everything.
					if(playerTeam > 0 && (team != playerTeam || (team == 3 && playerKind != kind)) && team != -1 && actor.status == 0 
							&& (!actor.hidden || actor.energy > 0) && dist < chaseRange)
					{
						return actor;
					}
				}
			}
			
			return null;
			
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	private static Actor findFarTarget()
	{
		try
		{
			Actor actor = null;
			byte playerTeam = Stage.player.team;
			short playerKind = Stage.player.carried == null ? -1 : Stage.player.carried.kind;
	
			for(int i = 0; i < Stage.actors.size(); ++i)
			{
				if((actor = (Actor)Stage.actors.get(i)) != null && actor.id != Stage.player.id)
				{
					byte team = actor.team;
					int dist = Actor.distance(Stage.player.posX, Stage.player.posY, actor.posX, actor.posY);
					short kind = actor.carried != null ? actor.carried.kind : -1;
					
					if(playerTeam > 0 && (team != playerTeam || (team == 3 && playerKind != kind)) && team != -1 && actor.status == 0 
							&& (!actor.hidden || actor.energy > 0) && dist >= chaseRange)
					{
						return actor;
					}
				}
			}
			
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public static boolean isSpecialLevel()
	{
		int levelId = Game.map.levelId;
		return levelId == 157 || levelId == 159 || levelId == 161 || levelId == 163 || levelId == 165;
	}
	
	public static void startLevel()
	{
		if(isSpecialLevel())
		{
			Stage.chasing = true;
			Game.showMessage(Messages.CHASE_START);
			
		}
		else
		{
			reset();
			
			Game.showMessage(Messages.CHASE_END);
		}
	}
	
	public static void updateTarget()
	{
		if(Stage.chasing && active)
		{
			Actor target;
			if((target = findNearTarget()) == null)
			{
				target = findFarTarget();
			}
			
			if(target != null)
			{
				Stage.target = target;
				Actor player = Stage.player;
				// With no energy, or in state 4, only the mode timer is reset and active stays
				// true, so the next call tries again.
				if(player.energy <= 0 || player.state == 4)
				{
					Balance.modeTimer = 0;
					return;
				}
				
				player.setState(2);
				active = false;
			}
		}
	}
	
	public static void reset()
	{
		Stage.chasing = false;
		active = false;
	}

}
