/*
 * Runs a Swing editor window whose text area holds a tree as tab-indented lines. Menu items and
 * toolbar buttons carry string action commands, and actionPerformed sends each one to an On*
 * handler, which uses a new FileController every time. Opening turns an .mm file into lines
 * through MmToTree. The .txt and .mm save commands ask for confirmation and then write plain text
 * or Shift_JIS XML. The shared JFileChooser keeps the last chosen file for OnSave and OnSaveMM,
 * and each handler clears the status bar before writing its own failure message there.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Also serves as its own Printable, so printFile gives this frame to the PrinterJob and print
 * draws the text area.
 */
class MMView extends JFrame implements ActionListener, Printable {
	
	private JToolBar toolBar;
	
	private JLabel statusBar;

	private JTextArea textArea;

	/**
	 * Created before the constructor body runs, so it is built under the default look and feel and
	 * has to be refreshed once the system look and feel is set.
	 */
	private JFileChooser fileChooser = new JFileChooser();

	/**
	 * Parent for the confirmation dialogs, reassigned from getContentPane each time one is shown.
	 */
	private Container cnt;

	MMView() {
		
		//LookAndFeel
		
		try {
			
			// If the system look and feel fails to load, the error is ignored and the default look
			// stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			SwingUtilities.updateComponentTreeUI(fileChooser);
			
		}
		catch(Exception ex) {
		}
		
		setTitle("MMEditor-新規文書");
		
		InitMenuBar();
		
		InitToolBar();
		
		InitStatusBar();
		
		// Must run before grabFocus below, which uses the textArea this creates. The frame's size
		// comes from setBounds rather than this preferred size, because pack is not called.
		InitTextArea(400, 500);
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		setBounds(200, 200, 450, 700);
		
		textArea.grabFocus();
		
		setVisible(true);
		
	}
	
	void InitMenuBar() {
		
		JMenuBar menuBar=new JMenuBar();
		
		getRootPane().setJMenuBar(menuBar);
		
    JMenu menuFile = new JMenu("ファイル(F)");

		menuFile.setMnemonic('F');
		
		menuBar.add(menuFile);
		
		JMenuItem menuOpen = new JMenuItem("開く(O)...");
		
		menuOpen.setMnemonic('O');
		
		// Ctrl+O opens through the "ToText" command, which is the .mm conversion in OnToText, not
		// OnOpen.
		menuOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		
		menuOpen.setActionCommand("ToText");
		
		menuOpen.addActionListener(this);
		
		menuFile.add(menuOpen);
		
		JMenuItem menuSaveAs = new JMenuItem(".txt保存(A)...");
		
		menuSaveAs.setMnemonic('A');
		
		// The .txt save is on Ctrl+W; Ctrl+S below goes to the .mm save.
		menuSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
		
		menuSaveAs.setActionCommand("SaveAs");
		
		menuSaveAs.addActionListener(this);
		
		menuFile.add(menuSaveAs);
		
		JMenuItem menuSave = new JMenuItem(".mm保存(S)");
		
		menuSave.setMnemonic('S');
		
		menuSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		
		menuSave.setActionCommand("ToMM");
		
		menuSave.addActionListener(this);
		
		menuFile.add(menuSave);
					
		JMenuItem menuPrint = new JMenuItem("印刷(P)...");
		
		menuPrint.setMnemonic('P');
		
		menuPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		
		menuPrint.setActionCommand("Print");
		
		menuPrint.addActionListener(this);
		
		menuFile.add(menuPrint);
		
		JMenuItem menuExit = new JMenuItem("終了(X)");
		
		menuExit.setMnemonic('X');
		
		menuExit.setActionCommand("Exit");
		
		menuExit.addActionListener(this);
		
		menuFile.add(menuExit);

		JMenu menuEdit=new JMenu("編集(E)");
		
		menuEdit.setMnemonic('E');
		
		menuBar.add(menuEdit);
		
		JMenuItem menuCut = new JMenuItem("切り取り(T)");
		
		menuCut.setMnemonic('T');
		
		menuCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		
		menuCut.setActionCommand("Cut");
	
		menuCut.addActionListener(this);
		
		menuEdit.add(menuCut);
		
		JMenuItem menuCopy = new JMenuItem("コピー(C)");
		
		menuCopy.setMnemonic('C');
		
		menuCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		
		menuCopy.setActionCommand("Copy");

		menuCopy.addActionListener(this);
		
		menuEdit.add(menuCopy);
		
		JMenuItem menuPaste = new JMenuItem("貼り付け(P)");
		
		menuPaste.setMnemonic('P');
		
		menuPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		
		menuPaste.setActionCommand("Paste");

		menuPaste.addActionListener(this);
		
		menuEdit.add(menuPaste);
		
		JMenu menuView = new JMenu("表示(V)");
		
		menuView.setMnemonic('V');
		
		menuBar.add(menuView);
		
		// Both check items start checked to match the visible bars, and actionPerformed reads
		// their state from the event source.
		JCheckBoxMenuItem menuToolBar = new JCheckBoxMenuItem("ツールバー(T)", true);
		
		menuToolBar.setMnemonic('T');
		
		menuToolBar.setActionCommand("ToolBar");
		
		menuToolBar.addActionListener(this);
		
		menuView.add(menuToolBar);
		
		JCheckBoxMenuItem menuStatusBar = new JCheckBoxMenuItem("ステータスバー(S)", true);
		
		menuStatusBar.setMnemonic('S');
		
		menuStatusBar.setActionCommand("StatusBar");
		
		menuStatusBar.addActionListener(this);
		
		menuView.add(menuStatusBar);

	}
	
