package garrara.ui;

import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * A label for cell renderers: like DefaultTableCellRenderer, it skips the validation, repaint and
 * property change work that a label stamped onto many cells doesn't need.
 */
public class FastJLabel extends JLabel {

	/**
	 * With these emptied, the label never redraws or notifies itself. It fits only a renderer that
	 * is painted anew for each cell.
	 */
	public void validate() {
	}

	public void revalidate() {
	}

	public void repaint(long tm, int x, int y, int width, int height) {
	}

	public void repaint(Rectangle r) {
	}

	public void repaint() {
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}
}
