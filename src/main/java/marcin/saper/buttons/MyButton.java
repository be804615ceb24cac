/*
 * A JButton that swaps its text, icon, background, font color and size when the mouse enters and
 * restores them when it leaves. Setters store normal and hover values in fields, and each swap
 * happens only once its hover value is set; reload reapplies the normal values. The image
 * constructor instead loads icons from PNG resources by name, scaled to a square cell whose side
 * is (MyFrame.wym - 100) / Game.row.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import marcin.saper.Main;
import marcin.saper.MyFrame;
import marcin.saper.panel.Game;

public class MyButton extends JButton {

	private Icon ic;
	/**
	 * Hover text and hover icon exclude each other: setHoverText clears ic_hover and setHoverImage
	 * clears text_hover.
	 */
	private Icon ic_hover = null;

	private String text;
	private String text_hover = null;

	private Color color = null;
	private Color color_hover = null;

	private Color font = null;
	private Color font_hover = null;

	/**
	 * Normal size; setDim replaces it, and reload and mouseExited restore it only when a hover
	 * size has been set.
	 */
	private Dimension dim = new Dimension(100, 100);
	private Dimension dim_hover = null;

	public Image imageic;

	public void setTlo(Color tlo) {
		color = tlo;
		super.setBackground(tlo);
	}

	public void setFontColor(Color before, Color hover) {
		font = before;
		font_hover = hover;
		setForeground(before);
	}

	/**
	 * Puts back the normal values in the same way mouseExited does, so it can undo a hover state
	 * without the mouse leaving.
	 */
	public void reload() {
		if (text_hover != null)
			setText(text);

		if (ic_hover != null)
			setIcon(ic);

		if (color != null && color_hover != null)
			setBackground(color);

		if (font != null)
			setForeground(font);
		// All four size setters are used so that layouts reading preferred, minimum or maximum
		// size all see the same size.
		if (dim_hover != null) {
			setPreferredSize(dim);
			setMinimumSize(dim);
			setMaximumSize(dim);
			setSize(dim);
		}
	}

	public MyButton(Image img) {
		super(new ImageIcon(img));
		changeCursor(Cursor.HAND_CURSOR);
		changeIcon("up");
	}

	public MyButton(String name) {
		super(name);
		changeCursor(Cursor.HAND_CURSOR);
		text = name;
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(final MouseEvent e) {
				if (text_hover != null)
					setText(text_hover);

				if (ic_hover != null)
					setIcon(ic_hover);

				if (color != null && color_hover != null)
					setBackground(color_hover);

				if (font != null)
					setForeground(font_hover);

				if (dim_hover != null) {
					setPreferredSize(dim_hover);
					setMinimumSize(dim_hover);
					setMaximumSize(dim_hover);
					setSize(dim_hover);
				}
			}

			public void mouseExited(final MouseEvent e) {
				if (text_hover != null)
					setText(text);

				if (ic_hover != null)
					setIcon(ic);

				if (color != null && color_hover != null)
					setBackground(color);

				if (font != null)
					setForeground(font);
				if (dim_hover != null) {
					setPreferredSize(dim);
					setMinimumSize(dim);
					setMaximumSize(dim);
					setSize(dim);
				}
			}
		});

	}

	public void setHoverImage(Image image) {
		ic_hover = new ImageIcon(image);
		text_hover = null;
	}

	public void changeIcon(String path) {
		imageic = new ImageIcon(Main.class.getResource("/" + path + ".png")).getImage();
		// Integer division: with wym 700 and 10 rows, each side is 600 / 10 = 60 pixels.
		reloadIcon((MyFrame.wym - 100) / Game.row, (MyFrame.wym - 100) / Game.row);

	}

	private void reloadIcon(int width, int height) {
		setIcon(new ImageIcon(imageic.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
	}

	/**
	 * The image is loaded once for the disabled icon and again through changeIcon for the normal
	 * one, so both states show the same picture.
	 */
	public void changeDisabledIcon(String path) {
		Image i = new ImageIcon(Main.class.getResource("/" + path + ".png")).getImage();
		changeIcon(path);
		reloadDisabledIcon(i, (MyFrame.wym - 100) / Game.row, (MyFrame.wym - 100) / Game.row);
	}

	private void reloadDisabledIcon(Image img, int width, int height) {
		setDisabledIcon(new ImageIcon(img.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
	}

	public void setHoverText(String text) {
		text_hover = text;
		ic_hover = null;
	}

	public void setHoverColor(Color colo) {
		color_hover = colo;
	}

	public void setDim(int x, int y) {
		Dimension d = new Dimension(x, y);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		setSize(d);
		dim = d;
	}
	
	public void setHoverDim(int x,int y) {
		Dimension d = new Dimension(x, y);
		dim_hover = d;
	}

	public void changeCursor(int i) {
		setCursor(new Cursor(i));
	}
}
