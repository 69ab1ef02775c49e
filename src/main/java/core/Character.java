/*
 * Models one moving creature that drops gems and whose health drains with elapsed time. The
 * constructors set type, health and fire delay, or read them from a stream in the order write
 * uses; they start either the move and fire clocks or the fade clock, then build the sprite
 * through initSprite. paint is then called once per frame: it steers the sprite toward food, the
 * first tool or a wandering target, plays turn, hit and idle animations, runs a countdown for some
 * types, adds Gem objects to GameState.gems, and drains health until the creature dies, fades and
 * sets finished. heal and hitTest are called from outside between frames. Every read of a clock
 * through getMoveDelta or getFadeDelta resets it, so the order of those calls matters.
 */
package core;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Sprite2;
import unnamed.TileMap;

/**
 * Animation sequences come in pairs: live sequence n from 0 to 5 has a counterpart n + 6 used
 * while health is 0 or below, and 12 is the fade sequence. Sequences 0 and 3 are shown when facing
 * right and left, 1 and 4 are the hits, and 2 and 5 are the turns.
 */
public final class Character  {
    /**
     * Created by initSprite; its x and y are the creature's position, read by getX and getY.
     */
    Sprite2    sprite;
    /**
     * Loaded only for types other than 22 and 23, and attached to the sprite when the fade starts.
     */
    private Sprite2    deathSprite;
    /**
     * Loaded only for type 24 and drawn at the sprite's position in the idle branch of paint.
     */
    private TileMap   tilemap;
    /**
     * Copied once at construction, so later changes to MainCanvas.viewWidth or viewHeight are not
     * seen.
     */
    int       screenWidth = MainCanvas.viewWidth;
    int       screenHeight = MainCanvas.viewHeight;
    /**
     * Shared by the turn, hit and idle animations: turn and hit frames advance when it passes 1,
     * idle frames when it passes 3.
     */
    private int       frameTick;
    private int gameTick;
    private int moveCount = 3;  //how many ticks to skip between moves
    /**
     * Arrivals at the target left before a new one is picked; it starts at 0, so the first arrival
     * picks one at once.
     */
    private int currIdleCount;
    /**
     * Set by hitTest; paint starts the hit animation from it and clears it when that animation
     * ends.
     */
    boolean           hit;
    /**
     * True while the hit sequence plays, so a hit that is still set does not restart it.
     */
    private boolean           hitAnimating;
    /**
     * While above zero, paint fires burst shots instead of timed ones and picks wander targets
     * above the sprite.
     */
    int burstGemsLeft;    //burst gems left
    int        maxHealth;    // health cap
    private int burstTick;   // ticks between burst gems
    /**
     * Indexed by type, so the types that drain health must lie in 0 to 24; health falls by the
     * rate times the move clock's elapsed time.
     */
    int[] drainRates = {2,1,1,2,1,2,2,2, 2,1,2,2,2,1,2,1,2,1,  3,  //0-18
                              2,2,2,1,1,1};                               //24
    /**
     * Set by the death step and cleared by heal, so the death step runs once per death; write does
     * not save it.
     */
    private boolean        dead;
    /**
     * Set once fadeTime reaches 500; paint never clears it.
     */
    boolean   finished;
    /**
     * One-shot request: the next paint restarts the clocks that fit the current health and clears
     * the flag.
     */
    boolean   resetTimers;
    /**
     * Start of the next countdown interval for timeLeft; 0 means the countdown clock is not
     * running.
     */
    int    timerMark;
    /**
     * For this and the next two clocks, 0 means not started: the fire, move and fade steps do
     * nothing until a constructor, heal, resetTimers or the death step sets them.
     */
    int  lastFireTime;
    int  lastMoveTime;
    int  lastFadeTime;
    /**
     * Below fireDelay only after a death cut a shot delay short; the next timed shot uses it and
     * then sets it back to fireDelay.
     */
    int nextFireDelay;    // delay until the next shot
    /**
     * Fade progress in clock units: it climbs to 480, the fade starts there, and finished is set
     * once it reaches 500.
     */
    int fadeTime;
    Image numberImage;        // digit images
    /**
     * Chooses behaviour: 22 and 23 neither drain health nor chase food and tools, 23 never fires,
     * and 24 fires type-23 gems and draws a tile map.
     */
    int type;
    /**
     * With targetY, the wander target; both start at the sprite's starting position.
     */
    private int targetX;
    int targetY;
    /**
     * Flips only when a turn sequence wraps back to frame 0, and turning stays true until then.
     */
    private boolean facingLeft;
    private boolean turning;
    /**
     * Once set, steering stops, the sprite rises until y is 75, and hitTest no longer sets hit.
     */
    boolean fadingOut;
    int        health;
    int fireDelay;      //delay between gems
    /**
     * Lets the creature fire even when wideArea is true, and keeps it from fading at health 0.
     */
    boolean alwaysActive;
    /**
     * Counted down by paint only for types 22, 23, and 24 with maxHealth 300, and only while above
     * 0.
     */
    int       timeLeft;
    
