/*
 * Loads a frame image and its sequences from a resource, then steps and draws them. Callers pick a
 * sequence with setSequence, advance it with nextFrame, and call paint, which draws the current
 * frame and then any attached sprite on top. loop decides what happens after a sequence's last
 * frame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animated sprite read from a data file, in DataInputStream order: the path of its frame image
 * (UTF), the frame width and height, the number of sequences, then each sequence as its length
 * and its frame numbers. frameIndex is the place within the sequence that plays.
 */
public final class Sprite2 {
	public int x;
	public int y;
	public int frameIndex;
	private Sprite frames;
	private int[][] sequences;
	private int sequence;
	/** Times the sequence starts again after its last frame; -1 never stops. */
	private int loop = -1;
	private Sprite2 attached;
	private int attachedOffsetY;

	/**
	 * Returns null when the file or its image can't be read.
	 */
	public static Sprite2 load(String name, String dir) {
		try {
			DataInputStream in = new DataInputStream(Sprite2.class.getResourceAsStream(dir + name));
			Sprite2 sprite2 = new Sprite2();
			Image image = Image.createImage(in.readUTF());
			// Width, then height: the Sprite cuts the image into frames of this size, and the
			// numbers in the sequences index those frames.
			sprite2.frames = new Sprite(image, in.readInt(), in.readInt());
			sprite2.sequences = new int[in.readInt()][];
			for (int i = 0; i < sprite2.sequences.length; i++) {
				sprite2.sequences[i] = new int[in.readInt()];
				for (int j = 0; j < sprite2.sequences[i].length; j++) {
					sprite2.sequences[i][j] = in.readInt();
				}
			}
			in.close();
			return sprite2;
		} catch (IOException e) {
			System.err.println("can't read sprite " + dir + name);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The fish of the given type, 0 to 24.
	 */
	public static Sprite2 create(int type) {
		return load("fish" + type, "/newsprite/");
	}

	/**
	 * Chooses the sequence that plays, from its first frame.
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
		// Only the place is reset; loop keeps whatever count it had.
		this.frameIndex = 0;
	}

	public void nextFrame() {
		// With loop 1 and a three-frame sequence, the frames run 0, 1, 2, then back to 0 with loop
		// now 0, then 1, 2, and it holds on 2. With -1 the sequence repeats without end.
		if (++frameIndex < sequences[sequence].length) {
			return;
		}
		if (loop == 0) {
			frameIndex--;
			return;
		}
		frameIndex = 0;
		if (loop > 0) {
			loop--;
		}
	}

	public void reset() {
		frameIndex = 0;
	}

	public void setLoop(int loop) {
		this.loop = loop;
	}

	/**
	 * The attached sprite is painted over this one, offsetY lower; null detaches it.
	 */
	public void setAttached(Sprite2 sprite2, int offsetY) {
		this.attached = sprite2;
		this.attachedOffsetY = offsetY;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getWidth() {
		return frames.getWidth();
	}

	public int getHeight() {
		return frames.getHeight();
	}

	public void paint(Graphics g) {
		// The frame shown is the number stored in the sequence at frameIndex, not frameIndex
		// itself.
		frames.setFrame(sequences[sequence][frameIndex]);
		frames.setPosition(x, y);
		frames.paint(g);
		if (attached != null) {
			attached.setPosition(x, y + attachedOffsetY);
			attached.paint(g);
		}
	}
}
