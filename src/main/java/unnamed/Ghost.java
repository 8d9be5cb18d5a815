/*
 * Moves a ghost actor over the tile map and runs its scripted gate sequences. While mode is 0,
 * updateMovement steers around tiles of value 1. If the ghost is left standing on an unwalkable
 * tile, updateMovement moves it to an open tile found in widening rings. think switches between
 * random scatter targets and periodic dialogs aimed at nearby status-1 actors. setMode chooses
 * mode 1 to 4 and prepares the destination and gate; updateMode then advances that mode's
 * approach, hop and exit phases on each call, and updateRelease drops the sequence once frameCount
 * passes 120 outside play state 4.
 */
package unnamed;

public class Ghost extends Actor
{
	/**
	 * Counts think calls since the last dialog check; a check happens once it exceeds 80.
	 */
	private int dialogTimer;
	/**
	 * Index into events of the next dialog to show.
	 */
	private int eventIndex;
	public int ghostsEaten = 0;
	public int pelletCount = 0;
	public int startX;
	public int startY;
	
	public ItemList allInfo = new ItemList("MainPlayer.vecAllInfo");
	public ItemList allInfoParty = new ItemList("MainPlayer.vecAllInfoParty");
	
	/**
	 * Counts updateMode calls since setMode or since the last release; updateRelease reads it.
	 */
	private int frameCount;
	
	public static short[][][] levelTable = new short[][][]
	{
		new short[][] {new short[] {4, 11}, new short[] {16, 10}, new short[] {24, 10}},
		new short[][] {new short[] {9, 9}, new short[] {16, 7}, new short[] {23, 8}},
		new short[][] {new short[] {11, 9}, new short[] {20, 8}, new short[] {16, 7}},
		new short[][] {new short[] {7, 9}, new short[] {15, 13}, new short[] {24, 10}},
		new short[][] {new short[] {11, 11}, new short[] {16, 9}, new short[] {21, 12}},
		new short[][] {new short[] {10, 11}, new short[] {17, 10}, new short[] {23, 12}}
	};

