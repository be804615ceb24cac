package marcin.saper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import marcin.saper.buttons.MyButton;
import marcin.saper.buttons.Sap;
import marcin.saper.panel.Game;

/**
 * Plays the game through Main.main and the buttons found in Main.getFrame(). The game keeps its
 * state in static fields, so each test starts a new window on level 1 with a fresh board state.
 */
class SaperTest {

	@BeforeEach
	void start() throws Exception {
		MyFrame old = onEdt(Main::getFrame);
		if (old != null) {
			settle();
			onEdt(() -> {
				old.dispose();
				return null;
			});
		}
		// The pointer of the virtual display would hover the button the window opens under.
		new Robot().mouseMove(0, 0);
		Game.setLvl(1);
		Game.reload();
		Main.main(new String[0]);
		until(() -> Main.getFrame() != old && Main.getFrame().isShowing());
	}

	@Nested
	class Jobs {

		@Test
		void startShowsTheMenuOnYellow() throws Exception {
			assertMenuShows();
			onEdt(() -> {
				assertEquals(new Dimension(650, 700), Main.getFrame().getSize());
				assertEquals(new Color(247, 255, 104), Main.getFrame().getContentPane().getBackground());
				return null;
			});
		}

		@Test
		void hoverShowsKlikAndExitPutsTheButtonBack() throws Exception {
			for (String name : new String[] { "Graj", "Wyjście" }) {
				onEdt(() -> {
					MyButton b = button(name);
					Color own = b.getBackground();
					mouse(b, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON);
					assertEquals("Klik!", b.getText());
					assertTrue(brightness(b.getBackground()) > brightness(own), name);
					assertEquals(new Dimension(200, 250), b.getSize());
					mouse(b, MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON);
					assertEquals(name, b.getText());
					assertEquals(own, b.getBackground());
					assertEquals(new Dimension(200, 200), b.getSize());
					return null;
				});
			}
		}

		@Test
		void levelsGoBackToTheMenuAndSetTheNextBoard() throws Exception {
			click("Trudność");
			assertEquals(Arrays.asList("Łatwy", "Średni", "Trudny"), onEdt(() -> buttonTexts()));
			click("Trudny");
			assertMenuShows();
			assertEquals(22, Game.row);
			assertEquals(99, Game.ilosc_min);
			click("Trudność");
			click("Łatwy");
			assertMenuShows();
			assertEquals(9, Game.row);
			assertEquals(10, Game.ilosc_min);
		}

		@Test
		void grajOpensTheBoardOfTheChosenLevel() throws Exception {
			click("Trudność");
			click("Średni");
			click("Graj");
			until(() -> Game.przyc[15][15].isShowing() && Game.przyc[15][15].getWidth() > 0);
			onEdt(() -> {
				assertEquals(16, Game.przyc.length);
				assertEquals(16, Game.przyc[0].length);
				assertEquals("40", counter());
				assertEquals(256, find(screen(), Sap.class).size());
				for (Sap[] column : Game.przyc)
					for (Sap s : column)
						assertTrue(shows(s, "up"));
				return null;
			});
		}

		@Test
		void firstClickIsSafeAndZerosOpenTheirNeighbours() throws Exception {
			click("Graj");
			firstClick();
			onEdt(() -> {
				assertEquals(10, mines());
				int open = 0;
				for (int x = 0; x < 9; x++) {
					for (int y = 0; y < 9; y++) {
						Sap s = Game.przyc[x][y];
						if (!s.isOdkryty()) {
							assertTrue(shows(s, "up"));
							continue;
						}
						open++;
						int around = minesAround(x, y);
						assertEquals(around, s.getNumber());
						assertTrue(shows(s, around == 0 ? "down" : around + ""));
						for (Sap n : neighbours(x, y))
							assertTrue(around != 0 || n.isOdkryty());
					}
				}
				assertTrue(open >= 9);
				return null;
			});
		}

		@Test
		void rightClickFlagsAndUnflags() throws Exception {
			click("Graj");
			onEdt(() -> {
				Sap a = Game.przyc[0][0];
				Sap b = Game.przyc[8][8];
				rightClick(a);
				assertTrue(a.isFlag() && shows(a, "flag"));
				assertEquals("9", counter());
				rightClick(b);
				assertEquals("8", counter());
				a.doClick();
				assertFalse(a.isOdkryty());
				rightClick(a);
				assertFalse(a.isFlag());
				assertTrue(a.isEnabled() && shows(a, "up"));
				assertEquals("9", counter());
				return null;
			});
		}

		@Test
		void aMineShowsEveryMineThenPrzegrales() throws Exception {
			click("Graj");
			Sap[][] board = lose();
			until(() -> {
				for (Sap[] column : board)
					for (Sap s : column)
						if (s.isEnabled() || (s.getNumber() == 9 && !shows(s, "mine")))
							return false;
				return true;
			});
			assertResult("Przegrałeś!");
		}

