/*
 * Holds the minesweeper board in static fields and builds its panel: a counter of remaining flags
 * above a square grid of Sap cells. The first uncover places the bombs away from the clicked cell
 * and computes the neighbour counts. After that, uncovering a zero cell uncovers its neighbours.
 * checkWin and end schedule per-cell reveal tasks and then a RestartTask on Main.timer. reload
 * resets the state for the next round.
 */
package marcin.saper.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JPanel;

import marcin.saper.Main;
import marcin.saper.MyFrame;
import marcin.saper.buttons.Sap;
import marcin.saper.other.RestartTask;
import marcin.saper.other.WinTask;

public class Game {

	public static int row = 9;
	public static int ilosc_min = 10;

	// number of fields without a bomb that must be uncovered to win
	public static int i2w;

	public static boolean endGame = false;
	/**
	 * False until the first uncover has placed the bombs; reload clears it so each new board is
	 * mined on its first click.
	 */
	private static boolean pierwsze = false;

	public static Sap[][] przyc;

	private static JLabel counter = new JLabel();

	static Random random = new Random();

	private static class Generate {

		public static JPanel generate() {

			// On the easy level this is 9*9 - 10 = 71 fields.
			i2w = (row * row) - ilosc_min;

			counter.setText(ilosc_min + "");
			// Indexed [x][y] in the order the cells are added, so GridLayout fills each visual row
			// x from left to right with y.
			przyc = new Sap[row][row];

			JPanel all = new JPanel();
			all.setLayout(new BorderLayout());

			JPanel licznik = new JPanel();
			licznik.setLayout(new GridBagLayout());
			licznik.add(counter);
			licznik.setPreferredSize(new Dimension(MyFrame.wym - 50, 50));
			counter.setFont(new Font("Consolas", Font.BOLD, 35));
			all.add("North", licznik);
			

			JPanel panel = new JPanel();
			panel.setVisible(true);
			panel.setLayout(new GridLayout(row, row));

			for (int x = 0; x < row; x++) {
				for (int y = 0; y < row; y++) {
					Sap sp = new Sap(x, y);
					przyc[x][y] = sp;
					panel.add(sp);
				}
			}

			all.add("Center", panel);

			return all;
		}
	}