	public final void updateMovement(boolean flag)
	{
		if(mode != 0) {
			return;
		}
		
		// Tile 1 blocks the next step; tiles 0 and 2 count as open in every check below.
		if(Game.map.tileAt(posX + dirX, posY + dirY) == 1)
		{
			int index = Game.map.indexAt(this.posX + this.dirX, this.posY + this.dirY);
			Actor self;
			if((self = this).dirY != 0)
			{
				// A vertical mover turns left only when it is not in column 0 and both the tile
				// ahead-left and the tile directly left are open; otherwise it tries right, and
				// failing both it just stops moving vertically.
				if(index % Game.map.width > 0 && (Game.map.tileAt(self.posX + self.dirX - Config.tileSize, self.posY + self.dirY) == 0 || Game.map.tileAt(self.posX + self.dirX - Config.tileSize, self.posY + self.dirY) == 2) && (Game.map.tileAt(self.posX + self.dirX - Config.tileSize, self.posY) == 0 || Game.map.tileAt(self.posX + self.dirX - Config.tileSize, self.posY) == 2))
				{
					self.dirX = -self.speed;
					self.facing = 0;
					self.dirY = 0;
				}
				else if(index % Game.map.width < Game.map.width - 1 && (Game.map.tileAt(self.posX + self.dirX + Config.tileSize, self.posY + self.dirY) == 0 || Game.map.tileAt(self.posX + self.dirX + Config.tileSize, self.posY + self.dirY) == 2) && (Game.map.tileAt(self.posX + self.dirX + Config.tileSize, self.posY) == 0 || Game.map.tileAt(self.posX + self.dirX + Config.tileSize, self.posY) == 2))
				{
					self.dirX = self.speed;
					self.facing = 2;
					self.dirY = 0;
				}
				else
				{
					self.dirY = 0;
				}
			}
			else if(self.dirX != 0)
			{
				// A horizontal mover tries up first, then down; dirX is cleared in every case, so
				// with neither side open the ghost stops.
				if((Game.map.tileAt(self.posX + self.dirX, self.posY + self.dirY - Config.tileSize) == 0 || Game.map.tileAt(self.posX + self.dirX, self.posY + self.dirY - Config.tileSize) == 2)
						&& (Game.map.tileAt(self.posX, self.posY + self.dirY - Config.tileSize) == 0 || Game.map.tileAt(self.posX, self.posY + self.dirY - Config.tileSize) == 2))
				{
					self.dirY = -self.speed;
					self.facing = 1;
				}
				else if((Game.map.tileAt(self.posX + self.dirX, self.posY + self.dirY + Config.tileSize) == 0 || Game.map.tileAt(self.posX + self.dirX, self.posY + self.dirY + Config.tileSize) == 2)
						&& (Game.map.tileAt(self.posX, self.posY + self.dirY + Config.tileSize) == 0 || Game.map.tileAt(self.posX, self.posY + self.dirY + Config.tileSize) == 2))
				{
					self.dirY = self.speed;
					self.facing = 3;
				}
				self.dirX = 0;
			}

			if(self.dirX == 0 && self.dirY == 0 && self.state != 4) {
				self.state = 0;
			}
		}
		else if(Config.playState == 4)
		{
			Actor self;
			// Only a ghost whose gate carries its own id takes part; it halts when its gate
			// overlaps another such gate it is heading toward, then pushes its own gate by its
			// direction (zero if it halted).
			if((self = this).gate != null && self.id == self.gate.id)
			{
				for(int i = 0; i < Stage.actors.size(); ++i)
				{
					Actor other;
					if((other = (Actor)Stage.actors.get(i)) != self && other.gate != null && other.id == other.gate.id && Actor.withinBounds(other.posX, other.posY, 50, 50))
					{
						other.gate.push(0, 0);
						if(MathUtil.collides(self.gate, other.gate) && (self.dirX > 0 && self.posX < other.posX || self.dirX < 0 && self.posX > other.posX || self.dirY > 0 && self.posY < other.posY || self.dirY < 0 && self.posY > other.posY))
						{
							if(self.state != 4)
							{
								self.state = 0;
							}

							self.dirX = 0;
							self.dirY = 0;
							break;
						}
					}
				}

				self.gate.push(self.dirX, self.dirY);
			}
		}

		// Standing on a tile it should not occupy: search outward in rings for a free tile
		if(dirX == 0 && dirY == 0 && !Config.isWalkable(Game.map.tileAt(this.posX, this.posY)))
		{
			int radius = 24;
			// Positions are scaled by 1000 so the trig result adds in fixed point; the loop exits
			// only after it lands on an open tile.
			int baseX = this.posX * 1000;
			int baseY = this.posY * 1000;
			int angle = 0;
			int found;

			do
			{
				found = 0;
				int x = baseX + MathUtil.cos(angle) * radius;
				int y = baseY + MathUtil.sin(angle) * radius;
				int candidate;
				if(x >= 0 && y >= 0 && ((candidate = Game.map.tileAt(x / 1000, y / 1000)) == 0 || candidate == 2))
				{
					this.posX = x / 1000;
					this.posY = y / 1000;
					snapToTile();
					found = 1;
				}

				// Steps of 44 degrees give nine samples per ring (0 to 352); the next step reaches
				// 396, which resets the angle and widens the radius by 24.
				angle += 44;
				if(angle >= 360)
				{
					angle = 0;
					radius += 24;
				}
			}
			while(found == 0);
		}

	}
	/**
	 * Stops the ghost where it stands by aiming its target at its own position, so it does not
	 * walk back toward an old target; states 2 and 4 are kept.
	 */
	public void snapToTile()
	{
		dirY = 0;
		dirX = 0;
		this.targetX = this.posX;
		this.targetY = this.posY;
		if(this.state != 2 && this.state != 4)
		{
			this.state = 0;
		}
	}
	/**
	 * The controller is created before onScriptStart runs; state 2 together with a non-null script
	 * is what lets think skip random retargeting.
	 */
	public final void startScript(Event event, ItemList list)
	{
		script = new Controller(event, this, list);
		onScriptStart();
		state = 2;
	}

	public void showDialog(Event event, ItemList list)
	{

		// Any running script is stopped before the new dialog action is queued.
		if(script != null) {
			script.stop();
		}

		actionQueue.add(new Action(this, list, event));
	}
	
