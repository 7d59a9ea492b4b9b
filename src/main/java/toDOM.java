import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class toDOM{
	static Element ancestor = null;
	static int r = 0;
	/**
	 * Only whether this is still 0 matters: it marks the first line as the root text, which is
	 * stored without a marker.
	 */
	static int l = 0;

	public static Document toMM(String txt) throws ParserConfigurationException, TransformerException{
		int gyou = 0;

		r = 0;
		l = 0;

		// 最後の行は改行がなくても数える
		if(!txt.endsWith("\n")) txt = txt.concat("\n");

		// Holds one String per line: the root text unchanged, "r:" and "l:" unchanged, every other
		// line marked with "・", and finally "e".
		ArrayList array = new ArrayList();

		String s1 = "r:";
		String s2 = "l:";
		String s4 = "・";
		String s3 = "e";

		int begin = 0;
		int end = txt.indexOf("\n");
		int last = txt.lastIndexOf("\n");

		// Handles every line but the last. Because the text now ends with a newline, end reaches
		// last exactly at the final line break.
		while(end != last){
			String t = txt.substring(begin, end);
			int n = t.lastIndexOf("\t");

			if(l == 0){
				array.add(t);
				l++;
			}

			else if(t.equals(s1)){

				array.add(t);
				l++;
			}

			else if(t.equals(s2)){

				array.add(t);
				l++;
			}

			else{
				if(n == -1){
					String sss = s4.concat(t);
					array.add(sss);
				}
				else{
					String t1 = t.substring(0, n+1);
					String t2 = t.substring(n+1);
					String t3 = t1.concat("・");
					String t4 = t3.concat(t2);
					array.add(t4);
				}
			}

			begin = end+1;
			end = txt.indexOf("\n", end+1);


		}

		// The final line gets the same rules as the loop body.
		String t = txt.substring(begin, end);
		int n = t.lastIndexOf("\t");

		if(l == 0){
			array.add(t);
			l++;
		}

		else if(t.equals(s1)){

			array.add(t);
			l++;
		}

		else if(t.equals(s2)){

			array.add(t);
			l++;
		}

		else{
			if(n == -1){
				String sss = s4.concat(t);
				array.add(sss);
			}
			else{
				String t1 = t.substring(0, n+1);
				String t2 = t.substring(n+1);
				String t3 = t1.concat("・");
				String t4 = t3.concat(t2);
				array.add(t4);
			}
		}


		array.add(s3);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();

		Document doc = db.newDocument();

		Comment coment = doc.createComment("To view this file, download free mind mapping software FreeMind from http://freemind.sourceforge.net");
		doc.appendChild(coment);

		Element map = doc.createElement("map");
		doc.appendChild(map);

		Element root = doc.createElement("node");
		root.setAttribute("TEXT", (String)array.get(0));
		map.appendChild(root);

		gyou = 2;

		// 根の行だけなら根だけの地図にする
		if(array.size() > gyou) todomr(doc,root,array,gyou);

			return doc;



	}








		/**
		 * Attaches array[gyou] relative to e, the node made from array[gyou-1], then recurses with
		 * gyou+1. Each line adds one stack frame until "e" or an exception ends the walk.
		 */
		public static void todomr(Document doc, Element e, ArrayList array,int gyou){

			String s1 = "r:";
			String s2 = "l:";
			String s3 = "e";

			String text1 = (String)array.get(gyou-2);

			String text = (String)array.get(gyou-1);

			String text2 = (String)array.get(gyou);

			// Depth is the index of "・". It is -1 for "r:", "l:" and "e", so the branch order
			// decides how those lines are treated.
			int index1 = text1.indexOf("・");
			int index = text.indexOf("・");
			int index2 = text2.indexOf("・");

			/*
			 * rがまだ0であるなら
			 */

			if(r == 0){

				// The first right line after "r:" becomes a direct child of e, which is the root
				// at this point.
				if(index2 == 0 && text.equals(s1)){

					Element node = doc.createElement("node");

					//rightということを表示
					node.setAttribute("TEXT",text2.substring(index2+1));
	    	    		node.setAttribute("POSITION", "right");
	    	    		e.appendChild(node);

	    	    		gyou++;
	    	    		todomr(doc, node, array, gyou);
				}

				else if(index2 == 0 && index2 < index){
					Element node = doc.createElement("node");

					//rightということを表示
					node.setAttribute("TEXT",text2.substring(index2+1));
	    	    		node.setAttribute("POSITION", "right");

	    	    		// Example: a previous line at depth 2 and a new one at depth 0 give m = 2.
	    	    		// getPar climbs three levels from the depth-2 node to the root, and the
	    	    		// root receives the new node.
	    	    		int m = index - index2;
					getPar(e, m);

						ancestor.appendChild(node);

	    	    			gyou++;
					todomr(doc, node, array, gyou);
				}

				else if(index2 == 0 && index == 0){
					// A depth-0 line after another depth-0 line is its sibling, so it is added to
					// the parent of e.
					Element node = doc.createElement("node");

					//rightということを表示
					node.setAttribute("TEXT",text2.substring(index2+1));
	    	    		node.setAttribute("POSITION", "right");

					e.getParentNode().appendChild(node);

	    	    			gyou++;
					todomr(doc, node, array, gyou);
				}

				else if(index2 - index == 1 && index2 > 0 && index2 > index){

					// Only a step of exactly one level deeper makes a child. A jump of two or more
					// levels matches no branch and throws.
					Element node = doc.createElement("node");
					node.setAttribute("TEXT",text2.substring(index2+1));
	    	    		e.appendChild(node);

	    	    		gyou++;
	    	    		todomr(doc, node, array, gyou);

				}

				else if(index2 == index && index2 > 0){

					Element node = doc.createElement("node");
					node.setAttribute("TEXT",text2.substring(index2+1));

					e.getParentNode().appendChild(node);

	    	    			gyou++;
	    	    			todomr(doc, node, array, gyou);

				}

				else if(index2 > 0 && index2 < index){

					Element node = doc.createElement("node");
					node.setAttribute("TEXT",text2.substring(index2+1));
					int m = index - index2;
					getPar(e, m);

						ancestor.appendChild(node);

	    	    			gyou++;
					todomr(doc, node, array, gyou);

				}

				else if(text2.equals(s2)){

					// "l:" creates no node. e stays the last right node, so the next call sees
					// "l:" as text and that node's line as text1.
					gyou++;
					r++;
					todomr(doc, e, array, gyou);
				}

				// どの形にも当たらない行（深すぎる字下げなど）は記法の誤り
				else if(!text2.equals(s3)) throw new IllegalArgumentException(text2);

			}

			/*
			 * rが0でないとき(l:の後、左側のノード)
			 */

	    		else if(r != 0){

	    	   		// The last right node is at depth 0, so its parent is the root.
	    	   		if(index2 == 0 && text.equals(s2) && index1 == 0){
	    	   			Element node = doc.createElement("node");
					node.setAttribute("TEXT",text2.substring(index2+1));
					node.setAttribute("POSITION", "left");

					e.getParentNode().appendChild(node);

	    	    			gyou++;
	    	    			todomr(doc, node, array, gyou);
	    	    		}

	    	   		else if(index2 == 0 && text.equals(s2) && index2 < index1){
	    				Element node = doc.createElement("node");

					//leftということを表示
					node.setAttribute("TEXT",text2.substring(index2+1));
	    	    			node.setAttribute("POSITION", "left");

	    	    			// index1 is the depth of the last right node, so climbing from e by
	    	    			// index1+1 levels reaches the root.
	    	    			int m = index1 - index2;
					getPar(e, m);
					ancestor.appendChild(node);

	    	    				gyou++;
						todomr(doc, node, array, gyou);
					}

	    	   		else if(index2 == 0 && index2 < index){
	    				Element node = doc.createElement("node");

					//leftということを表示
					node.setAttribute("TEXT",text2.substring(index2+1));
	    	    			node.setAttribute("POSITION", "left");

	    	    			int m = index - index2;
					getPar(e, m);
					ancestor.appendChild(node);

	    	    				gyou++;
						todomr(doc, node, array, gyou);
					}

	    	   		else if(index2 == 0 && index == 0){
	    				Element node = doc.createElement("node");

					//leftということを表示
					node.setAttribute("TEXT",text2.substring(index2+1));
	    	    			node.setAttribute("POSITION", "left");

					e.getParentNode().appendChild(node);

	    	    				gyou++;
						todomr(doc, node, array, gyou);
					}

	    	   		else if(index2 == 0 && text.equals(s2) && text1.equals(s1)){

	    	   			// Reached when "r:" is directly followed by "l:", so e is still the root;
	    	   			// the earlier branches fail because index1 and index are -1.
	    	   			Element node = doc.createElement("node");

	    	    	    	node.setAttribute("TEXT",text2.substring(index2+1));
	    	    	    	node.setAttribute("POSITION", "left");

	    	    	    	e.appendChild(node);

	    	    	    	gyou++;
	    	    	    	todomr(doc, node, array, gyou);


	    	    	    }

	    	   		else if(index2 - index == 1 && index2 > 0 && index2 > index){
					Element node = doc.createElement("node");
			    		node.setAttribute("TEXT",text2.substring(index2+1));
			    		e.appendChild(node);

			    		gyou++;
						todomr(doc, node, array, gyou);

				}

	    	   		else if(index2 == index && index2 > 0){

					Element node = doc.createElement("node");
					node.setAttribute("TEXT",text2.substring(index2+1));

					e.getParentNode().appendChild(node);

	    	    				gyou++;
						todomr(doc, node, array, gyou);

				}

	    	   		else if(index2 > 0 && index2 < index){

					Element node = doc.createElement("node");

					node.setAttribute("TEXT",text2.substring(index2+1));

					int m = index - index2;
					getPar(e, m);

						ancestor.appendChild(node);

						gyou++;
						todomr(doc, node, array, gyou);

				}

	    	   		else if(text2.equals(s3)){

					// Reaching "e" ends the recursion.
					gyou++;
				}

	    	   		else throw new IllegalArgumentException(text2);

	    		}



		}

		//eからm+1階層上の祖先をancestorに入れる
		public static void getPar(Element e, int m){

			// Each call moves one parent up and lowers m, so m = 0 climbs once and m = k climbs
			// k+1 times. A negative m leaves ancestor unchanged.
			if(m>= 0){
				ancestor = (Element)e.getParentNode();
				getPar(ancestor, m-1);
			}
		}
}
