/*
 * Base for the large menu buttons: it gives a MyButton a 400 by 400 preferred size, a dark etched
 * border and a bold 38-point font, and registers itself as its own action listener. Subclasses
 * that override actionPerformed replace the default, which calls reload to restore the non-hover
 * look.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.border.EtchedBorder;

public class MyBigButton extends MyButton implements ActionListener {

	public MyBigButton(String name) {
		super(name);
		applyBigChanges();
		addActionListener(this);
	}

	public void setColor(int r, int g, int b) {
		setBackground(new Color(r, g, b));
	}

	private void applyBigChanges() {
		// Subclasses that call setDim after this constructor replace this size, as every menu
		// button here does with 200 by 200.
		setPreferredSize(new Dimension(400, 400));
		setBorderPainted(true);
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, new Color(10, 10, 10), new Color(10, 10, 10)));
		setContentAreaFilled(false);
		setOpaque(true);
		setFocusPainted(false);
		setFont(new Font("Calibri", Font.BOLD, 38));
	}

	public void setHoverImage(Image image) {
		super.setHoverImage(image);
	}

	public void setHoverText(String text) {
		super.setHoverText(text);
	}

	public void setDim(int x, int y) {
		super.setDim(x, y);
	}

	public void setHoverDim(int x, int y) {
		super.setHoverDim(x, y);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		reload();
	}

}