		@Test
		void uncoveringEverySafeCellWins() throws Exception {
			click("Graj");
			firstClick();
			Sap[][] board = onEdt(() -> Game.przyc);
			List<Sap> left = new ArrayList<>();
			Sap last = null;
			for (Sap[] column : board)
				for (Sap s : column)
					if (s.getNumber() != 9 && !s.isOdkryty()) {
						left.add(s);
						// A cell next to no covered 0 is uncovered only by its own click.
						if (neighbours(s.getXX(), s.getYY()).stream().allMatch(n -> n.getNumber() != 0 || n.isOdkryty()))
							last = s;
					}
			left.remove(last);
			for (Sap s : left) {
				onEdt(() -> {
					s.doClick();
					return null;
				});
				settle();
			}
			if (last != null) {
				// One safe cell still covered: no win, even after the first WinTask would have run.
				waitTimer(600);
				Sap lastCell = last;
				onEdt(() -> {
					assertFalse(shows(board[0][0], "end"));
					assertSame(board, Game.przyc);
					lastCell.doClick();
					return null;
				});
			}
			until(() -> {
				for (Sap[] column : board)
					for (Sap s : column)
						if (!shows(s, "end"))
							return false;
				return true;
			});
			assertResult("Wygrałeś!");
		}

		@Test
		void restartGoesToANewMenuAndFreshMines() throws Exception {
			click("Graj");
			lose();
			assertResult("Przegrałeś!");
			click("Restart");
			assertMenuShows();
			click("Graj");
			onEdt(() -> {
				assertEquals(0, mines());
				return null;
			});
			firstClick();
			onEdt(() -> {
				assertEquals(10, mines());
				return null;
			});
		}