	public void think()
	{
		// Roughly once every 75 frames (shifted per ghost by offset), with a one-in-three chance
		// from MathUtil.random(3), a ghost that is not scripting picks a random scatter target and
		// skips the dialog timer for that call.
		if(((Game.frame + offset) % 75) == 0 && MathUtil.random(3) == 0)
		{
			if(state != 2 || script == null) { // Don't randomize while running a script
				int pick = MathUtil.random(Actor.scatterTargets.length);				
				targetX = Actor.scatterTargets[pick][0];
				targetY = Actor.scatterTargets[pick][1];
				return;
			}
		}
		
		dialogTimer++;
		// Dialogs need an events array; the ghost stops in place and looks for the first actor
		// with status 1 within Balance.chaseDistance.
		if((dialogTimer > 80) && (events != null))
		{
			dialogTimer = 0;
			targetX = posX;
			targetY = posY;
			
			ItemList list = new ItemList();
			Position pos;
			
			for(int i = 0; i < Stage.actors.size(); i++)
			{
				Actor other;
				if(Actor.distance(posX, posY, (other = ((Actor)Stage.actors.get(i))).posX, other.posY) < Balance.chaseDistance && 
						other.status == 1)
				{
					(pos = new Position(other.id, other.status)).set(other.size / 10, other.energy - other.size / 10, 0);
					list.add(pos);
					// Events are used in turn; eventIndex wraps to 0 after the last one. Only the
					// first matching actor gets a dialog.
					showDialog(new Event((short)-1, events[eventIndex]), list);
					eventIndex++;
					if(eventIndex >= events.length)
					{
						eventIndex = 0;
					}
					break;
				}
			}
		}
	}

