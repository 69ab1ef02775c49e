/*
 * Holds one food item: its type, an x position, a sprite loaded from the type-numbered image with
 * a full-size collision box, and a random spawn delay.
 */
package core;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Food {
	int foodType;
	int spare;
	Sprite sprite;
	int posX;
	private int viewWidth = MainCanvas.viewWidth;

	int spawnDelay;

	public Food(int foodType, int posX) {
		this.foodType = foodType;
		this.posX = posX;
		try {
			sprite = new Sprite(Image.createImage("/images/food/food_"
					+ foodType + ".png"));
			sprite.defineCollisionRectangle(0, 0, sprite.getWidth(),
					sprite.getHeight());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		spawnDelay = GameUtil.random(10, this.viewWidth - 15);
	}
}
