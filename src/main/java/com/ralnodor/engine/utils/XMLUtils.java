package com.ralnodor.engine.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This is the XMLUtils class encapsulating the logic for XML parsing
 */
public class XMLUtils {
	private static String TAG = "XMLUtils";
	/**
	 * The factory and builder are created once on first use and then shared. Calls must not
	 * overlap across threads.
	 */
	private static DocumentBuilderFactory dbf;
	private static DocumentBuilder db;

	/**
	 * This method fetches the document from binary data
	 * 
	 * @param data
	 *            binary data
	 * 
	 * @return Document(seen as XML tree) corresponding to the binary data provided
	 */
	public static Document getDocument(byte[] data) {
		// Null or empty data returns null without calling the parser.
		if (data == null || data.length == 0) {
			return null;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		return getDocument(bis);
	}

	/**
	 * This method fetches the document from input stream
	 * 
	 * @param is
	 *            input stream to be converted to document
	 * 
	 * @return Document(seen as XML tree) corresponding to the input stream provided
	 */
	public static Document getDocument(InputStream is) {
		// Configuration, I/O and parse failures are logged and return null. The stream is not
		// closed here.
		Document doc = null;
		try {
			if (dbf == null || db == null) {
				dbf = DocumentBuilderFactory.newInstance();
				db = dbf.newDocumentBuilder();
			}
			doc = db.parse(is);
		} catch (ParserConfigurationException pce) {
			Log.e(TAG, "ParserConfigurationException: " + Log.getStackTraceString(pce));
			return null;
		} catch (IOException ie) {
			Log.e(TAG, "IOException: " + Log.getStackTraceString(ie));
			return null;
		} catch (SAXException se) {
			Log.e(TAG, "SAXException: " + Log.getStackTraceString(se));
			return null;
		}
		return (doc);
	}

	/**
	 * This method returns the text from the provided node
	 * 
	 * @param node
	 *            node whose text data has to be extracted
	 * 
	 * @return string value corresponding to the input node
	 */
	public static String getNodeText(Node node) {
		// Joins all descendant Text nodes depth-first, and CDATA sections count because they are
		// Text. Comments and elements without text add "".
		if (node == null) {
			return (null);

		} else if (node instanceof Text) {
			return (node.getNodeValue());

		} else {
			StringBuffer sb = new StringBuffer();
			NodeList nl = node.getChildNodes();

			for (int i = 0; i < nl.getLength(); i++) {
				sb.append(getNodeText(nl.item(i)));
			}
			return (sb.toString());
		}
	}

	/**
	 * This method returns the children of the element provided
	 * 
	 * @param element
	 *            element whose children are to be found out
	 * 
	 * @param elemname
	 *            element type of the children that should be returned
	 * 
	 * @return array of elements
	 */
	public static Element[] getChildren(Element element, String elemname) {
		// Returns null only for a null element; otherwise the array may be empty.
		ArrayList<Element> children = getChildElements(element, elemname);
		return (children == null ? null : children.toArray(new Element[children.size()]));
	}

	/**
	 * This method returns the child elements of a given element
	 * 
	 * @param element
	 *            element whose children are required
	 * @param tagName
	 *            tag name for which we want the elements
	 * @return ArrayList of elements belonging to the given tag
	 */
	public static ArrayList<Element> getChildElements(Element element, String tagName) {
		if (element == null) {
			return (null);
		}
		// Only direct children are examined, and tag names must match exactly, case included.
		NodeList mNodeList = element.getChildNodes();
		ArrayList<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < mNodeList.getLength(); i++) {
			Node n = mNodeList.item(i);
			if ((n instanceof Element) && (n.getNodeName().equals(tagName))) {
				elements.add((Element) n);
			}
		}
		return elements;
	}

	/**
	 * This method returns the children of the element provided
	 * 
	 * @param element
	 *            element whose children are to be found out
	 * 
	 * @param tagName
	 *            tagName of the children that should be returned
	 * 
	 * @param attributeName
	 *            attributeName of the children that should conform to the attribute value provided
	 * 
	 * @param attributeValue
	 *            attribute value which should be matched with the attribute name of the children
	 * 
	 * @return array of elements of certain tag name and with certain attribute name and attribute value
	 */
	public static Element[] getChildrenWithAttribute(Element element, String tagName, String attributeName, String attributeValue) {
		if (element == null) {
			return (null);
		}
		NodeList nl = element.getChildNodes();
		// Sized for every child node, then trimmed to the number of matches.
		Element[] children = new Element[nl.getLength()];
		int count = 0;
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if ((n instanceof Element) && (n.getNodeName().equals(tagName))) {
				Element el = (Element) n;
				String attVal = el.getAttribute(attributeName);
				// A null attributeValue never matches.
				if (attVal.equals(attributeValue)) {
					children[count++] = (Element) n;
				}
			}
		}
		return (Arrays.copyOf(children, count));
	}

	/**
	 * This method returns the child of the element provided
	 * 
	 * @param element
	 *            element whose child is required
	 * 
	 * @param tagName
	 *            element type of the child that should be returned
	 * 
	 * @return element corresponding to the tag provided
	 */
	public static Element getChild(Element element, String tagName) {
		// Returns the first match in document order, or null if there is none.
		if (element == null) {
			return (null);

		} else {
			NodeList nl = element.getChildNodes();

			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if ((n instanceof Element) && (n.getNodeName().equals(tagName))) {
					return ((Element) n);
				}
			}
			return (null);
		}
	}

	/**
	 * This method returns the child of the element provided
	 * 
	 * @param element
	 *            element whose child is required
	 * 
	 * @param tagName
	 *            tag name of the child that should be returned
	 * 
	 * @param attributeName
	 *            attributeName of the children that should conform to the attribute value provided
	 * 
	 * @param attributeValue
	 *            attribute value which should be matched with the attribute name of the children
	 * 
	 * @return element corresponding to the tag name, attribute name and attribute value provided
	 */
	public static Element getChildWithAttribute(Element element, String tagName, String attributeName, String attributeValue) {
		// Returns the first direct child whose tag and attribute both match, or null.
		if (element == null) {
			return (null);

		} else {
			NodeList nl = element.getChildNodes();

			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if ((n instanceof Element) && (n.getNodeName().equals(tagName))) {
					Element el = (Element) n;
					String attVal = el.getAttribute(attributeName);
					if (attVal.equals(attributeValue)) {
						return ((Element) n);
					}
				}
			}
			return (null);
		}
	}
}
