/*
 * A borderless, transparent grid button built from a PNG resource, which toggles a flag when a
 * right-click is released over it. Placing a flag shows the flag image as the disabled icon and
 * disables the button so left clicks no longer act; removing it re-enables the button and restores
 * the up icon. In both cases Game.updateFlagi is called afterwards.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import marcin.saper.Main;
import marcin.saper.panel.Game;

public class MySapButton extends MyButton {

	private boolean flag = false;

	public MySapButton(String path) {
		super(new ImageIcon(Main.class.getResource("/" + path + ".png")).getImage());
		applySapChanges();

		addMouseListener(new MouseAdapter() {
			// Set on enter or press and cleared on exit or release, so a right-click counts only
			// if the mouse is still over the button when it is released.
			boolean pressed = false;

			public void mouseEntered(final MouseEvent e) {
				pressed = true;
			}

			public void mouseExited(final MouseEvent e) {
				pressed = false;
			}

			public void mousePressed(final MouseEvent e) {
				getModel().setArmed(true);
				getModel().setPressed(true);
				pressed = true;
			}

			public void mouseReleased(final MouseEvent e) {
				getModel().setArmed(false);
				getModel().setPressed(false);
				if (pressed && SwingUtilities.isRightMouseButton(e)) {
					if (flag) {
						flag = false;
						setText("");
						setEnabled(true);
						changeIcon("up");
						Game.updateFlagi();
					} else if (!flag && isEnabled()) {
						flag = true;
						changeDisabledIcon("flag");
						setEnabled(false);
						Game.updateFlagi();
					}
				}
				pressed = false;
			}
		});
	}

	public void setColor(int r, int g, int b) {
		setBackground(new Color(r, g, b));
	}

	private void applySapChanges() {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setOpaque(false);
		setFocusPainted(false);
		setFont(new Font("Monospaced", Font.PLAIN, 24));
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