	public final void updateMode()
	{
		if (mode == 1) {
			Actor self;
			// Phase 0 approaches the gate and hops onto it; phase 1 walks away and removes the
			// ghost.
			if((self = this).phase == 0) {
				if(self.state == 5) {
					if(self.stepCount < 2) {
						// The hop arc by stepCount is 5, 10, 12, 12, 7, 2; step 6 lands on the
						// destination.
						self.hopHeight = (self.stepCount + 1) * 5;
					} else if(self.stepCount != 2 && self.stepCount != 3) {
						if(self.stepCount > 3) {
							self.hopHeight = 12 - (self.stepCount - 3) * 5;
						}
					} else {
						self.hopHeight = 12;
					}
					
					if(self.stepCount == 6) {
						self.posX = self.destX;
						self.posY = self.destY;
						self.targetX = self.posX;
						self.targetY = self.posY;
						self.hopHeight = 0;
						self.state = 0;
						self.dirX = 0;
						self.dirY = 0;
						self.phase = 1;
						// After landing, the ghost claims the stage gate that has its own id and
						// disables it; with no such gate, the ghost is removed.
						self.setBounds(3, 3);
						
						for(int i = 0; i < Stage.gates.size(); ++i) {
							Gate candidate;
							if(((candidate = (Gate)Stage.gates.get(i)).id == self.id)) {
								candidate.enabled = false;
								self.gate = candidate;
								break;
							}
						}
						
						if(self.gate == null) {
							self.setRemoved();
						}
					}
					
					self.animId = 2;
					self.facing = 2;
				} else {
					++self.timer;
					// The hop starts once the ghost is within 48 of the destination, or after 40
					// waiting calls, and only while busyScript is null.
					if((self.busyScript == null) && (Actor.distance(self.posX, self.posY, self.destX, self.destY) <= 48 || self.timer > 40)) {
						// Dividing by 6 lets six hop steps cover the whole gap; a destination 60
						// to the right gives dirX 10.
						self.dirX = (self.destX - self.posX) / 6;
						self.dirY = (self.destY - self.posY) / 6;
						self.stepCount = 0;
						self.state = 5;
						self.animId = 2;
						self.facing = 2;
						self.timer = 0;
					}
				}
			} else if(self.phase == 1) {
				++self.timer;
				if(self.timer == 20) {
					// At 20 calls after landing, the ghost heads 120 to the right; at 50 it is
					// removed.
					self.setTarget(self.posX + 120, self.posY);
				}
				
				if((self).timer == 50) {
					self.setRemoved();
				}
			}
		} else if(mode == 2) {
			Actor self;
			// Mode 2 drops off a gate: it hops 6 per step in y, releases its gate and then walks
			// back to the position it had before setMode.
			if((self = this).phase == 0) {
				if(self.state == 5) {
					if(self.stepCount == 5) {
						self.hopHeight = 0;
						self.state = 0;
						self.dirX = 0;
						self.dirY = 0;
						self.phase = 1;
						self.setBounds(7, 7);
						self.setTarget(self.prevX, self.prevY);
					} else if(self.stepCount < 2) {
						self.hopHeight = (self.stepCount + 1) * 5;
					} else if(self.stepCount != 2 && self.stepCount != 3) {
						if(self.stepCount > 3) {
							self.hopHeight = 12 - (self.stepCount - 3) * 5;
						}
					} else {
						self.hopHeight = 12;
					}
				} else if((self).busyScript == null) {
					++self.timer;
					// The hop starts within 72 of the destination or after 10 calls, so the wait
					// is far shorter than in mode 1.
					if(Actor.distance(self.posX, self.posY, self.destX, self.destY) <= 72 || self.timer >= 10) {
						self.dirX = 0;
						self.dirY = 6;
						self.stepCount = 0;
						self.state = 5;
						self.animId = 2;
						self.facing = 2;
						if(self.gate != null) {
							Stage.removeGate(self.gate, true);
							self.gate = null;
						}
					}
				}
			} else if(self.phase == 1) {
				if(self.busyScript == null && Actor.distance(self.posX, self.posY, self.prevX, self.prevY) <= 48){
					// The sequence ends, returning the ghost to mode 0, once it is within 48 of
					// its earlier position.
					self.mode = 0;
				}
			}
		} else if(mode == 3) {
			Actor self;
			// Mode 3 follows the mode 1 pattern, but it starts the hop from within 72 of the
			// destination instead of 48.
			if((self = this).phase == 0) {
				if(self.state == 5) {
					if(self.stepCount < 2) {
						self.hopHeight = (self.stepCount + 1) * 5;
					} else if(self.stepCount != 2 && self.stepCount != 3) {
						if(self.hopHeight > 3) {
							self.hopHeight = 12 - (self.stepCount - 3) * 5;
						}
					} else {
						self.hopHeight = 12;
					}
					
					if(self.stepCount == 6) {
						self.posX = self.destX;
						self.posY = self.destY;
						self.hopHeight = 0;
						self.state = 0;
						self.dirX = 0;
						self.dirY = 0;
						self.phase = 1;
						self.setBounds(3, 3);
						
						for(int i = 0; i < Stage.gates.size(); ++i) {
							Gate candidate;
							if(((candidate = (Gate)Stage.gates.get(i)).id == self.id)) {
								candidate.enabled = false;
								self.gate = candidate;
								break;
							}
						}
						
						if(self.gate == null) {
							self.setRemoved();
						}
					}
					
					self.animId = 2;
					self.facing = 2;
				} else {
					++self.timer;
					if((self.busyScript == null) && (Actor.distance(self.posX, self.posY, self.destX, self.destY) <= 72 || self.timer > 40)) {
						self.dirX = (self.destX - self.posX) / 6;
						self.dirY = (self.destY - self.posY) / 6;
						self.stepCount = 0;
						self.state = 5;
						self.animId = 2;
						self.facing = 2;
						self.timer = 0;
					}
				}
			} else if(self.phase == 1) {
				++self.timer;
				if(self.timer == 20) {
					self.setTarget(self.posX + 120, self.posY);
				}
				
				if((self).timer == 50) {
					self.setRemoved();
				}
			}
		} else if(mode == 4) {
			Actor self;
			// Mode 4 is like mode 2, but it hops 12 per step in the opposite y direction and
			// starts only on distance, with no timer fallback.
			if((self = this).phase == 0) {
				if(self.state == 5) {
					if(self.stepCount < 2) {
						self.hopHeight = (self.stepCount + 1) * 5;
					} else if(self.stepCount != 2 && self.stepCount != 3) {
						if(self.hopHeight > 3) {
							self.hopHeight = 12 - (self.stepCount - 3) * 5;
						}
					} else {
						self.hopHeight = 12;
					}
					
					if(self.stepCount == 5) {
						self.hopHeight = 0;
						self.state = 0;
						self.dirX = 0;
						self.dirY = 0;
						self.phase = 1;
						self.setBounds(7, 7);
						self.setTarget(self.prevX, self.prevY);
					}
				} else if(self.busyScript == null && Actor.distance(self.posX, self.posY, self.destX, self.destY) <= 48) {
						self.dirX = 0;
						self.dirY = -12;
						self.stepCount = 0;
						self.state = 5;
						self.animId = 2;
						self.facing = 2;
						if(self.gate != null) {
							Stage.removeGate(self.gate, true);
							self.gate = null;
						}
				}
			} else if(self.phase == 1) {
				if(self.busyScript == null && Actor.distance(self.posX, self.posY, self.prevX, self.prevY) <= 48){
					self.mode = 0;
				}
			}
		}
		
		// Counted in every mode, including mode 0.
		++frameCount;
	}
	
