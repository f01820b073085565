/*
 * Turns the ad server's XML bytes into an AdResponseWithFallBack. parse builds a DOM and walks the
 * direct children of each "response" element; for "primary" and "fallBack" it calls parseAd, which
 * collects "params" key/value attributes and picks a ViewGenerator from them. The primary's
 * "timeout" and "testmode" children also set the delay and the flag. Any exception makes parse
 * return null, while a document with no usable primary still yields a response whose primary is
 * null.
 */
package com.pellebex.rev.android.core;

import android.util.Log;

import com.pellebex.rev.android.adpater.JulyBasicAdViewGenerator;
import com.pellebex.rev.android.adpater.JulyExpandableAdViewGenerator;
import com.pellebex.rev.android.adpater.JulySplashAdViewGenerator;
import com.pellebex.rev.android.adpater.ViewGenerator;
import com.pellebex.rev.android.adpater.torroza.TorroZaViewGenerator;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLAdHandler {

	/**
	 * Created eagerly; the class has no instance state, so one shared instance serves every
	 * caller.
	 */
	private static final XMLAdHandler handler = new XMLAdHandler();

	private XMLAdHandler() {

	}

	public static XMLAdHandler getInstance() {
		return handler;
	}

	public AdResponseWithFallBack parse(byte[] xml, boolean testMode) {

		AdResponseWithFallBack adResponse = new AdResponseWithFallBack();
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// never resolve external entities from the server response
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId,
						String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = builder.parse(new InputSource(
					new ByteArrayInputStream(xml)));

			// getElementsByTagName searches only below the root, so a root element itself named
			// "response" is not matched. Later primary or fallBack elements replace earlier ones.
			NodeList items = doc.getDocumentElement().getElementsByTagName(
					"response");

			for (int i = 0; i < items.getLength(); i++) {

				NodeList properties = items.item(i).getChildNodes();

				for (int j = 0; j < properties.getLength(); j++) {

					Node property = properties.item(j);

					String name = property.getNodeName();

					// Names match case-insensitively, so "Primary" or "FALLBACK" also count.
					if (name.equalsIgnoreCase("primary")) {
						AdResponse primary = parseAd(property, testMode);
						adResponse.setPrimary(primary);
						NodeList primaryProperties = property.getChildNodes();

						for (int k = 0; k < primaryProperties.getLength(); k++) {

							Node primaryProperty = primaryProperties.item(k);

							String primaryPropertyName = primaryProperty.getNodeName();
							if (primaryPropertyName.equalsIgnoreCase("timeout")) {
								// The element's text; a non-numeric one makes the whole parse
								// return null.
								adResponse.setTimeOut(primaryProperty.getTextContent());
							}
							// Only presence counts, so <testmode>false</testmode> still sets the
							// flag. The flag is stored on the response; the generators get the
							// caller's testMode instead.
							if (primaryPropertyName.equalsIgnoreCase("testmode")) {
								adResponse.setTestMode(true);
							}
						}
					}
					if (name.equalsIgnoreCase("fallBack")) {
						AdResponse fallback = parseAd(property, testMode);
						adResponse.setFallBack(fallback);
					}

				}
			}

		} catch (Exception e) {
			Log.w("XMLAdHandler", e);
			adResponse = null;
		}
		return adResponse;
	}

	private AdResponse parseAd(Node property, boolean testMode) {
		NodeList params = property.getChildNodes();
		ViewGenerator generator = null;
		Map<String,String> keyValue = new HashMap<String,String>();
		for (int k = 0; k < params.getLength(); k++) {
			Node param = params.item(k);
			// Names match case-sensitively here, and the attribute null check skips text nodes,
			// which have no attributes.
			if (param.getNodeName().equals("params")
					&& param.getAttributes() != null
					&& param.getAttributes().getNamedItem("key") != null
					&& param.getAttributes().getNamedItem("value") != null)
				{
				String key = param.getAttributes().getNamedItem("key")
						.getNodeValue();
				String value = param.getAttributes().getNamedItem("value")
						.getNodeValue();

				// When several params pick a generator, the last one in document order wins;
				// type=basic followed by name=TorroZa yields TorroZaViewGenerator.
				if (key.equals("name") && value.equalsIgnoreCase("TorroZa")) {
					generator = new TorroZaViewGenerator(testMode);
				}

				if (key.equals("type") && value.equalsIgnoreCase("basic")) {
					generator = new JulyBasicAdViewGenerator();
				}

				if (key.equals("type")
						&& value
								.equalsIgnoreCase("SplashProductTemplate")) {
					generator = new JulySplashAdViewGenerator();
				}

				if (key.equals("type")
						&& value
								.equalsIgnoreCase("ExpandableProductTemplate")) {
					generator = new JulyExpandableAdViewGenerator();

				}
				// Every qualifying pair is kept, including the ones that chose the generator, and
				// a repeated key keeps its last value.
				keyValue.put(key, value);

			}
		}

		AdResponse adResponse = null;

		// With no recognised name or type this returns null, so getPrimaryView returns null or
		// hasFallBack returns false.
		if (generator != null) {
			adResponse = new AdResponse(generator,keyValue);
		}

		return adResponse;
	}
}