	void InitToolBar() {
		
		toolBar = new JToolBar();
		
		toolBar.setFloatable(false);
		
		//Start Button
		
		JButton btnOpen = new JButton("開く");
		
		JButton btnSave = new JButton(".txt保存");
		
		JButton btnToMM = new JButton(".mm保存");

		// The buttons reuse the menu's action commands, so each button runs the same handler and
		// confirmation as its menu item.
		btnOpen.setActionCommand("ToText");
		
		btnSave.setActionCommand("SaveAs");
		
		btnToMM.setActionCommand("ToMM");

		btnOpen.addActionListener(this);
		
		btnSave.addActionListener(this);
		
		btnToMM.addActionListener(this);

		toolBar.add(btnOpen);
		
		toolBar.add(btnSave);
		
		toolBar.add(btnToMM);
		
		toolBar.addSeparator();
		
		//End Button
		
	    getContentPane().add(toolBar, BorderLayout.NORTH);
		
	}
		
	void InitStatusBar() {
		
		// A non-empty label keeps one line of height in the SOUTH region; the handlers later reset
		// it to two spaces for the same reason.
		statusBar = new JLabel("　");
		
    getContentPane().add(statusBar, BorderLayout.SOUTH);
		
	}
		
	void InitTextArea(int w, int h) {
		
		textArea = new JTextArea();
		
		textArea.setWrapStyleWord(true);
		
		textArea.setLineWrap(true);
		
		// A tab size of 2 keeps the one-tab-per-level indentation from MmToTree narrow.
		textArea.setTabSize(2);

		JScrollPane scroll = new JScrollPane(textArea);

		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		scroll.setPreferredSize(new Dimension(w, h));
		
    getContentPane().add(scroll, BorderLayout.CENTER);
		
	}
	
	/**
	 * Dispatches on the command string alone, so a new menu item or button needs both a
	 * setActionCommand value and a branch here. Commands with no matching branch do nothing.
	 */
	public void actionPerformed(ActionEvent ae) {
		
		String cmd = ae.getActionCommand();
	
		if (cmd.equals("New"))
		
			OnNew();
	
		else if (cmd.equals("Open"))
		
			OnOpen();
		
		else if (cmd.equals("Save"))
			
			OnSave();
	
		else if (cmd.equals("SaveMM"))
		
			OnSaveMM();

		else if (cmd.equals("SaveAs")) {

			cnt=this.getContentPane();

			String title1 = "確認";

			String msg1 = ".txt形式保存でよろしいですか？";

			int type1 = JOptionPane.YES_NO_OPTION;

			// Only YES continues; choosing NO or closing the dialog returns without saving.
			int re = JOptionPane.showConfirmDialog(cnt,msg1,title1,type1);

			if(re == JOptionPane.YES_OPTION) {

				OnSaveAs();}

		}

		else if (cmd.equals("Print"))
		
			printFile();
		
		else if (cmd.equals("Exit"))
		
			OnExit();
	
		else if (cmd.equals("Cut"))
		
			OnCut();
		
		else if (cmd.equals("Copy"))
		
			OnCopy();
	
		else if (cmd.equals("Paste"))
		
			OnPaste();
	
		else if (cmd.equals("ToolBar")) {
		
			// The cast depends on "ToolBar" being set only on the check box menu item. getState
			// gives the state after the click.
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)ae.getSource();
		
			OnToolBar(item.getState());
	
		}
		
