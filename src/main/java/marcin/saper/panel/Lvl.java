/*
 * Builds the level-selection screen: a hidden, transparent panel holding the three difficulty
 * buttons in a transparent row. getPanel builds a fresh panel on each call and stores it, while
 * getOldPanel returns the last one built, or null before the first getPanel.
 */
package marcin.saper.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import marcin.saper.buttons.Latwy;
import marcin.saper.buttons.Sredni;
import marcin.saper.buttons.Trudny;

public class Lvl {

	private static class Generate {

		public static JPanel generate() {

			JPanel panel = new JPanel();
			// Starts hidden; a caller must make it visible.
			panel.setVisible(false);
			panel.setOpaque(false);
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			JPanel buttons = new JPanel();
			buttons.add(new Latwy(), gbc);
			buttons.add(new Sredni(), gbc);
			buttons.add(new Trudny(), gbc);
			buttons.setOpaque(false);
			panel.add(buttons, gbc);
			

			return panel;
		}

	}

	private static JPanel panel;

	public static JPanel getPanel() {
		panel = Generate.generate();
		return panel;
	}

	public static JPanel getOldPanel() {
		return panel;
	}
}