	public final void setMode(byte mode, int x, int y)
	{
		Actor self;
		(self = this).mode = mode;
		self.timer = 0;
		self.busyScript = null;
		self.phase = 0;
		self.destX = 0;
		self.destY = 0;
		frameCount = 0;
		Gate candidate;
		if(self.mode == 1)
		{
			for(int i = 0; i < Stage.gates.size(); ++i)
			{
				if((candidate = (Gate)Stage.gates.get(i)).id == self.id)
				{
					// The destination sits offset to one side of the gate: a gate at x 200 with
					// offset 30 gives 170 when it faces 2, and 230 otherwise.
					self.destX = candidate.posX - (candidate.facing == 2 ? candidate.offset : -candidate.offset);
					self.destY = candidate.posY;
					break;
				}
			}
			
			// A destination with a zero coordinate, which includes no matching gate, removes the
			// ghost and falls back to mode 0.
			if(self.destX != 0 && self.destY != 0)
			{
				setGateTarget();
				return;
			}
			
			self.setRemoved();
			self.mode = 0;
			return;
		}
		
		if(self.mode == 2)
		{
			// The ghost starts 80 to the left of the given point with a new gate at that spot; any
			// stage gate with its id is taken off Stage.gates.
			self.destX = x;
			self.destY = y;
			self.prevX = self.posX;
			self.prevY = self.posY;
			self.posY = self.destY;
			self.posX = self.destX - 80;
			self.gate = candidate = new Gate(self.id, self.posX, self.posY, 0, (byte)self.animId);
			candidate.set(self.originX, self.originY);
			self.setTargetToHome();
			
			for(int i = 0; i < Stage.gates.size(); ++i)
			{
				if((candidate = (Gate)Stage.gates.get(i)).id == self.id)
				{
					Stage.gates.remove(candidate);
					break;
				}
			}
			
			self.setBounds(3, 3);
			(self).delay = 4;
			return;
		}
		
		if(self.mode == 3)
		{
			for(int i = 0; i < Stage.gates.size(); ++i)
			{
				if((candidate = (Gate)Stage.gates.get(i)).id == self.id)
				{
					self.destX = candidate.posX - (candidate.facing == 2 ? candidate.offset : -candidate.offset);
					self.destY = candidate.posY;
					break;
				}
			}
			
			if(self.destX != 0 && self.destY != 0)
			{
				setGateTarget();
				return;
			}
			
			self.setRemoved();
			self.mode = 0;
			return;
		}

		if(self.mode == 4) {
			self.destX = x;
			self.destY = y;
			self.prevX = self.posX;
			self.prevY = self.posY;
			self.posY = self.destY;
			self.posX = self.destX - 80;
			self.setTargetToHome();
			self.gate = (candidate = new Gate(self.id, self.posX, self.posY, 0, (byte)self.animId));
			candidate.set(self.originX, self.originY);
			
			for(int i = 0; i < Stage.gates.size(); ++i) {
				if((candidate = (Gate)Stage.gates.get(i)).id == self.id) {
					Stage.gates.remove(candidate);
					break;
				}
			}
			
			self.setBounds(3, 3);
			(self).delay = 4;
		}
	}

	public final void updateRelease()
	{
		// A sequence still holding a gate after 120 calls is dropped: modes 1 and 3 remove the
		// ghost, while modes 2 and 4 release the gate and restore 7 by 7 bounds.
		if(gate != null && Config.playState != 4)
		{
			if(frameCount > 120)
			{
				if(mode == 1 || mode == 3)
				{
					setRemoved();
				}
				else if(mode == 2 || mode == 4)
				{
					setBounds(7, 7);
					gate = null;
					frameCount = 0;
				}
				mode = 0;
			}
		}
	}
	
	public void setTargetToHome() {
		targetX = destX;
		targetY = destY;
	}
	
	public void setRemoved() {
		removed = true;
	}
	
	public void setGateTarget()
	{
		// Mode 1 aims 24 left of and 12 above the gate destination in y, and mode 3 aims 12 below
		// it; other modes leave the target unchanged.
		if(mode == 1)
		{
			targetX = destX - 24;
			targetY = destY - 12;
		}
		else if(mode == 3)
		{
			targetX = destX - 24;
			targetY = destY + 12;
		}
	}
	
	public void setTarget(int x, int y) {
		targetX = x;
		targetY = y;
	}
	
	public final Target findPlayer()
	{
		// Gives the stage's player target only once the map has loaded, and null before that.
		if(Game.map.isLoaded())
		{
			return Stage.playerTarget;
		}
		
		return null;
	}
}
