/*
 * Stand-in for the OGSA-DAI client toolkit: an XPath query on one resource of the stand-in
 * DataService, run through javax.xml.xpath.
 */
package uk.org.ogsadai.client.toolkit.activity.xmldb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.org.ogsadai.client.toolkit.activity.Activity;
import uk.org.ogsadai.client.toolkit.activity.ActivityOutput;

public class XPathQuery extends Activity {

    private final String expression;

    private final List<ResourceImpl> results = new ArrayList<ResourceImpl>();

    private final StringBuilder data = new StringBuilder();

    public XPathQuery(String expression) {
        this.expression = expression;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String perform(File store) throws Exception {
        NodeList nodes = select(readResource(store), expression);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // a match on the document itself gives its root element
            if (node instanceof Document) {
                node = ((Document) node).getDocumentElement();
            }
            results.add(new ResourceImpl(node));
            data.append(serialize(node)).append('\n');
        }
        return "XPathQuery " + expression + " on " + resourceName + ": " + results.size() + " result(s)";
    }

    public ActivityOutput getOutput() {
        return new ActivityOutput(data.toString());
    }

    public ResourceSetImpl getResourceSet() {
        return new ResourceSetImpl(results);
    }
}