    /**
     * Only some paths give the creature health: hp 997, types 22 and 23, or type 24 with hp 300.
     * Every other case starts at health 0, so the fade clock runs instead of the move and fire
     * clocks.
     */
    public Character(int type, int hp, int fireDelay) {
        this.type = type;
        // hp 997 goes to health and leaves maxHealth at 0; any other hp becomes only the cap.
        if (hp != 997) {
              this.maxHealth = hp;
        }
        else {
            this.health = 997;
        }
        this.fireDelay = fireDelay;
        
        if (type == 22 | type == 23) {
            this.health = hp;
            // These types get a countdown of 4000 clock units, spent in paint.
            this.timeLeft = 4000;
        }
        if (type == 24 & hp == 300) {
            this.health = hp;
            this.timeLeft = 65;
        }
        
        // The first timed shot waits the full fireDelay.
        this.nextFireDelay = this.fireDelay;
        
        // Exactly one set of clocks starts: live creatures get the countdown, fire and move
        // clocks, the rest the fade clock, since each step ignores a clock still at 0.
        if (this.health > 0) {
            this.timerMark = GameUtil.now();
            this.lastFireTime = GameUtil.now();
            this.lastMoveTime = GameUtil.now();
        }
        else {
            this.lastFadeTime = GameUtil.now();
        }
        this.initSprite();
    }
    
