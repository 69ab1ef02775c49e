/*
 * Holds one tool with its index and level, loading image tool_(index + 1), so index 0 loads
 * tool_1, with a collision box covering the whole sprite.
 */
package core;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tool {
	int toolIndex;
	int spare;
	int level;
	Sprite sprite;

	public Tool(int toolIndex, int level) {
		this.toolIndex = toolIndex;
		this.level = level;
		try {
			sprite = new Sprite(Image.createImage("/images/goods/tool_"
					+ (toolIndex + 1) + ".png"));
			sprite.defineCollisionRectangle(0, 0, sprite.getWidth(),
					sprite.getHeight());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
