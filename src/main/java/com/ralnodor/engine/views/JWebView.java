/*
 * Builds a JavaScript-enabled WebView whose page comes from XML. The element's own text is placed
 * between the texts of the views named html_header and html_footer, which are looked up among the
 * "view" children of the element's grandparent, and the result is wrapped in html tags. Link
 * handling goes to JWebViewClient.
 */
package com.ralnodor.engine.views;

import android.content.Context;
import android.webkit.WebView;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class JWebView extends WebView {
	
	public JWebView(Context context, Element webViewElement){
		super(context);
		getSettings().setJavaScriptEnabled(true);
		Element[] webViewList = XMLUtils.getChildren((Element)webViewElement.getParentNode().getParentNode(), "view");
		Element headerElement = null;
		Element footerElement = null;
		// If several views share a name, the later one in document order wins.
		for(Element webElement: webViewList){
			String webAttributeName = webElement.getAttribute("name");
			if(webAttributeName.equals("html_header")){
				headerElement = webElement;
			}
			else if(webAttributeName.equals("html_footer")){
				footerElement =  webElement;
			}
		}
		String htmlHeader = XMLUtils.getNodeText(headerElement);
		String htmlFooter = XMLUtils.getNodeText(footerElement);
		String webViewContent = XMLUtils.getNodeText(webViewElement);
		String content = new StringBuilder("<html>")
			.append(htmlHeader)
			.append(webViewContent)
			.append(htmlFooter)
			.append("</html>").toString();
		  JWebViewClient webViewClient = new JWebViewClient();
		  setWebViewClient(webViewClient);
		  
		  // Passing Constants.baseUrl as the base lets relative links and resources in the
		  // assembled markup resolve against it.
		  loadDataWithBaseURL(Constants.baseUrl, content, "text/html", "utf-8",null);
	}

}
