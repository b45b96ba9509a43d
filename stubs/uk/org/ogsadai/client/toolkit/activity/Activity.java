/*
 * Stand-in for the OGSA-DAI client toolkit: the base of the activities that the stand-in
 * DataService performs on its folder of XML resources.
 */
package uk.org.ogsadai.client.toolkit.activity;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class Activity {

    protected String collectionName;

    protected String resourceName;

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /** Runs the activity on the store folder and returns the line for the service log. */
    public abstract String perform(File store) throws Exception;

    /** The file of the named resource: "4/1/0.1" and "a.owl" give store/4/1/0.1/a.owl. */
    protected File resourceFile(File store) {
        File collection = collectionName == null ? store : new File(store, collectionName);
        return new File(collection, resourceName);
    }

    /** The named resource as a document. */
    protected Document readResource(File store) throws Exception {
        return parse(new InputSource(resourceFile(store).toURI().toString()));
    }

    /** Parses namespace-aware, so ontologies keep their namespaces; content that is not well-formed throws. */
    protected static Document parse(InputSource source) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(source);
    }

    protected static NodeList select(Node context, String expression) throws Exception {
        return (NodeList) XPathFactory.newInstance().newXPath().evaluate(expression, context, XPathConstants.NODESET);
    }

    protected static String serialize(Node node) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter text = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(text));
        return text.toString();
    }
}