    /**
     * Must read the fields in the same order that write() produced them. On a failed read, the
     * later fields keep their defaults; the clocks and the sprite are still set.
     */
    public Character(final DataInputStream dataInputStream) {
        try {
            this.type = dataInputStream.readInt();
            this.maxHealth = dataInputStream.readInt();
            this.health = dataInputStream.readInt();
            this.fireDelay = dataInputStream.readInt();
            this.fadingOut = dataInputStream.readBoolean();
            this.alwaysActive = dataInputStream.readBoolean();
            this.timeLeft = dataInputStream.readInt();
            this.nextFireDelay = dataInputStream.readInt();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // As in the other constructor, the saved health picks which clocks start; clock values are
        // not saved, so timing restarts from now.
        if (this.health > 0) {
            this.timerMark = GameUtil.now();
            this.lastFireTime = GameUtil.now();
            this.lastMoveTime = GameUtil.now();
        }
        else {
            this.lastFadeTime = GameUtil.now();
        }
        // Position, facing and fade progress are not saved, so initSprite places the sprite again.
        this.initSprite();
    }
    
    /**
     * Writes the eight saved fields in the order the stream constructor reads them; a new field
     * needs the same change in both. On an error the trace is printed and the remaining fields are
     * not written.
     */
    public final void write(final DataOutputStream dataOutputStream) {
        try {
            dataOutputStream.writeInt(this.type);
            dataOutputStream.writeInt(this.maxHealth);
            dataOutputStream.writeInt(this.health);
            dataOutputStream.writeInt(this.fireDelay);
            dataOutputStream.writeBoolean(this.fadingOut);
            dataOutputStream.writeBoolean(this.alwaysActive);
            dataOutputStream.writeInt(this.timeLeft);
            dataOutputStream.writeInt(this.nextFireDelay);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the sprite for the type, places it, picks the starting sequence from health, and
     * loads the extra images the type needs. Both constructors call it with sprite still null, so
     * they take the second branch.
     */
    private void initSprite() 
    {
        int x;
        int y;
        
        /// Sprite2 exists
        if (this.sprite != null) 
        {
        	// The range here uses the old sprite's size, since the replacement is created after
        	// it.
        	x = GameUtil.random(30, this.screenWidth - this.sprite.getWidth() - 30); 
            
            y = GameUtil.random(75, this.screenHeight - this.sprite.getHeight() - 50);
            this.sprite = Sprite2.create(this.type);
            this.sprite.frameIndex = 0;
            this.sprite.setPosition(x, y);
            if (this.health <= 0) {
                if (this.type != 22 & this.type != 23) {
                	this.sprite.setSequence(6);
                }
                else {
                	this.sprite.setSequence(0);
                }
            }
            else {
                this.sprite.setSequence(0);
            }
            // A fading creature of a type other than 22 or 23 shows the fade sequence 12.
            if (this.fadingOut & this.type != 22 & this.type != 23) {
            	this.sprite.setSequence(12);
            }
            // Clears any attachment, such as the death sprite added when the fade started.
            this.sprite.setAttached(null, 0);
        }
        
        // Sprite2 does not exist
        else  
        {
        	this.sprite = Sprite2.create(this.type);
            this.sprite.frameIndex = 0;
            // health 997 gets a random spot at least 30 from each side, with y from 115 down to 50
            // above the bottom; every other case is centred, e.g. screenWidth 240 and width 40
            // give x 100.
            if (this.health == 997) 
            {
            	x = GameUtil.random(30, this.screenWidth - this.sprite.getWidth() - 30);
            	y = GameUtil.random(115, this.screenHeight - this.sprite.getHeight() - 50);
                this.sprite.setPosition(x, y);
            }
            else 
            {
            	this.sprite.setPosition((this.screenWidth - this.sprite.getWidth()) / 2, (this.screenHeight - this.sprite.getHeight()) / 2);
            }
            // Dead creatures of types other than 22 and 23 start in sequence 6, the dead
            // counterpart of sequence 0.
            if (this.health <= 0) 
            {
                if (this.type != 22 & this.type != 23) 
                {
                	this.sprite.setSequence(6);
                }
                else 
                {
                	this.sprite.setSequence(0);
                }
            }
            else
            {
            	this.sprite.setSequence(0);
            }
            this.sprite.setAttached(null, 0);
        }
        
        // The target starts at the sprite's own position, so the first wander step counts as an
        // arrival and picks a new target.
        this.targetX = this.sprite.x;
        this.targetY = this.sprite.y;
        if (this.type == 22 | this.type == 23) {
        	// Types 22 and 23 get the digit image and no death sprite.
        	this.numberImage = GameUtil.loadImage("/images/num_b2.png");
        }
        else {
            this.deathSprite = Sprite2.load("160", "/newsprite/");
        }
        if (this.type == 24) {
        	this.tilemap = TileMap.load("bling.map", "/newsprite/", 240, 320);
        }
    }
    
    /**
     * Call once per frame. This moves the sprite, advances the animations, runs the countdown,
     * drops gems and drains health, in that order.
     */
    public final void paint(Graphics graphics, final boolean stopped, final boolean wideArea) 
    {
        // Works on a copy of the position; the sprite moves only through setPosition after the
        // chosen branch.
        int x = this.sprite.x;
        int y = this.sprite.y;
        // A fading creature rises one pixel per call until y reaches 75; the else branch below
        // applies it.
        if (this.fadingOut && y > 75) {
        	--y;
        }
        
        // stopped or fadingOut freeze steering; the sprite is still drawn and animated below.
        if (!stopped & !this.fadingOut) 
        {
        	// the fish moves towards its target
            ++this.gameTick;
            // Steps happen once every moveCount + 1 calls: with moveCount 3, gameTick counts 1 to
            // 4 and the step runs on 4; with 0 it steps every call.
            if (this.gameTick > this.moveCount) 
            {
            	this.gameTick = 0;
            	// if there is food and health is below a threshold
                // health, not getCurrentHealth: that would consume the move clock before the drain step
                if (GameState.foods.size() > 0 && (this.health < this.maxHealth - 15 & (this.type != 22 & this.type != 23))) 
                {
                	// make the fish come out, find the nearest food and swim right at it
                	moveCount = 0;
                    // moveCount 0 makes the chase step every call, until a wander arrival draws a
                    // new value.
                    Food nearestFood = null;
                    if (GameState.foods.size() > 1) 
                    {
                        // Each food is compared with the nearest found so far.
                        nearestFood = (Food)GameState.foods.elementAt(0);
                        // Items 1 to size-1 are each compared with the best so far, and >= lets a
                        // later food win a tie: with distances 30, 20, 20 the third food is
                        // chosen.
                        for (int i = 0; i < GameState.foods.size() - 1; i++) 
                        {
                            final Food nextFood = (Food)GameState.foods.elementAt(i + 1);
                            if (GameUtil.distance(x, y, nearestFood.sprite.getX(), nearestFood.sprite.getY()) >= GameUtil.distance(x, y, nextFood.sprite.getX(), nextFood.sprite.getY())) 
                            {
                            	nearestFood = nextFood;
                            }
                        }
                    }
                    else 
                    {
                    	nearestFood = (Food)GameState.foods.elementAt(0);
                    }
                    
                    // Steps one pixel per axis toward the food sprite's x and y, so a diagonal
                    // approach moves on both axes at once.
                    int foodX = nearestFood.sprite.getX();
                    int foodY = nearestFood.sprite.getY();
                    if (x > foodX) 
                    {
                    	--x;
                    }
                    else if (x < foodX) 
                    {
                    	++x;
                    }
                    if (y > foodY) 
                    {
                    	--y;
                    }
                    else if (y < foodY) 
                    {
                    	++y;
                    }
                    // A turn starts only when the food lies opposite the facing and no turn is
                    // playing; sequence 2, or 8 when dead, turns a left-facing sprite right.
                    if (foodX > x && this.facingLeft && !this.turning) {
                        if (this.health > 0) {
                        	this.sprite.setSequence(2);
                        }
                        else {
                        	this.sprite.setSequence(8);
                        }
                        this.turning = true;
                    }
                    else if (foodX < x && !this.facingLeft && !this.turning) {
                        // Sequence 5, or 11 when dead, turns a right-facing sprite left.
                        if (this.health > 0) {
                        	this.sprite.setSequence(5);
                        }
                        else {
                        	this.sprite.setSequence(11);
                        }
                        this.turning = true;
                    }
                }
                else if (GameState.tools.size() > 0 && (this.type != 22 & this.type != 23)) 
                {
                	this.moveCount = 0;
                    // Follows only the first tool in GameState.tools.
                    final Tool tool = (Tool)GameState.tools.elementAt(0);
                    final int toolX = tool.sprite.getX();
                    final int toolY = tool.sprite.getY();
                    if (x > toolX) 
                    {
                    	--x;
                    }
                    else if (x < toolX) 
                    {
                    	++x;
                    }
                    if (y > toolY) 
                    {
                    	--y;
                    }
                    else if (y < toolY) 
                    {
                    	++y;
                    }
                    if (toolX > x && this.facingLeft && !this.turning) {
                        if (this.health > 0) {
                        	this.sprite.setSequence(2);
                        }
                        else {
                        	this.sprite.setSequence(8);
                        }
                        this.turning = true;
                    }
                    else if (toolX < x && !this.facingLeft && !this.turning) {
                        if (this.health > 0) {
                        	this.sprite.setSequence(5);
                        }
                        else {
                        	this.sprite.setSequence(11);
                        }
                        this.turning = true;
                    }
                }
                else 
                {
                	
                	// make the fish move to the targetX,targetY target 
                	if (x > this.targetX) 
                    {
                    	--x;
                    }
                    else if (x < this.targetX) 
                    {
                    	++x;
                    }
                    if (y > this.targetY) 
                    {
                    	--y;
                    }
                    else if (y < this.targetY) 
                    {
                    	++y;
                    }
                    if (this.targetX == x && this.targetY == y) 
                    {
                    	// if the fish is at its target
                    	this.moveCount = GameUtil.random(0, 3);
                        
                    	// idle rounds before a new target is chosen
                        --this.currIdleCount;
                        if (this.currIdleCount <= 0) 
                        {
                        	// Once the count runs out, a new one is drawn and the next target
                        	// depends on where the sprite stands.
                        	this.currIdleCount = GameUtil.random(0, 30);
                            
                            // hit left then ride right
                        	if (x == 0) 
                            {
                            	// From the left edge the new x lies between one width and
                            	// screenWidth minus half a width, e.g. 40 to 220 for width 40 on a
                            	// 240 screen; y is 115 to 260 with wideArea, else 75 to 208.
                            	this.targetX = GameUtil.random(this.sprite.getWidth(), this.screenWidth - this.sprite.getWidth() / 2);
                                if (wideArea) 
                                {
                                	this.targetY = GameUtil.random(115, 260);
                                }
                                else 
                                {
                                	this.targetY = GameUtil.random(75, 208);
                                }
                            }
                            // if hits right, then reset
                            else if (x == this.screenWidth - this.sprite.getWidth()) 
                            {
                            	// From the right edge x may go to half a width off the left side,
                            	// up to screenWidth minus two widths, e.g. -20 to 160 for width 40
                            	// on 240.
                            	this.targetX = GameUtil.random(-this.sprite.getWidth() / 2, this.screenWidth - this.sprite.getWidth() - this.sprite.getWidth());
                                if (wideArea) 
                                {
                                	this.targetY = GameUtil.random(115, 260);
                                }
                                else 
                                {
                                	this.targetY = GameUtil.random(75, 208);
                                }
                            }
                            // while bursting, pick a target above the current position
                            else if (this.burstGemsLeft > 0) 
                            {
                                // currIdleCount 1 makes the next arrival pick a fresh target at
                                // once, and moveCount 0 steps every call, so a bursting creature
                                // keeps picking targets above it.
                                this.currIdleCount = 1;
                                this.moveCount = 0;
                                this.targetX = GameUtil.random(5 - this.sprite.getWidth() / 2, this.screenWidth - this.sprite.getWidth() / 2 - 5);
                                this.targetY = GameUtil.random(75, this.sprite.y);
                            }
                            else {
                                // x spans from 5 past half a width off the left to 5 short of half
                                // a width off the right, e.g. -15 to 215 for width 40 on 240.
                                this.targetX = GameUtil.random(5 - this.sprite.getWidth() / 2, this.screenWidth - this.sprite.getWidth() / 2 - 5);
                                if (wideArea) {
                                	this.targetY = GameUtil.random(115, 260);
                               }
                                else {
                                	this.targetY = GameUtil.random(75, 208);
                                }
                            }
                        }
                    }
                    
                    
                    // Runs after every wander step, arrivals included, so a new target behind the
                    // sprite starts a turn at once.
                    if (this.targetX < x && !this.facingLeft && !this.turning) 
                    {
                        if (this.health > 0) {
                        	this.sprite.setSequence(5);}
                        else {
                        	this.sprite.setSequence(11);
                        }
                        this.turning = true;
                    }
                    else if (this.targetX > x && this.facingLeft && !this.turning) 
                    {
                        if (this.health > 0) {
                        	this.sprite.setSequence(2);
                        }
                        else {
                        	this.sprite.setSequence(8);
                        }
                        this.turning = true;
                    }
                    // Parsed as (right | left) && !turning, since | binds tighter than &&. The
                    // right test reduces to x >= screenWidth - width / 2, e.g. 220 or more for
                    // width 40 on 240, the left to x <= -20; either one starts a turn away from
                    // the current facing.
                    if (x + this.sprite.getWidth() >= this.screenWidth + this.sprite.getWidth() / 2 | x <= -this.sprite.getWidth() / 2 && !this.turning) 
                    {
                    	if (this.facingLeft) 
                        {
                            if (this.health > 0) {
                            	this.sprite.setSequence(2);}
                            else {
                            	this.sprite.setSequence(8);
                            }
                        }
                        else if (this.health > 0) {
                        	this.sprite.setSequence(5);}
                        else {
                        	this.sprite.setSequence(11);
                        }
                        this.turning = true;
                    }
                }
                // Only now is the stepped position stored.
                this.sprite.setPosition(x, y);
            }
        }
        else 
        {
        	// Stopped or fading: only the rise from the start of paint is applied.
        	this.sprite.setPosition(x, y);
        }
        // Starts the hit animation once: sequence 4 when facing left, else 1, or the dead
        // counterparts 10 and 7.
        if (this.hit && !this.hitAnimating) 
        {
        	if (this.facingLeft) 
            {
                if (this.health > 0) 
                {
                	this.sprite.setSequence(4);
                }
                else 
                {
                	this.sprite.setSequence(10);
                }
                this.hitAnimating = true;
            }
            else 
            {
            	if (this.health > 0) 
            	{
            		this.sprite.setSequence(1);
            	}
            	else 
            	{
            		this.sprite.setSequence(7);
            	}
            	this.hitAnimating = true;
            }
        }
        // turning is checked before hitAnimating, so only one of the turn, hit and idle branches
        // runs per call; each paints the sprite before advancing it.
        if (this.turning) 
        {
        	if (this.facingLeft) 
        	{
        		this.sprite.paint(graphics);
        		// Turn frames advance every second call; when the sequence wraps to frame 0 the
        		// turn ends and the sprite now faces right in sequence 0 or 6.
        		if (++this.frameTick > 1) 
        		{
        			this.sprite.nextFrame();
        			if (this.sprite.frameIndex == 0) 
        			{
        				this.turning = false;
        				this.facingLeft = false;
        				if (this.health > 0) 
        				{
        					this.sprite.setSequence(0);
        				}
        				else 
        				{
        					this.sprite.setSequence(6);
        				}
        			}
        			this.frameTick = 0;
        		}
        	}
        	else 
        	{
        		this.sprite.paint(graphics);
        		if (++this.frameTick > 1) 
        		{
        			this.sprite.nextFrame();
        			if (this.sprite.frameIndex == 0) 
        			{
        				this.turning = false;
        				// The mirror case: the turn to the left ends in sequence 3 or 9.
        				this.facingLeft = true;
        				if (this.health > 0) 
        				{
        					this.sprite.setSequence(3);
        				}
        				else 
        				{
        					this.sprite.setSequence(9);
        				}
        			}
        			this.frameTick = 0;
        		}
        	}
        }
        else if (this.hitAnimating) 
        {            
        	this.sprite.paint(graphics);
        	
            ++this.frameTick;
        	// Hit frames also advance every second call; on wrap the sprite returns to the facing
        	// sequence for its health.
        	if (this.frameTick > 1) 
        	{
           		this.sprite.nextFrame();
           		if (this.sprite.frameIndex == 0) 
           		{
           			this.hit = false;
           			this.hitAnimating = false;
           			if (this.facingLeft) 
           			{
           				if (this.health > 0) 
           				{
           					this.sprite.setSequence(3);
           				}
           				else 
           				{
           					this.sprite.setSequence(9);
           				}
           			}
          			else if (this.health > 0) 
           			{
           				this.sprite.setSequence(0);
           			}
           			else 
           			{
           				this.sprite.setSequence(6);
           			}
           		}
        	}
        }
		else
		{
			 this.sprite.paint(graphics);
			 // Type 24's tile map is drawn at the sprite's position unless the creature is fading.
			 if (this.tilemap != null & !this.fadingOut) 
			 {
				 this.tilemap.paint(graphics, this.sprite.x, this.sprite.y, 30L);
			 }
			 ++this.frameTick;
			 // The idle animation advances every fourth call.
			 if (this.frameTick > 3) 
			 {
				 this.sprite.nextFrame();
				 this.frameTick = 0;
      		}
		 }
		 // & binds tighter than |, so this reads as type 23, type 22, or type 24 with maxHealth
		 // 300, and then timeLeft above 0. Each call takes the time since timerMark off timeLeft
		 // and moves the mark to now.
		 if ((this.type == 23 | this.type == 22 | this.type == 24 & this.maxHealth == 300) & this.timeLeft > 0) {
				int elapsed = 0;
				// A mark of 0 means the countdown clock has not started, so nothing is taken off.
				if (this.timerMark != 0) {
					elapsed = GameUtil.now() - this.timerMark;
					this.timerMark = GameUtil.now();
				}
				this.timeLeft -= elapsed;
		 }
		 // Restarts the clocks the way the constructors do: live creatures get the countdown, fire
		 // and move clocks, dead ones the fade clock.
		 if (this.resetTimers) 
		 {
			 if (this.health > 0) 
			 {
				 this.timerMark = GameUtil.now();
				 this.lastFireTime = GameUtil.now();
				 this.lastMoveTime = GameUtil.now();
			 }
			 else 
			 {
				 this.lastFadeTime = GameUtil.now();
			 }
			 this.resetTimers = false;
		 }
		 // Reads as (!wideArea | alwaysActive) && !GameState.paused, so a paused game never fires, even
		 // when alwaysActive is set.
		 if (!wideArea | this.alwaysActive && !GameState.paused) 
		 {
			 // Type 23 never fires here.
			 if (this.type != 23) 
			 {
				 // Burst shots replace timed shots while any are left.
				 if (this.burstGemsLeft > 0) 
				 {
					 ++this.burstTick;
					 // One burst shot every 16 calls while burstGemsLeft is above zero.
					 if (this.burstTick > 15) 
					 {
						 this.burstTick = 0;
						 if (this.type == 24) 
						 {
							 // Type 24 drops a type-23 gem; every gem appears at the bottom centre
							 // of the sprite.
							 GameState.gems.addElement(new Gem(this.type - 1, this.sprite.x + this.sprite.getWidth() / 2, this.sprite.y + this.sprite.getHeight()));
						 }
						 else 
						 {
							 GameState.gems.addElement(new Gem(this.type, this.sprite.x + this.sprite.getWidth() / 2, this.sprite.y + this.sprite.getHeight()));
						 }
						 --this.burstGemsLeft;
						 // When the last burst shot is fired, GameState.burstMode scales health: mode 4
						 // leaves 70% (100 becomes 70), mode 5 leaves 40% (100 becomes 40), and
						 // mode 6 leaves 0. The mode is then cleared for everyone.
						 if (this.burstGemsLeft <= 0) 
						 {
							 if (GameState.burstMode == 4) {
								 this.health = this.health * 7 / 10;
			                }
							 else if (GameState.burstMode == 5) 
							 {
			                    this.health = this.health * 4 / 10;
			                }
							 else if (GameState.burstMode == 6) 
							 {
			                	this.health = 0;
			                }
							 GameState.burstMode = 0;
						 }
					 }
				 }
				 else if (this.nextFireDelay < this.fireDelay) {
					 // The & operators evaluate every test; a lastFireTime of 0 means the fire
					 // clock is idle, so nothing fires.
					 if (this.lastFireTime != 0 & GameUtil.now() - this.lastFireTime >= this.nextFireDelay & this.health > 0 & this.type != 22) 
					 {
						 // Type 24 drops the gems of type 23.
						 if (this.type == 24) 
						 {
			                 GameState.gems.addElement(new Gem(this.type - 1, this.sprite.x + this.sprite.getWidth() / 2, this.sprite.y + this.sprite.getHeight()));
			             }
						 else 
						 {
							 GameState.gems.addElement(new Gem(this.type, this.sprite.x + this.sprite.getWidth() / 2, this.sprite.y + this.sprite.getHeight()));
		                 }
		                 this.nextFireDelay = this.fireDelay;
		                 this.lastFireTime = GameUtil.now();
		             }
		             else if (this.lastFireTime != 0 & GameUtil.now() - this.lastFireTime >= this.nextFireDelay & this.health > 0) {
		                 GameState.gems.addElement(new Gem(this.type, this.sprite.x + this.sprite.getWidth() / 2, this.sprite.y + this.sprite.getHeight()));
		                 this.lastFireTime = GameUtil.now();
		                 this.nextFireDelay = this.fireDelay;
		             }
		         }
		         else if (this.lastFireTime != 0 & GameUtil.now() - this.lastFireTime >= this.fireDelay & this.health > 0 & this.type != 22) {
		             if (this.type == 24) {
		                 GameState.gems.addElement(new Gem(this.type - 1, this.sprite.x + this.sprite.getWidth() / 2, this.sprite.y + this.sprite.getHeight()));
		             }
		             else {
		                 GameState.gems.addElement(new Gem(this.type, this.sprite.x + this.sprite.getWidth() / 2, this.sprite.y + this.sprite.getHeight()));
		             }
		             this.lastFireTime = GameUtil.now();
		         }
		         else if (this.lastFireTime != 0 & GameUtil.now() - this.lastFireTime >= this.fireDelay & this.health > 0) {
		             GameState.gems.addElement(new Gem(this.type, this.sprite.x + this.sprite.getWidth() / 2, this.sprite.y + this.sprite.getHeight()));
		             this.lastFireTime = GameUtil.now();
		         }
		     }
		     // without health the fish fades out
		     if (this.health <= 0 & !this.alwaysActive) {
		         // Below 480 fadeTime gathers the fade clock's elapsed time, exactly 480 starts
		         // the fade, 480 to 499 continues it, and 500 or more sets finished. E.g. 470 plus
		         // a delta of 30 gives 480, and the next call starts the fade and adds its own
		         // delta.
		         if (this.fadeTime < 480) {
		             // Stops at 480, so a delta of several seconds can't step over the fade's start.
		             this.fadeTime = Math.min(480, this.fadeTime + this.getFadeDelta());
		         }
		         else if (this.fadeTime == 480) {
		             this.fadingOut = true;
		             this.sprite.setSequence(12);
		             // deathSprite is null for types 22 and 23, which never load it.
		             this.sprite.setAttached(this.deathSprite, 0);
		             this.fadeTime += this.getFadeDelta();
		         }
		         else if (this.fadeTime < 500) {
		             this.fadeTime += this.getFadeDelta();
		         }
		         else if (this.fadeTime >= 500) {
		             // The call that pushes fadeTime to 500 or more does not set finished; the
		             // next call does.
		             this.finished = true;
		         }
		     }
		     // Types 22 and 23 neither drain nor run the death step.
		     if (this.type != 22 & this.type != 23) {
		         if (this.health > 0) {
		             // Drain is the move clock's elapsed time times the type's rate, e.g. 40 units
		             // at rate 2 take off 80; health may drop below 0 here.
		             this.health -= this.getMoveDelta() * this.drainRates[this.type];
		         }
		         // Runs once per death: the dead flag blocks repeats until heal clears it.
		         // lastFadeTime starts the fade clock here.
		         if (this.getCurrentHealth() <= 0 & !this.dead) {
		             this.lastFadeTime = GameUtil.now();
		             // Clamps a drained health below 0 back to 0.
		             this.health = 0;
		             // A fire clock at 0 means there is no shot timing to keep.
		             if (this.lastFireTime != 0) {
		                 // Keeps the unspent part of the shot delay; with fireDelay 5000 and
		                 // 2000 since the last shot, nextFireDelay becomes 3000 and the first shot
		                 // after a heal uses it.
		                 this.nextFireDelay = this.fireDelay - (GameUtil.now() - this.lastFireTime);
		             }
		             this.dead = true;
		             // Facing left shows dead sequence 9, otherwise 6.
		             if (this.facingLeft) {
		                 this.sprite.setSequence(9);
		                 return;
		             }
		             this.sprite.setSequence(6);
		         }
		     }
		 }
	}
    
    public final int getX() {
        return this.sprite.x;
    }
    
    public final int getY() {
        return this.sprite.y;
    }
    
    /**
     * Counts down from fireDelay from the last shot; it goes negative once the delay has
     * passed.
     */
    public final int getFireCountdown() {
        return this.fireDelay - (GameUtil.now() - this.lastFireTime);
    }
    
    /**
     * Returns health less the drain since the move clock's last read, floored at 0; health 0 or
     * below returns 0 without touching the clock. It resets the move clock but does not store the
     * result, so that interval is not charged to health unless the caller stores it, as heal does.
     * E.g. health 100, 30 units elapsed, rate 2: returns 40.
     */
    public final int getCurrentHealth() {
        int current = 0;
        if (this.health > 0 && (current = this.health - this.getMoveDelta() * this.drainRates[this.type]) <= 0) {
            current = 0;
        }
        return current;
    }
    
    public final boolean hitTest(final Food food) {
        // Only the food's top-left point is tested, inside the sprite's bounds with the edges
        // included. A miss clears hit, but a hit animation already running still plays to its end.
        if (food.sprite.getX() >= this.sprite.x && food.sprite.getX() <= this.sprite.x + this.sprite.getWidth() && food.sprite.getY() >= this.sprite.y && food.sprite.getY() <= this.sprite.y + this.sprite.getHeight()) {
            if (!this.fadingOut) {
                this.hit = true;
            }
            return true;
        }
        this.hit = false;
        return false;
    }
    
    /**
     * A creature whose current health is 0 restarts its clocks and fade and clears dead first. n
     * 1, 2 and 3 add 20, 40 and 100, capped at maxHealth, and any other n adds nothing; e.g.
     * health 0, n 2, maxHealth 100 gives 40.
     */
    public final void heal(final int n) {
        if (this.getCurrentHealth() <= 0) {
            this.timerMark = GameUtil.now();
            this.lastFireTime = GameUtil.now();
            this.lastMoveTime = GameUtil.now();
            this.fadeTime = 0;
            this.dead = false;
        }
        // Folds the drain so far into health before adding; for a revived creature this is 0.
        this.health = this.getCurrentHealth();
        switch (n) {
            case 1: {
                this.health += 20;
                if (this.health >= this.maxHealth) {
                    this.health = this.maxHealth;
                    break;
                }
                break;
            }
            case 2: {
                this.health += 40;
                if (this.health >= this.maxHealth) {
                    this.health = this.maxHealth;
                    break;
                }
                break;
            }
            case 3: {
                this.health += 100;
                if (this.health >= this.maxHealth) {
                    this.health = this.maxHealth;
                    break;
                }
                break;
            }
        }
        // Applies the drain since the read above, which covers only the time spent inside this
        // method.
        this.health = this.getCurrentHealth();
    }
    
    /**
     * Returns the time since the last read and resets the clock, so paint's drain and
     * getCurrentHealth share and consume one interval; a clock at 0 gives 0 and stays stopped.
     */
    private int getMoveDelta() {
        int n = 0;
        if (this.lastMoveTime != 0) {
            n = GameUtil.now() - this.lastMoveTime;
            this.lastMoveTime = GameUtil.now();
        }
        return n;
    }
    
    /**
     * Same scheme for the fade clock, read only by the fade stages in paint.
     */
    private int getFadeDelta() {
        int n = 0;
        if (this.lastFadeTime != 0) {
            n = GameUtil.now() - this.lastFadeTime;
            this.lastFadeTime = GameUtil.now();
        }
        return n;
    }
}