		else if (cmd.equals("ToMM")) {

			cnt=this.getContentPane();

			String title1 = "確認";

			String msg1 = ".mm形式保存でよろしいですか？";

			int type1 = JOptionPane.YES_NO_OPTION;

			int re = JOptionPane.showConfirmDialog(cnt,msg1,title1,type1);

			if(re == JOptionPane.YES_OPTION) {

				OnToMM();}

		}
		
		else if (cmd.equals("ToText"))
		
			OnToText();
		
		else if (cmd.equals("StatusBar")) {
		
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)ae.getSource();
			
			OnStatusBar(item.getState());
		
		}
	
	}
	
	void OnNew() {
		
		// Clearing the selection makes the next OnSave or OnSaveMM fall back to the save dialog in
		// OnToMM.
		fileChooser.setSelectedFile(null); 
		
		setTitle("MMEditor-新規文書");
		
		textArea.setText("");
		
		statusBar.setText("  ");
		
	}
	
	void OnOpen() {
		
		statusBar.setText("  ");
		
		int returnVal = fileChooser.showOpenDialog(this);
		
		// Runs after the dialog has closed, so it sets the starting directory of the next dialog
		// to the working directory.
		fileChooser.setCurrentDirectory(new File("."));
		
		FileController fct = new FileController();
		
		try {
			
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				
				File file = fileChooser.getSelectedFile();
				
				textArea.setText("");
				
				String s = file.getAbsolutePath();
				
				setTitle("MMEditor-"+s);
				
				// Each line gets "\n" added back because ReadFromFile strips line terminators.
				for(int j = 0; j < fct.ReadFromFile(s).size(); j++) {

					textArea.append(fct.ReadFromFile(s).get(j) + "\n");

				}
			}
		}
		catch(Exception ex) {
			
			// Any failure, such as an unreadable file, only sets this message; the cleared text
			// and the new title stay as they are.
			statusBar.setText("ファイルを開けません");
			
		}
		
	}
	
	void OnSave() {
		
		statusBar.setText("  ");
		
		// With no chosen file this falls back to OnToMM's dialog and writes Shift_JIS .mm rather
		// than plain text.
		if(fileChooser.getSelectedFile() == null) {
			
			OnToMM();

		}
		else {
			
			FileController fct = new FileController();
			
			try {
				
				File file = fileChooser.getSelectedFile();
				
				String s = textArea.getText();
				
				String ss = file.getAbsolutePath();
				
				// Writes plain text to the last chosen file without asking, leaving out the "r:"
				// and "l:" lines.
				fct.saveToFile(ss, s);

			}
			catch(Exception ex) {
				
				ex.printStackTrace();
				
				statusBar.setText("ファイルを保存できません。記法を確かめて下さい。");
				
			}
		}
		
	}

	void OnSaveMM() {

		statusBar.setText("  ");

		if(fileChooser.getSelectedFile() == null) {

			OnToMM();

		}
		else {

			FileController fct = new FileController();

			try {

				File file = fileChooser.getSelectedFile();

				String s = textArea.getText();

				String ss = file.getAbsolutePath();

				// Reuses the last chosen path, so the XML overwrites the file that was last opened
				// or saved through the chooser.
				fct.saveToMMFileShiftJIS(ss, s);

			}
			catch(Exception ex) {

				ex.printStackTrace();

				statusBar.setText("ファイルを保存できません。記法を確かめて下さい。");

			}
		}

	}
	void OnSaveAs() {
		
		statusBar.setText("  ");
		
		int returnVal = fileChooser.showSaveDialog(this);
		
		fileChooser.setCurrentDirectory(new File("."));
		
		FileController fct = new FileController();
		
		try {
			
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				
				File file = fileChooser.getSelectedFile();
				
				String s = file.getAbsolutePath();
				
				String ss = textArea.getText();
				
				fct.saveToFile(s, ss);
			}
		}
		catch(Exception ex) {
			
			ex.printStackTrace();
			
			statusBar.setText("ファイルを保存できません。記法を確かめて下さい。");
			
		}
		
	}

	private void printFile() {

		PrinterJob pj = PrinterJob.getPrinterJob();

		pj.setPrintable(this);

	      try{

	          // printDialog returns false when the user cancels, and then nothing is printed.
	          if(pj.printDialog()){

	             	pj.print();

	          }

	      }catch(PrinterException pe){

	          JOptionPane.showMessageDialog(statusBar,"プリントエラー",pe.toString(),JOptionPane.ERROR_MESSAGE);

	    }

	}

	public int print(Graphics g,PageFormat format, int pageIndex) {

		// Only page index 0 exists, so the job prints one page with the text area drawn from the
		// imageable origin.
		if(pageIndex == 0) {

			Graphics2D g2D = (Graphics2D)g;

			// Without this shift the text area would be drawn from the paper's corner, inside the
			// margin the printer cannot reach.
			g2D.translate(format.getImageableX(),format.getImageableY());

			this.textArea.print(g2D);

			return PAGE_EXISTS;

		}

			return NO_SUCH_PAGE;

	}
	
	void OnExit() {
		
		System.exit(0);
		
	}
	
	void OnCut() {
		
		statusBar.setText("  ");
	
		OnCopy();
	
		// Copying first puts the selection on the clipboard before replaceRange with null deletes
		// it. With no selection, start equals end and nothing is removed.
		textArea.replaceRange(null, textArea.getSelectionStart(), textArea.getSelectionEnd());
	
	}
	
	void OnCopy() {
		
		statusBar.setText("  ");
		
		Clipboard cb = getToolkit().getSystemClipboard();
		
		StringSelection strSel = new StringSelection(textArea.getSelectedText());
		
		cb.setContents(strSel, strSel);
	
	}
	
	void OnPaste() {
		
		statusBar.setText("  ");
		
		Clipboard cb = getToolkit().getSystemClipboard();
	
		Transferable data = cb.getContents(this);
		
		// Only string content is pasted; any other clipboard content, or an error while reading
		// it, leaves the text unchanged.
		if(data != null && data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
		
			try {
				
				String str = (String)data.getTransferData(DataFlavor.stringFlavor);

				// Replaces the selection, or inserts at the caret when nothing is selected.
				textArea.replaceRange(str, textArea.getSelectionStart(), textArea.getSelectionEnd());
				
			}
			catch(Exception e) {
			}
		}
		
	}
	
	void OnToText() {
		
		statusBar.setText("  ");

		int returnVal = fileChooser.showOpenDialog(this);
		
		fileChooser.setCurrentDirectory(new File("."));
		
		FileController fct = new FileController();
		
		try {
			
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				
				File file = fileChooser.getSelectedFile();
				
				textArea.setText("");
				
				String s = file.getAbsolutePath();
				
				setTitle("MMEditor-"+s);
				
				// MmToTree catches its own parse errors and returns what it has gathered. A file
				// that cannot be parsed therefore gives an empty text area instead of the message
				// below.
				ArrayList tree = fct.ReadFromFileToTree(file);

				int m = tree.size();

				for(int j = 0; j < m; j++) {
					
					// The lines arrive already tab-indented, with "r:" and "l:" lines separating
					// the right side from the left side.
					textArea.append(tree.get(j) + "\n");
		  			
					}
				
			}
		}
		catch(Exception ex) {
			
			statusBar.setText("変換できませんでした");
			
		}
		
	}
	
	void OnToMM() {
		
		statusBar.setText("  ");
		
		int returnVal = fileChooser.showSaveDialog(this);
		
		fileChooser.setCurrentDirectory(new File("."));
		
		FileController fct = new FileController();
		
		try {
			
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				
				File file = fileChooser.getSelectedFile();
				
				String s = file.getAbsolutePath();
				
				String ss = textArea.getText();

				// saveToMMFileShiftJIS prints and swallows its transformer and parser
				// configuration errors, so this catch only sees other exceptions.
				fct.saveToMMFileShiftJIS(s, ss);
				
			}
		}
		catch(Exception ex) {
			
			ex.printStackTrace();
			
			statusBar.setText("変換できませんでした。記法を確かめて下さい。");
			
		}	
	}
	
	/**
	 * Only hides or shows the component; BorderLayout leaves no space for it while it is hidden.
	 */
	void OnToolBar(boolean b) {
		
		toolBar.setVisible(b);
		
	}
	
	void OnStatusBar(boolean b) {
		
		statusBar.setVisible(b);
		
	}
		
	public static void main(String[] argv) {
		new MMView();
	}
}
