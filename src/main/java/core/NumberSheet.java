/*
 * Pairs one digit with the number sheet image and a fixed digit width of 56, height of 48 and
 * spacing of 40.
 */
package core;

import javax.microedition.lcdui.Image;

public final class NumberSheet {
	Image sheet;

	int digitWidth = 56;

	int digitHeight = 48;

	int digitSpacing = 40;
	int offset = 0;
	int digit;

	public NumberSheet(int digit) {
		this.digit = digit;

		this.sheet = GameUtil.loadImage("/images/num_mm2.png");
	}
}
