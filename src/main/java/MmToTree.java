/*
 * Turns an .mm XML file into the editor's tab-indented lines. The first node with TEXT and no
 * POSITION is the root, and it is followed by an "r:" line, its right-side subtrees, an "l:" line
 * and its left-side subtrees. ShowNodes and ShowLeftNodes walk the DOM recursively, append to the
 * static lines list and choose their branch from the static counters, so calls to toTree cannot
 * overlap. An element without a TEXT attribute is skipped together with everything under it.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MmToTree {

	static int rootCount = 0;

	static int leftRootCount = 0;

	static ArrayList lines = new ArrayList();

	public static ArrayList toTree(File file) {

		// A new list for each call, so a list returned earlier is not changed by later calls.
		lines = new ArrayList();

		try {

			// DocumentBuilderを取得する
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			// 外部エンティティを読み込まない
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// setFeature throws ParserConfigurationException if the parser lacks a feature, and
			// the catch below then returns an empty list.
			dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbfactory.setExpandEntityReferences(false);
			DocumentBuilder builder = dbfactory.newDocumentBuilder();

		    Document doc = builder.parse( file );

		    Element root = doc.getDocumentElement();

		    NodeList children = root.getChildNodes();

		    // Example: root "R" with child "A" (POSITION right, holding "A1") and child "B"
		    // (POSITION left) gives R, r:, A, \tA1, l:, B. First-level children share the root's
		    // indent, and each deeper level adds one tab.
		    ShowNodes( children, "" );

		    lines.add("l:");

		    ShowLeftNodes( children, "");

		    // Reset only after ShowLeftNodes, because left subtrees are walked by ShowNodes and
		    // need rootCount above zero to be listed rather than taken as a new root.
		    rootCount = 0;

		    leftRootCount = 0;

			} catch( Exception e ) {

		    e.printStackTrace();
		}
		return lines;
	}

	public static void ShowNodes( NodeList children, String indent ) {

		int i;

		for ( i = 0; i < children.getLength(); i++ ) {
			    // 子を取得する
			        Node child = children.item( i );
			        // 属性を取得する
			        NamedNodeMap attrs = child.getAttributes();
			        if ( attrs != null ) {
			            // 属性が存在すれば、表示する
			            Attr attr1 = (Attr)attrs.getNamedItem("TEXT");
			            Attr attr2 = (Attr)attrs.getNamedItem("POSITION");

			            	// The first node without POSITION becomes the root. Its children keep
			            	// the same indent, so first-level children get no tab.
			            	if (attr1 != null && attr2 == null && rootCount == 0) {
			            		String name1 = attr1.getValue();
			                	lines.add( indent + name1);
			                	lines.add("r:");

			                	rootCount++;

			                	ShowNodes( child.getChildNodes(), indent );
			            		}

			                else if (attr1 != null && attr2 == null) {
			                	String name1 = attr1.getValue();

			                	lines.add( indent + name1);

			                	ShowNodes( child.getChildNodes(), indent + "\t" );
			                	}

			            	else if ( attr1 != null && attr2 != null) {

			            		String name1 = attr1.getValue();
			                    String name2 = attr2.getValue();

			                    // Children positioned left are skipped here and picked up by
			                    // ShowLeftNodes.
			                    if(name2.equals("right")){
			                    	lines.add( indent + name1);
			                    	ShowNodes( child.getChildNodes(), indent + "\t" );
			                    	}
			            		}
			                }
			            }
			        }

	public static void ShowLeftNodes( NodeList children, String indent ) {

		int i;

		for ( i = 0; i < children.getLength(); i++ ) {
			    // 子を取得する
			        Node child = children.item( i );
			        // 属性を取得する
			        NamedNodeMap attrs = child.getAttributes();
			        if ( attrs != null ) {
			            // 属性が存在すれば、表示する
			            Attr attr1 = (Attr)attrs.getNamedItem("TEXT");
			            Attr attr2 = (Attr)attrs.getNamedItem("POSITION");

			            if (attr1 != null && attr2 == null && leftRootCount == 0) {

			                ShowLeftNodes( child.getChildNodes(), indent );

			                // Incremented only after the recursion, so leftRootCount is still zero
			                // while the root's own children are walked.
			                leftRootCount++;
			            		}

			                else if ( attr1 != null && attr2 != null) {
			               String name1 = attr1.getValue();
			                    String name2 = attr2.getValue();

			                    if(name2.equals("left")){

			                    	lines.add( indent + name1);
			                        ShowNodes( child.getChildNodes(), indent + "\t" );
			                        }
			            		}

			                else if(attr1 != null && attr2 == null && leftRootCount > 0){

			                	String name1 = attr1.getValue();

			                	lines.add( indent + name1);

			                	ShowLeftNodes( child.getChildNodes(), indent + "\t" );

			                }
			                }
			            }
			        }
}
