/*
 * Exercises FileController's conversions between tab-indented outline text and .mm XML through
 * files in a temporary folder. In the outline, the first line is the root, the lines after "r:"
 * are right-side nodes and the lines after "l:" are left-side nodes, with one tab per depth level
 * below those nodes. Each test writes through one save method and reads back through
 * ReadFromFileToTree or ReadFromFile. Each test reuses one controller, which checks that state
 * from an earlier read or a failed save does not leak into the next call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FileControllerTest {

	// 右に2つ（孫まで）、左に2つのノードを持つ地図
	static final String TEXT = "地図\nr:\nA\n\tA1\n\t\tA11\nB\nl:\nC\n\tC1\nD\n";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	FileController fct = new FileController();

	List<String> lines(String text) {
		return Arrays.asList(text.split("\n"));
	}

	// ノードを「TEXT/POSITION(子,...)」の形に書く
	static String shape(Element e) {
		String s = e.getAttribute("TEXT");
		if (e.hasAttribute("POSITION"))
			s += "/" + e.getAttribute("POSITION");
		String children = "";
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				children += (children.isEmpty() ? "" : ",") + shape((Element) c);
		return children.isEmpty() ? s : s + "(" + children + ")";
	}

	@Test
	public void opensMmAsText() throws Exception {
		File mm = dir.newFile("in.mm");
		// The file lists C (left) before B (right), while the expected text groups A and B under
		// r:, so reading sorts nodes by POSITION rather than by file order.
		Files.writeString(mm.toPath(), "<map version=\"0.9.0\">\n<node TEXT=\"地図\">\n"
				+ "<node TEXT=\"A\" POSITION=\"right\"><node TEXT=\"A1\"><node TEXT=\"A11\"/></node></node>\n"
				+ "<node TEXT=\"C\" POSITION=\"left\"><node TEXT=\"C1\"/></node>\n"
				+ "<node TEXT=\"B\" POSITION=\"right\"/>\n"
				+ "<node TEXT=\"D\" POSITION=\"left\"/>\n</node>\n</map>\n");
		assertEquals(lines(TEXT), fct.ReadFromFileToTree(mm));
		// 続けて開いた別の地図には前の地図の行が混ざらない
		File other = dir.newFile("other.mm");
		Files.writeString(other.toPath(), "<map><node TEXT=\"Root\"/></map>");
		// A map with only a root still yields both side markers, with nothing under either.
		assertEquals(Arrays.asList("Root", "r:", "l:"), fct.ReadFromFileToTree(other));
	}

	@Test
	public void savesTextAsMm() throws Exception {
		File mm = new File(dir.getRoot(), "out.mm");
		fct.saveToMMFileShiftJIS(mm.getPath(), TEXT);
		Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mm).getDocumentElement();
		// item(0) is the first node in document order, which is the root, so the whole tree is
		// compared at once.
		assertEquals("地図(A/right(A1(A11)),B/right,C/left(C1),D/left)",
				shape((Element) map.getElementsByTagName("node").item(0)));
		assertEquals(lines(TEXT), fct.ReadFromFileToTree(mm));
		// 根の行だけなら根だけの地図
		fct.saveToMMFileShiftJIS(mm.getPath(), "Root\n");
		assertEquals(Arrays.asList("Root", "r:", "l:"), fct.ReadFromFileToTree(mm));
	}

	@Test
	public void savesTextAsMmThroughTextToMm() throws Exception {
		File mm = new File(dir.getRoot(), "out.mm");
		fct.saveToMMFile(mm.getPath(), TEXT);
		assertEquals(lines(TEXT), fct.ReadFromFileToTree(mm));
	}

	@Test
	public void savesTextAsTxtWithoutSideLines() throws Exception {
		File txt = new File(dir.getRoot(), "out.txt");
		fct.saveToFile(txt.getPath(), TEXT);
		// Plain-text saving drops the r: and l: marker lines but keeps the tab indentation.
		assertEquals(Arrays.asList("地図", "A", "\tA1", "\t\tA11", "B", "C", "\tC1", "D"), fct.ReadFromFile(txt.getPath()));
	}

	@Test
	public void notationErrorsThrow() {
		String path = new File(dir.getRoot(), "bad").getPath();
		// 字下げが深すぎる行の後を黙って落とさない
		assertThrows(IllegalArgumentException.class, () -> fct.saveToMMFileShiftJIS(path, "Root\nr:\nA\n\t\tB\nl:\nC\n"));
		assertThrows(IllegalArgumentException.class, () -> fct.saveToMMFileShiftJIS(path, "Root\nr:\nA\nl:\nC\n\t\tC1\n"));
		// An empty text makes saveToFile throw IndexOutOfBoundsException instead of writing a
		// file.
		assertThrows(IndexOutOfBoundsException.class, () -> fct.saveToFile(path, ""));
	}

	@Test
	public void savesAfterFailedSaveAsNewSession() throws Exception {
		File mm = new File(dir.getRoot(), "out.mm");
		// A line indented under r: with no parent at depth 0 is rejected.
		assertThrows(IllegalArgumentException.class, () -> fct.saveToMMFileShiftJIS(mm.getPath(), "Root\nr:\n\tA\n"));
		fct.saveToMMFileShiftJIS(mm.getPath(), "Root\nr:\nA\n");
		assertEquals(Arrays.asList("Root", "r:", "A", "l:"), fct.ReadFromFileToTree(mm));
	}

	@Test
	public void savesLastLineWithoutNewline() throws Exception {
		File mm = new File(dir.getRoot(), "out.mm"), txt = new File(dir.getRoot(), "out.txt");
		// The last line has no trailing newline but must still be read back.
		fct.saveToMMFileShiftJIS(mm.getPath(), "Root\nr:\nA\nl:\nB");
		assertEquals(Arrays.asList("Root", "r:", "A", "l:", "B"), fct.ReadFromFileToTree(mm));
		fct.saveToFile(txt.getPath(), "Root\nr:\nA\nl:\nB");
		assertEquals(Arrays.asList("Root", "A", "B"), fct.ReadFromFile(txt.getPath()));
	}
}
