package core;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Gem {
	int gemType;
	int gemLevel;
	int floorY;
	int x;
	int y;
	int offsetX;
	boolean collected;
	boolean visible;
	Sprite sprite;

	public Gem(int gemType, int x, int y) {
		this.gemType = gemType;
		this.x = x;
		this.y = y;
		this.floorY = GameUtil.random(235, 255);
		loadSprite(); // 加载精灵
	}

	/**
	 * Reads one int as the gem type; x and the floor are random, and the gem lies on its floor. If
	 * the read fails, the type stays 0 and the sprite is still loaded.
	 */
	public Gem(DataInputStream dataInputStream) {
		try {
			this.gemType = dataInputStream.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.floorY = GameUtil.random(235, 255);
		this.y = this.floorY;
		this.x = GameUtil.random(10, 220);
		loadSprite(); // 加载精灵
	}

	private void loadSprite() {
		try {
			// Types below 10 are padded to two digits, so type 7 loads ts_07.png and type 12 loads
			// ts_12.png.
			if (gemType > 9) {
				sprite = new Sprite(Image.createImage("/images/gems/ts_"
						+ gemType + ".png"));
			} else {
				sprite = new Sprite(Image.createImage("/images/gems/ts_0"
						+ gemType + ".png"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
