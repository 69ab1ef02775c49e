/*
 * Sets up the title screen: it reads whether sound is off, queues six fish characters, and loads
 * the tile map, menu, logo and crab sprites. start then switches the logo and menu to their second
 * sequence and enters state 1 with entry 1 selected.
 */
package core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;
import unnamed.TileMap;

public final class TitleScreen {
	public MainCanvas canvas;
	public Graphics graphics;
	boolean exiting;
	int state = 0;
	int selectedEntry;
	int frame;
	int tick;
	int crabTargetX;
	int crabPause;
	boolean crabResting;
	boolean soundOff;
	Vector fish = new Vector();
	int[] soundOffSequences = { 1, 6, 3, 4, 5 };

	Sprite crab;

	TileMap titleMap;
	Sprite2 titleMenu;
	Sprite2 logo;

	public TitleScreen(MainCanvas mainCanvas, Graphics graphics) {
		this.canvas = mainCanvas;
		this.graphics = graphics;
		// A volume of zero or less marks sound as off.
		if (MainCanvas.getVolume() <= 0) {
			soundOff = true;
		}

		this.fish.addElement(new Character(0, 997, 10));

		this.fish.addElement(new Character(19, 997, 10));

		this.fish.addElement(new Character(16, 997, 10));

		this.fish.addElement(new Character(3, 997, 10));

		this.fish.addElement(new Character(15, 997, 10));

		this.fish.addElement(new Character(14, 997, 10));

		try {
			titleMap = TileMap.load("title.map", "/newsprite/", 240, 320);

			titleMenu = Sprite2.load("title_menu", "/newsprite/");
			titleMenu.setSequence(0);
			titleMenu.setPosition(0, 0);

			logo = Sprite2.load("157logo", "/newsprite/");
			logo.setSequence(0);
			logo.setPosition(0, 0);

			crab = new Sprite(Image.createImage("/images/crab.png"));
			// The crab is centred on a 240-pixel width at y 280, and its target starts equal to
			// its x.
			crab.setPosition((240 - crab.getWidth()) / 2, 280);
			crabTargetX = crab.getX();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void start() {
		this.logo.setSequence(1);
		this.titleMenu.setSequence(1);
		this.selectedEntry = 1;
		this.state = 1;
	}
}
