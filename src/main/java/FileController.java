import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class FileController {

	/**
	 * Returns each line in file order without its terminator, decoded with FileReader's default
	 * charset; an empty file gives an empty list.
	 */
	public ArrayList ReadFromFile(String filename) throws IOException { 
		
		ArrayList array = new ArrayList();
		
		FileReader reader = new FileReader(filename);
		
		BufferedReader in = new BufferedReader(reader);
		
		String s;
		
		while ((s = in.readLine()) != null) {
		
			array.add(s);
			
		}	
		
		in.close();
		
		reader.close();
		
		return array;
}
	
	public ArrayList ReadFromFileToTree(File file) throws IOException {
		
		return MmToTree.toTree(file);

}
	public void saveToFile(String filename, String s) throws IOException {
	
		FileWriter fw =new FileWriter(filename);
	
		PrintWriter out = new PrintWriter(fw);
	
		ArrayList array = new ArrayList();
		
		String s1 = "r:";
		
		String s2 = "l:";
		
		int begin = 0, a, b;
		
		// 最後の行は改行がなくても数える（空の文書はこれまでどおり保存しない）
		if(!s.isEmpty() && !s.endsWith("\n")) s = s.concat("\n");
		
		// Example: "a\n\nb" becomes "a\n\nb\n", so a = 1 and b = 4. The loop adds "a" and then ""
		// and stops when a reaches 4, and the line below adds "b", so blank lines survive. Empty
		// input leaves a and b at -1, and substring(0, -1) then throws, which MMView's save
		// handlers catch and report in the status bar.
		a =s.indexOf("\n");
		
		b=s.lastIndexOf("\n");
		
		for (; a != b; a = s.indexOf("\n", a + 1)) {
		
			array.add(s.substring(begin,a));							 
			
			begin = a+1;												
	
		}
		
		array.add(s.substring(begin,a));                                  
		
		// "r:" と "l:" の区切り行は書き出さない
		for(int p=0;p<array.size();p++){  
		
			if(!s1.equals(array.get(p)) && !s2.equals(array.get(p))){
			
				out.println(array.get(p));
					
		}

		}
		out.close();
		fw.close();
}

	/**
	 * Writes each element of TextToMm.toMM's list on its own line, replacing any existing content
	 * because append is false.
	 */
	public void saveToMMFile(String filename, String s) throws IOException {

		int p=0;

		FileWriter fw = new FileWriter(filename,false);

		PrintWriter out = new PrintWriter(fw);

		ArrayList arr = TextToMm.toMM(s);

		for(p=0;p<arr.size();p++) {

			out.println(arr.get(p));

		}

		out.close();

		fw.close();

	}

	public void saveToMMFileShiftJIS(String filename, String s) throws IOException {

		// With no stylesheet the Transformer copies the DOM as it is, so only the output encoding
		// is chosen here. Both caught exceptions are printed and not rethrown, so callers never
		// see them.
		try {
			// Transformerファクトリを取得 
			TransformerFactory tff = TransformerFactory.newInstance();
			// Transformerを取得 
			Transformer tf = tff.newTransformer();
			// Shift_JISに指定
			tf.setOutputProperty(OutputKeys.ENCODING, "Shift_JIS");
			//DOMをソースにして変換処理を行う（結果をファイル出力する）
			tf.transform(
					// 入力 
					new DOMSource( toDOM.toMM(s)),
					// 出力 
					new StreamResult(filename));
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(TransformerException e) {
			e.printStackTrace();
		}

	}
}
