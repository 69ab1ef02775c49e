/*
 * Reads a tiled map from a resource into a MIDP TiledLayer and draws it at the position the caller
 * gives.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * A map of tiles read from a data file, in DataInputStream order: the path of its tile image
 * (UTF), the tile width and height, the columns and rows, then each row's cells (0 is empty,
 * tiles count from 1).
 */
public final class TileMap {
	public TiledLayer layer;

	/**
	 * width and height are the view that the map is drawn in; the map keeps its own size. Returns
	 * null when the file or its image can't be read.
	 */
	public static TileMap load(String name, String dir, int width, int height) {
		try {
			DataInputStream in = new DataInputStream(TileMap.class.getResourceAsStream(dir + name));
			Image image = Image.createImage(in.readUTF());
			int tileWidth = in.readInt();
			int tileHeight = in.readInt();
			int columns = in.readInt();
			int rows = in.readInt();
			TileMap map = new TileMap();
			// Columns and rows are passed in the order TiledLayer takes them; a 3 by 2 map then
			// reads six cell ints, row by row and left to right.
			map.layer = new TiledLayer(columns, rows, image, tileWidth, tileHeight);
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					map.layer.setCell(column, row, in.readInt());
				}
			}
			in.close();
			return map;
		} catch (IOException e) {
			System.err.println("can't read map " + dir + name);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Draws the map with its top-left corner at (x, y). The callers pass their frame time; still
	 * tiles don't use it.
	 */
	public void paint(Graphics g, int x, int y, long frameTime) {
		// The position is set on every paint, so the layer keeps only where it was last drawn.
		layer.setPosition(x, y);
		layer.paint(g);
	}
}