	/**
	 * Before any bombs exist, every uncover goes to pierwszeOdkryj. Afterwards only a cell
	 * numbered 0 uncovers each still-covered cell of its 3x3 area.
	 */
	public static void odkryjWiecej(int x, int y, int number){
		if (!pierwsze) {
			pierwszeOdkryj(x, y);
		} else {
			if (number == 0) {
				// out-of-board neighbours throw and are skipped
				for (int xx = x - 1; xx < x + 2; xx++) {
					for (int yy = y - 1; yy < y + 2; yy++) {
						try {
							if (!przyc[xx][yy].isOdkryty())
								przyc[xx][yy].odkryj();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
	
	public static void updateFlagi() {
		int flagi = 0;
		for (int x = 0; x < row; x++) {
			for (int y = 0; y < row; y++) {
				if (przyc[x][y].isFlag())
					flagi++;
			}
		}
		// For example, 10 mines and 3 flags shows 7; more flags than mines shows a negative
		// number.
		counter.setText((ilosc_min - flagi) + "");
	}

	/**
	 * Places ilosc_min bombs at random, moves any that fall in the 3x3 area around (x, y)
	 * elsewhere, computes the counts, then uncovers from the clicked cell.
	 */
	public static void pierwszeOdkryj(int x, int y) {
		if (!pierwsze) {
			pierwsze = true;

			// 9 marks a bomb
			for (int i = 0; i < ilosc_min; i++) {
				int xx = random.nextInt(row);
				int yy = random.nextInt(row);

				// Draws again while the cell is already a bomb, so ilosc_min distinct cells become
				// bombs.
				while (przyc[xx][yy].getNumber() == 9) {
					xx = random.nextInt(row);
					yy = random.nextInt(row);
				}
				przyc[xx][yy].setNumber(9);
			}

			// block the area around the first click and move its bombs elsewhere
			int bombs = 0;
			for (int xx = x - 1; xx < x + 2; xx++) {
				for (int yy = y - 1; yy < y + 2; yy++) {
					try {
						if (przyc[xx][yy].getNumber() == 9)
							bombs++;
						// Every area cell is set to 9, bomb or not, so the relocation loop below
						// cannot pick any of them; bombs counts only the real ones, for example 2
						// of the 9.
						przyc[xx][yy].setNumber(9);
					} catch (Exception e) {
					}
				}
			}

			for (int i = 0; i < bombs; i++) {
				int x1 = random.nextInt(row);
				int y1 = random.nextInt(row);

				while (przyc[x1][y1].getNumber() == 9) {
					x1 = random.nextInt(row);
					y1 = random.nextInt(row);
				}
				przyc[x1][y1].setNumber(9);
			}

			// Clears the area back to 0. Since none of its cells is a bomb, the clicked cell
			// counts 0 and the odkryjWiecej call below opens its neighbours.
			for (int xx = x - 1; xx < x + 2; xx++) {
				for (int yy = y - 1; yy < y + 2; yy++) {
					try {
						przyc[xx][yy].setNumber(0);
					} catch (Exception e) {
					}
				}
			}

			reloadNumbers();
			odkryjWiecej(x, y, 0);
		}
	}

	public static void checkWin() {
		int ile = 0;
		for (int xx = 0; xx < row; xx++) {
			for (int yy = 0; yy < row; yy++) {
				if (przyc[xx][yy].isOdkryty())
					ile++;
			}
		}
		// Wins when the number of uncovered cells equals i2w.
		if (ile == i2w) {
			// Won: like a mine, this stops further uncovering until the restart.
			endGame = true;
			// Reveals are staggered 10 ms apart from 500 ms. On 9x9 the last starts at 1300 ms,
			// time ends at 1310 and the restart runs at 2310 ms.
			int time = 500;
			for (int x = 0; x < row; x++) {
				for (int y = 0; y < row; y++, time += 10) {

					WinTask ts = new WinTask(x, y);
					Main.timer.schedule(ts, time);
				}
			}
			
			RestartTask task = new RestartTask(true);
			Main.timer.schedule(task, 1000 + time);
		}
	}

	public static void reloadNumbers() {

		int bombs = 0;
		for (int x = 0; x < row; x++) {
			for (int y = 0; y < row; y++) {
				bombs = 0;

				// Counts bombs in the 3x3 block including the cell itself; indices off the board
				// throw and are skipped. Bomb cells keep their 9.
				for (int xx = x - 1; xx < x + 2; xx++) {
					for (int yy = y - 1; yy < y + 2; yy++) {
						try {
							if (przyc[xx][yy].getNumber() == 9)
								bombs++;
						} catch (Exception e) {
						}
					}
				}

				if (przyc[x][y].getNumber() != 9) {
					przyc[x][y].setNumber(bombs);
				}
			}
		}
	}

	/**
	 * Shows every cell as a loss, then switches to the restart screen 2 seconds later.
	 */
	public static void end() {
		for (int x = 0; x < row; x++) {
			for (int y = 0; y < row; y++) {
				przyc[x][y].endGame(false);
			}
		}
		RestartTask ts = new RestartTask(false);
		Main.timer.schedule(ts, 2000);
	}

	/**
	 * Board panel last built by getPanel or reload; RestartTask removes it from the frame before
	 * delete clears it.
	 */
	private static JPanel panel;

	public static void reload() {
		endGame = false;
		pierwsze = false;
		panel = Generate.generate();
	}

	/**
	 * Each call builds a new board, replacing przyc and the stored panel.
	 */
	public static JPanel getPanel() {
		panel = Generate.generate();
		return panel;
	}

	public static JPanel getOldPanel() {
		return panel;
	}

	/**
	 * After this, przyc stays null until reload or getPanel builds a new board.
	 */
	public static void delete() {
		przyc = null;
		panel = null;
	}

	/**
	 * Only 1, 2 and 3 change the settings, and they apply at the next board generation. For
	 * example, level 2 gives 16*16 - 40 = 216 fields to uncover.
	 */
	public static void setLvl(int number) {
		switch (number) {
		case 1:
			row = 9;
			ilosc_min = 10;
			break;
		case 2:
			row = 16;
			ilosc_min = 40;
			break;
		case 3:
			row = 22;
			ilosc_min = 99;
			break;
		}
	}
}
