import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class TextToMm {

	// テキストを.mm形式の行のリストに変換する（変換はtoDOMが行う）
	public static ArrayList toMM(String txt) throws IOException {

		StringWriter sw = new StringWriter();

		try {

			Transformer tf = TransformerFactory.newInstance().newTransformer();
			// 日本語は文字参照にして、書き出す文字コードによらず読めるようにする
			tf.setOutputProperty(OutputKeys.ENCODING, "US-ASCII");

			// Without a declaration, the first returned line is the root element's start tag.
			tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			tf.setOutputProperty(OutputKeys.INDENT, "yes");

			tf.transform(new DOMSource(toDOM.toMM(txt)), new StreamResult(sw));

		} catch(ParserConfigurationException | TransformerException e) {

			throw new IOException(e);

		}

		// The optional carriage return allows for either line ending in the serialized output, and
		// split drops trailing empty strings, so a final newline adds no empty line.
		return new ArrayList(Arrays.asList(sw.toString().split("\r?\n")));

	}
}
