/*
 * Plays the game from a JUnit thread through its real Swing components. Every read or change of a
 * component goes through edt, and each wait either polls on the event thread with until or queues
 * a marker task on Main.timer and waits for it to run. Helpers find buttons by their text under
 * the frame's single screen, send mouse events, and judge a cell by the colour at the centre of
 * its painted icon. Jobs tests click through the menus as a player does, while Rules tests call
 * Game's static methods directly. The exit test runs in a child JVM because clicking exit ends the
 * process.
 */
package marcin.saper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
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
		// Read before Main.main runs, so the wait below can tell the new frame from the old one.
		MyFrame old = Main.getFrame();
		if (old != null) {
			// Lets any uncovering still spreading from the previous test finish before its window
			// goes.
			settle();
			edt(old::dispose);
		}
		// The pointer of the virtual display would hover the button the window opens under.
		new Robot().mouseMove(0, 0);
		// The level is set before reload so that the board it builds has the level 1 size, which
		// is 9 rows and 10 mines according to the level test.
		Game.setLvl(1);
		Game.reload();
		Main.main(new String[0]);
		// Main.getFrame keeps returning the old frame until the invokeLater task has run, so the
		// wait needs both checks.
		until(() -> Main.getFrame() != old && Main.getFrame().isShowing());
	}

	@Nested
	class Jobs {

		@Test
		void startShowsTheMenuOnYellow() throws Exception {
			assertMenuShows();
			assertEquals(new Dimension(650, 700), Main.getFrame().getSize());
			// The yellow is (247, 255, 104).
			assertEquals(new Color(247, 255, 104), Main.getFrame().getContentPane().getBackground());
		}

		@Test
		void hoverShowsKlikAndExitPutsTheButtonBack() throws Exception {
			for (String name : new String[] { "Graj", "Wyjście" }) {
				MyButton b = button(name);
				Color own = b.getBackground();
				edt(() -> mouse(b, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON));
				assertEquals("Klik!", b.getText());
				// brightness sums the channels, so the yellow background above scores 247 + 255 +
				// 104 = 606, and the hover colour must score higher.
				assertTrue(brightness(b.getBackground()) > brightness(own), name);
				assertEquals(new Dimension(200, 250), b.getSize());
				edt(() -> mouse(b, MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON));
				assertEquals(name, b.getText());
				assertEquals(own, b.getBackground());
				assertEquals(new Dimension(200, 200), b.getSize());
			}
		}

		@Test
		void levelsGoBackToTheMenuAndSetTheNextBoard() throws Exception {
			click("Trudność");
			assertEquals(Arrays.asList("Łatwy", "Średni", "Trudny"), buttonTexts());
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
			// Cell [15][15] is the last one on a 16 by 16 board, so the board is ready once it is
			// showing with a real width.
			until(() -> Game.przyc[15][15].isShowing() && Game.przyc[15][15].getWidth() > 0);
			assertEquals(16, Game.przyc.length);
			assertEquals("40", counter());
			// 16 × 16 = 256 cells.
			assertEquals(256, find(screen(), Sap.class).size());
			for (Sap s : cells())
				assertTrue(shows(s, "up"));
		}

		@Test
		void firstClickIsSafeAndZerosOpenTheirNeighbours() throws Exception {
			click("Graj");
			firstClick();
			assertEquals(10, mines());
			int open = 0;
			for (Sap s : cells()) {
				if (!s.isOdkryty()) {
					assertTrue(shows(s, "up"));
					continue;
				}
				open++;
				int around = minesAround(s);
				assertEquals(around, s.getNumber());
				// A cell with no mines around it shows the icon named down, and any other cell
				// shows the icon named by its count, such as 3.
				assertTrue(shows(s, around == 0 ? "down" : around + ""));
				for (Sap n : neighbours(s))
					assertTrue(around != 0 || n.isOdkryty());
			}
			// The middle cell plus its 8 neighbours, all of which firstClick checks, make at least
			// 9.
			assertTrue(open >= 9);
		}

		@Test
		void rightClickFlagsAndUnflags() throws Exception {
			click("Graj");
			Sap a = Game.przyc[0][0];
			edt(() -> rightClick(a));
			assertTrue(a.isFlag() && shows(a, "flag"));
			// The counter starts at the mine count of 10 and drops by one for each flag.
			assertEquals("9", counter());
			edt(() -> rightClick(Game.przyc[8][8]));
			assertEquals("8", counter());
			// A flagged cell stays covered when it is clicked.
			edt(a::doClick);
			assertFalse(a.isOdkryty());
			edt(() -> rightClick(a));
			assertFalse(a.isFlag());
			assertTrue(a.isEnabled() && shows(a, "up"));
			assertEquals("9", counter());
		}

		@Test
		void aMineShowsEveryMineThenPrzegrales() throws Exception {
			click("Graj");
			List<Sap> board = lose();
			until(() -> board.stream().allMatch(s -> !s.isEnabled() && (s.getNumber() != 9 || shows(s, "mine"))));
			assertResult("Przegrałeś!");
		}

		@Test
		void uncoveringEverySafeCellWins() throws Exception {
			click("Graj");
			firstClick();
			List<Sap> board = cells();
			List<Sap> left = new ArrayList<>();
			Sap last = null;
			for (Sap s : board)
				if (s.getNumber() != 9 && !s.isOdkryty()) {
					left.add(s);
					// A cell next to no covered 0 is uncovered only by its own click.
					if (neighbours(s).stream().allMatch(n -> n.getNumber() != 0 || n.isOdkryty()))
						last = s;
				}
			// If every remaining cell borders a covered 0, last stays null, and removing null
			// leaves the list unchanged.
			left.remove(last);
			for (Sap s : left) {
				edt(s::doClick);
				settle();
			}
			if (last != null) {
				// One safe cell still covered: no win, even after the first WinTask would have run.
				waitTimer(600);
				assertFalse(shows(board.get(0), "end"));
				assertSame(board.get(0), Game.przyc[0][0]);
				edt(last::doClick);
			}
			// Won: a mine clicked before its end icon shows changes nothing.
			Sap mine = board.stream().filter(s -> s.getNumber() == 9).reduce((a, b) -> b).get();
			edt(mine::doClick);
			assertFalse(mine.isOdkryty());
			until(() -> board.stream().allMatch(s -> shows(s, "end")));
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
			assertEquals(0, mines());
			firstClick();
			assertEquals(10, mines());
		}

		@Test
		void wyjscieEndsTheProgramWithStatusOne() throws Exception {
			// Starts the same java binary with the same class path, and inheritIO shows the
			// child's output in the test log.
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ClickWyjscie.class.getName())
					.inheritIO().start();
			try {
				assertTrue(p.waitFor(30, TimeUnit.SECONDS));
				assertEquals(1, p.exitValue());
			} finally {
				// Kills the child if it is still running after a timeout or a failed check.
				p.destroyForcibly();
			}
		}
	}

	@Nested
	class Rules {

		@Test
		void minesAreLaidOnlyOnTheFirstUncoverAndNoneAroundIt() throws Exception {
			// Level 3 is the 99-mine board, and reload here builds a board with no mines yet.
			Game.setLvl(3);
			Game.reload();
			assertEquals(0, mines());
			// Runs on the event thread because laying the mines changes components.
			edt(() -> Game.pierwszeOdkryj(10, 10));
			settle();
			assertEquals(99, mines());
			assertEquals(0, Game.przyc[10][10].getNumber());
			assertTrue(neighbours(Game.przyc[10][10]).stream().allMatch(n -> n.getNumber() != 9));
			List<Integer> laid = cells().stream().map(Sap::getNumber).collect(Collectors.toList());
			// A second first-uncover must not lay the mines again, so every number stays as it
			// was.
			edt(() -> Game.pierwszeOdkryj(0, 0));
			assertEquals(laid, cells().stream().map(Sap::getNumber).collect(Collectors.toList()));
		}

		@Test
		void everyNumberCountsTheNeighbouringMines() {
			// The fresh board has no mines, so only these six exist. Cell [1][0] touches [0][0]
			// and [0][1] but not [1][1], [2][0] or [2][1], which gives the 2 checked below.
			int[][] mines = { { 0, 0 }, { 0, 1 }, { 4, 4 }, { 3, 5 }, { 8, 8 }, { 8, 0 } };
			for (int[] m : mines)
				Game.przyc[m[0]][m[1]].setNumber(9);
			Game.reloadNumbers();
			assertEquals(mines.length, mines());
			for (Sap s : cells())
				if (s.getNumber() != 9)
					assertEquals(minesAround(s), s.getNumber(), s.getXX() + "," + s.getYY());
			assertEquals(2, Game.przyc[1][0].getNumber());
		}

		@Test
		void counterGoesBelowZeroWithMoreFlagsThanMines() throws Exception {
			click("Graj");
			edt(() -> {
				// Eleven flags on a 10-mine board give 10 − 11 = −1.
				cells().subList(0, 11).forEach(s -> s.setFlag(true));
				Game.updateFlagi();
			});
			assertEquals("-1", counter());
		}

		@Test
		void otherLevelNumbersLeaveTheSizeAlone() {
			// Level 2 sets 16 rows and 40 mines, and the out-of-range 0 and 4 must leave those
			// values as they are.
			Game.setLvl(2);
			Game.setLvl(0);
			Game.setLvl(4);
			assertEquals(16, Game.row);
			assertEquals(40, Game.ilosc_min);
		}

		@Test
		void reloadPutsTheButtonsOwnLookBack() throws Exception {
			MyButton b = button("Trudność");
			Color own = b.getBackground();
			Color font = b.getForeground();
			edt(() -> {
				// The hover is done first so that reload has a changed look to undo.
				mouse(b, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON);
				b.reload();
			});
			assertEquals("Trudność", b.getText());
			assertEquals(own, b.getBackground());
			assertEquals(font, b.getForeground());
			assertEquals(new Dimension(200, 200), b.getSize());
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

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the Swing event thread and waits for it. */
	static void edt(Step step) throws Exception {
		// invokeAndWait takes a Runnable, which cannot throw checked exceptions, so they are held
		// in this array and rethrown on the calling thread.
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	static void until(Callable<Boolean> condition) throws Exception {
		// The condition is polled every 20 ms on the event thread, and the wait fails after 15
		// seconds.
		long end = System.currentTimeMillis() + 15000;
		boolean[] met = new boolean[1];
		while (true) {
			edt(() -> met[0] = condition.call());
			if (met[0])
				return;
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	/** Waits until a task scheduled now on Main.timer has run, so every earlier one has too. */
	static void waitTimer(long delay) throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		// java.util.Timer runs its tasks one at a time in order of their due time, so when this
		// task runs, every task due earlier has finished.
		Main.timer.schedule(new TimerTask() {
			public void run() {
				ran.countDown();
			}
		}, delay);
		assertTrue(ran.await(15, TimeUnit.SECONDS));
	}

	/** Waits until the uncovering started on the board has spread as far as it goes. */
	static void settle() throws Exception {
		long before;
		do {
			// Each pass waits one 30 ms timer tick and stops when the count of uncovered cells did
			// not change during that tick.
			before = cells().stream().filter(Sap::isOdkryty).count();
			waitTimer(30);
		} while (cells().stream().filter(Sap::isOdkryty).count() != before);
	}

	static List<Sap> cells() {
		List<Sap> all = new ArrayList<>();
		// When there is no board the list is empty. Otherwise the cells come column by column,
		// which later tests rely on for ordering.
		if (Game.przyc != null)
			for (Sap[] column : Game.przyc)
				all.addAll(Arrays.asList(column));
		return all;
	}

	/** The one screen in the frame, or null while it holds more or none. */
	static Component screen() {
		Container pane = Main.getFrame().getContentPane();
		// Returns null while screens are being swapped, so the callers that poll with until simply
		// try again.
		return pane.getComponentCount() == 1 ? pane.getComponent(0) : null;
	}

	/**
	 * The search is depth-first and visits a parent before its children, so buttonTexts lists
	 * buttons in layout order, which the list comparisons rely on.
	 */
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
		return find(screen(), MyButton.class).stream().map(MyButton::getText).collect(Collectors.toList());
	}

	static MyButton button(String text) {
		for (MyButton b : find(screen(), MyButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError(text + " not on screen: " + buttonTexts());
	}

	static void click(String text) throws Exception {
		// Screens change after a click has been handled, so the click waits until the button's
		// text appears.
		until(() -> buttonTexts().contains(text));
		edt(() -> button(text).doClick());
	}

	static void assertMenuShows() throws Exception {
		// The screen must also fill the content pane, which shows that layout has finished.
		until(() -> buttonTexts().equals(Arrays.asList("Graj", "Trudność", "Wyjście")) && button("Graj").isShowing()
				&& screen().getSize().equals(Main.getFrame().getContentPane().getSize()));
	}

	static void assertResult(String text) throws Exception {
		until(() -> buttonTexts().contains("Restart") && screen().isShowing());
		// The first label on the result screen holds the outcome text.
		assertEquals(text, find(screen(), JLabel.class).get(0).getText());
		assertEquals(Arrays.asList("Restart", "Wyjście"), buttonTexts());
	}

	static String counter() {
		// The first label in the panel that Game.getOldPanel returns holds the count of mines
		// left.
		return find(Game.getOldPanel(), JLabel.class).get(0).getText();
	}

	static void mouse(Component c, int id, int button) {
		// A right click carries BUTTON3_DOWN_MASK so that listeners reading the modifiers see the
		// right button. Every event lands at (5, 5) with a click count of 1.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, 5, 5, 1, false, button));
	}

	static void rightClick(Component c) {
		mouse(c, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3);
		mouse(c, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3);
	}

	/** Uncovers the middle cell of a new board and checks that it and its 3x3 hold no mine. */
	static void firstClick() throws Exception {
		// [4][4] is the centre of the 9 by 9 board.
		Sap middle = Game.przyc[4][4];
		edt(middle::doClick);
		settle();
		assertTrue(middle.isOdkryty());
		for (Sap n : neighbours(middle))
			assertTrue(n.isOdkryty() && n.getNumber() != 9);
	}

	/** Makes the safe first click, then clicks a mine; returns the board played. */
	static List<Sap> lose() throws Exception {
		firstClick();
		List<Sap> board = cells();
		// Takes the first mine in column order.
		Sap mine = board.stream().filter(s -> s.getNumber() == 9).findFirst().get();
		edt(mine::doClick);
		assertTrue(mine.isOdkryty() && Game.endGame);
		return board;
	}

	static long mines() {
		return cells().stream().filter(s -> s.getNumber() == 9).count();
	}

	static List<Sap> neighbours(Sap s) {
		// Neighbours are cells at most one step away on both axes, which means 8 inside the board,
		// 5 on an edge and 3 in a corner.
		return cells().stream().filter(n -> n != s && Math.abs(n.getXX() - s.getXX()) <= 1 && Math.abs(n.getYY() - s.getYY()) <= 1)
				.collect(Collectors.toList());
	}

	static int minesAround(Sap s) {
		return (int) neighbours(s).stream().filter(n -> n.getNumber() == 9).count();
	}

	static int brightness(Color c) {
		return c.getRed() + c.getGreen() + c.getBlue();
	}

	/** The flat colour of each placeholder icon, read once. */
	static final Map<String, Integer> COLOURS = new ConcurrentHashMap<>();

	/** Whether the cell shows the placeholder icon of that name, as a player sees it. */
	static boolean shows(MyButton b, String name) {
		// A disabled cell paints its disabled icon, so that is the icon checked.
		Icon icon = b.isEnabled() ? b.getIcon() : b.getDisabledIcon();
		BufferedImage seen = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = seen.getGraphics();
		icon.paintIcon(b, g, 0, 0);
		g.dispose();
		// Only the centre pixel is compared with the resource's top-left pixel, which holds as
		// long as each icon is a single flat colour. Each resource is read once per name and then
		// cached.
		return seen.getRGB(seen.getWidth() / 2, seen.getHeight() / 2) == COLOURS.computeIfAbsent(name, n -> {
			try {
				return ImageIO.read(Main.class.getResource("/" + n + ".png")).getRGB(0, 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}
}
