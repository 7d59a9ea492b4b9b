/*
 * Drives an MMView window without user input. The tests locate child components by type in its
 * content pane and send command strings straight to actionPerformed. A new view is built before
 * each test and disposed after it. The clipboard test uses the system clipboard, so these tests
 * need an environment that is not headless.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MMViewTest {

	MMView view;

	JTextArea textArea;

	@Before
	public void open() {
		view = new MMView();
		// The text area is reached through the scroll pane's viewport.
		textArea = (JTextArea) ((JScrollPane) find(JScrollPane.class)).getViewport().getView();
	}

	@After
	public void close() {
		view.dispose();
	}

	/**
	 * Looks only at direct children of the content pane and returns the first match. Throws
	 * AssertionError naming the type when none is found, which fails the test.
	 */
	Component find(Class type) {
		for (Component c : view.getContentPane().getComponents())
			if (type.isInstance(c))
				return c;
		throw new AssertionError(type);
	}

	/**
	 * For the ToolBar and StatusBar commands, the source is a check box whose selected state sets
	 * whether the bar is visible.
	 */
	void run(String cmd, Object source) {
		view.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, cmd));
	}

	String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	public void startsAsNewDocument() {
		assertEquals("MMEditor-新規文書", view.getTitle());
		assertTrue(view.isVisible());
	}

	@Test
	public void cutCopyPasteThroughClipboard() throws Exception {
		textArea.setText("abcdef");
		// Selecting 0 to 3 copies "abc". Cutting 3 to 6 then leaves "abc" in the area, and pasting
		// at the empty selection at offset 0 inserts "def" in front, giving "defabc".
		textArea.select(0, 3);
		run("Copy", view);
		assertEquals("abc", clipboard());
		textArea.select(3, 6);
		run("Cut", view);
		assertEquals("def", clipboard());
		assertEquals("abc", textArea.getText());
		textArea.select(0, 0);
		run("Paste", view);
		assertEquals("defabc", textArea.getText());
	}

	@Test
	public void hidesAndShowsBars() {
		Component toolBar = find(JToolBar.class), statusBar = find(JLabel.class);
		run("ToolBar", new JCheckBoxMenuItem("", false));
		run("StatusBar", new JCheckBoxMenuItem("", false));
		assertFalse(toolBar.isVisible());
		assertFalse(statusBar.isVisible());
		run("ToolBar", new JCheckBoxMenuItem("", true));
		run("StatusBar", new JCheckBoxMenuItem("", true));
		assertTrue(toolBar.isVisible());
		assertTrue(statusBar.isVisible());
	}

	@Test
	public void printsTextOnOnePage() {
		// Prints to an off-screen image, so no printer is needed; page index 0 must exist and
		// index 1 must not.
		java.awt.Graphics g = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).createGraphics();
		assertEquals(Printable.PAGE_EXISTS, view.print(g, new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, view.print(g, new PageFormat(), 1));
	}
}
