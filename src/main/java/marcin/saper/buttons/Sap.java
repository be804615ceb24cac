/*
 * One cell of the mine grid, holding its coordinates and a number from 0 to 8 that picks an empty
 * or numbered image, or 9 for a mine. A click calls odkryj, which reveals the cell once, schedules
 * SlowOdkryw for it on Main.timer, and then either ends the game on a mine or asks Game to check
 * for a win. endGame sets the cell's final image.
 */
package marcin.saper.buttons;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import marcin.saper.Main;
import marcin.saper.other.OdkryjBomby;
import marcin.saper.other.SlowOdkryw;
import marcin.saper.panel.Game;

public class Sap extends MySapButton implements ActionListener {

	private int xx = 0;
	private int yy = 0;
	private int number = 0;

	private boolean odkryty = false;

	public Sap(int x, int y) {
		super("up");
		addActionListener(this);
		xx = x;
		yy = y;
	}

	public void actionPerformed(ActionEvent e) {
		odkryj();
	}

	public void setNumber(int i) {
		number = i;
	}

	public void endGame(boolean win) {
		// On a loss, mines show the mine image and cells never revealed get the up image; on a
		// win, every cell gets the end image.
		if (!win)
			switch (number) {
			case 9:
				changeDisabledIcon("mine");
				break;
			default:
				if (!odkryty) {
					changeDisabledIcon("up");
				}
				break;
			}
		else {
			changeDisabledIcon("end");
		}
		setFocusPainted(false);
		setEnabled(false);
	}

	public void odkryj() {
		// Once Game.endGame is set or this cell is revealed, further clicks and calls do nothing,
		// so each cell is revealed at most once.
		if (!Game.endGame && !odkryty) {
			switch (number) {
			case 0:
				changeDisabledIcon("down");
				break;
			case 1:
				changeDisabledIcon("1");
				break;
			case 2:
				changeDisabledIcon("2");
				break;
			case 3:
				changeDisabledIcon("3");
				break;
			case 4:
				changeDisabledIcon("4");
				break;
			case 5:
				changeDisabledIcon("5");
				break;
			case 6:
				changeDisabledIcon("6");
				break;
			case 7:
				changeDisabledIcon("7");
				break;
			case 8:
				changeDisabledIcon("8");
				break;
			case 9:
				changeDisabledIcon("mine");
				break;
			}
			setFlag(false);
			setColor(0, 0, 0);
			setFocusPainted(false);
			setEnabled(false);
			changeCursor(Cursor.DEFAULT_CURSOR);
			odkryty = true;
			SlowOdkryw slowOdkryw = new SlowOdkryw(xx, yy, getNumber());
			Main.timer.schedule(slowOdkryw, 10);
			// A mine sets Game.endGame at once, so other cells stop revealing, and OdkryjBomby
			// runs one second later.
			if (number == 9) {
				Game.endGame = true;
				Main.timer.schedule(new OdkryjBomby(), 1000);
			} else {
				Game.checkWin();
			}
			Game.updateFlagi();
		}
	}

	public boolean isOdkryty() {
		return odkryty;
	}

	public int getXX() {
		return xx;
	}

	public int getYY() {
		return yy;
	}

	public int getNumber() {
		return number;
	}
}