		@Test
		void wyjscieEndsTheProgramWithStatusOne() throws Exception {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ClickWyjscie.class.getName())
					.inheritIO().start();
			try {
				assertTrue(p.waitFor(30, TimeUnit.SECONDS));
				assertEquals(1, p.exitValue());
			} finally {
				p.destroyForcibly();
			}
		}
	}

	@Nested
	class Rules {

		@Test
		void minesAreLaidOnlyOnTheFirstUncoverAndNoneAroundIt() throws Exception {
			Game.setLvl(3);
			Game.reload();
			assertEquals(0, mines());
			onEdt(() -> {
				Game.pierwszeOdkryj(10, 10);
				return null;
			});
			settle();
			onEdt(() -> {
				assertEquals(99, mines());
				assertEquals(0, Game.przyc[10][10].getNumber());
				for (Sap n : neighbours(10, 10))
					assertNotEquals(9, n.getNumber());
				int[][] laid = numbers();
				Game.pierwszeOdkryj(0, 0);
				assertTrue(Arrays.deepEquals(laid, numbers()));
				return null;
			});
		}

		@Test
		void everyNumberCountsTheNeighbouringMines() throws Exception {
			int[][] mines = { { 0, 0 }, { 0, 1 }, { 4, 4 }, { 3, 5 }, { 8, 8 }, { 8, 0 } };
			for (int[] m : mines)
				Game.przyc[m[0]][m[1]].setNumber(9);
			Game.reloadNumbers();
			assertEquals(mines.length, mines());
			for (int x = 0; x < 9; x++)
				for (int y = 0; y < 9; y++)
					if (Game.przyc[x][y].getNumber() != 9)
						assertEquals(minesAround(x, y), Game.przyc[x][y].getNumber(), x + "," + y);
			assertEquals(2, Game.przyc[1][0].getNumber());
			assertEquals(2, Game.przyc[4][5].getNumber());
		}

		@Test
		void counterGoesBelowZeroWithMoreFlagsThanMines() throws Exception {
			click("Graj");
			onEdt(() -> {
				for (int i = 0; i < 11; i++)
					Game.przyc[i / 9][i % 9].setFlag(true);
				Game.updateFlagi();
				assertEquals("-1", counter());
				return null;
			});
		}

		@Test
		void otherLevelNumbersLeaveTheSizeAlone() {
			Game.setLvl(2);
			Game.setLvl(0);
			Game.setLvl(4);
			assertEquals(16, Game.row);
			assertEquals(40, Game.ilosc_min);
		}

		@Test
		void reloadPutsTheButtonsOwnLookBack() throws Exception {
			onEdt(() -> {
				MyButton b = button("Trudność");
				Color own = b.getBackground();
				Color font = b.getForeground();
				mouse(b, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON);
				b.reload();
				assertEquals("Trudność", b.getText());
				assertEquals(own, b.getBackground());
				assertEquals(font, b.getForeground());
				assertEquals(new Dimension(200, 200), b.getSize());
				return null;
			});
		}
	}

	/**
	 * Started in a child JVM by the Wyjście test: opens the game as a player does, in a JVM of its
	 * own, waits for the menu to be laid out and clicks Wyjście.
	 */
	public static class ClickWyjscie {
		public static void main(String[] args) throws Exception {
			Main.main(args);
			until(() -> Main.getFrame() != null);
			assertMenuShows();
			click("Wyjście");
		}
	}

	static <T> T onEdt(Callable<T> task) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!onEdt(condition)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	/** Waits until a task scheduled now on Main.timer has run, so every earlier one has too. */
	static void waitTimer(long delay) throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		Main.timer.schedule(new TimerTask() {
			public void run() {
				ran.countDown();
			}
		}, delay);
		assertTrue(ran.await(15, TimeUnit.SECONDS));
	}

	/** Waits until the uncovering started on the board has spread as far as it goes. */
	static void settle() throws Exception {
		int before;
		do {
			before = onEdt(() -> uncovered());
			waitTimer(30);
		} while (onEdt(() -> uncovered()) != before);
	}

	static int uncovered() {
		int n = 0;
		if (Game.przyc != null)
			for (Sap[] column : Game.przyc)
				for (Sap s : column)
					if (s.isOdkryty())
						n++;
		return n;
	}

	static Component screen() {
		Container pane = Main.getFrame().getContentPane();
		return ((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.CENTER);
	}

	static <T extends Component> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	static List<String> buttonTexts() {
		List<String> texts = new ArrayList<>();
		for (MyButton b : find(screen(), MyButton.class))
			texts.add(b.getText());
		return texts;
	}

	static MyButton button(String text) {
		for (MyButton b : find(screen(), MyButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError(text + " not on screen: " + buttonTexts());
	}

	static void click(String text) throws Exception {
		until(() -> buttonTexts().contains(text));
		onEdt(() -> {
			button(text).doClick();
			return null;
		});
	}

	static void assertMenuShows() throws Exception {
		until(() -> buttonTexts().equals(Arrays.asList("Graj", "Trudność", "Wyjście")) && button("Graj").isShowing()
				&& screen().getSize().equals(Main.getFrame().getContentPane().getSize()));
	}

	static void assertResult(String text) throws Exception {
		until(() -> buttonTexts().contains("Restart") && screen().isShowing());
		// RestartTask goes on to build the next board.
		waitTimer(0);
		onEdt(() -> {
			assertEquals(text, find(screen(), JLabel.class).get(0).getText());
			assertEquals(Arrays.asList("Restart", "Wyjście"), buttonTexts());
			return null;
		});
	}

	static String counter() {
		return find(Game.getOldPanel(), JLabel.class).get(0).getText();
	}

	static void mouse(Component c, int id, int button) {
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, 5, 5, 1, false, button));
	}

	static void rightClick(Component c) {
		mouse(c, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3);
		mouse(c, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3);
	}

	/** Uncovers the middle cell of a new board and checks that it and its 3x3 hold no mine. */
	static void firstClick() throws Exception {
		Sap middle = onEdt(() -> Game.przyc[4][4]);
		onEdt(() -> {
			middle.doClick();
			return null;
		});
		settle();
		onEdt(() -> {
			assertTrue(middle.isOdkryty());
			for (Sap n : neighbours(4, 4))
				assertTrue(n.isOdkryty() && n.getNumber() != 9);
			return null;
		});
	}

	/** Makes the safe first click, then clicks a mine; returns the board played. */
	static Sap[][] lose() throws Exception {
		firstClick();
		return onEdt(() -> {
			Sap[][] board = Game.przyc;
			for (Sap[] column : board)
				for (Sap s : column)
					if (s.getNumber() == 9) {
						s.doClick();
						assertTrue(s.isOdkryty() && Game.endGame);
						return board;
					}
			throw new AssertionError("no mine");
		});
	}

	static int mines() {
		int n = 0;
		for (Sap[] column : Game.przyc)
			for (Sap s : column)
				if (s.getNumber() == 9)
					n++;
		return n;
	}

	static int[][] numbers() {
		int[][] n = new int[Game.row][Game.row];
		for (int x = 0; x < Game.row; x++)
			for (int y = 0; y < Game.row; y++)
				n[x][y] = Game.przyc[x][y].getNumber();
		return n;
	}

	static List<Sap> neighbours(int x, int y) {
		List<Sap> around = new ArrayList<>();
		for (int xx = Math.max(0, x - 1); xx <= Math.min(Game.row - 1, x + 1); xx++)
			for (int yy = Math.max(0, y - 1); yy <= Math.min(Game.row - 1, y + 1); yy++)
				if (xx != x || yy != y)
					around.add(Game.przyc[xx][yy]);
		return around;
	}

	static int minesAround(int x, int y) {
		int n = 0;
		for (Sap s : neighbours(x, y))
			if (s.getNumber() == 9)
				n++;
		return n;
	}

	static int brightness(Color c) {
		return c.getRed() + c.getGreen() + c.getBlue();
	}

	/** Whether the cell shows the placeholder icon of that name, as a player sees it. */
	static boolean shows(AbstractButton b, String name) throws Exception {
		Icon icon = b.isEnabled() ? b.getIcon() : b.getDisabledIcon();
		BufferedImage seen = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = seen.getGraphics();
		icon.paintIcon(b, g, 0, 0);
		g.dispose();
		int colour = ImageIO.read(Main.class.getResource("/" + name + ".png")).getRGB(0, 0);
		return seen.getRGB(seen.getWidth() / 2, seen.getHeight() / 2) == colour;
	}
}
