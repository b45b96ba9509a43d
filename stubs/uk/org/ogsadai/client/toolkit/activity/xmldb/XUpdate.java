/*
 * Stand-in for the OGSA-DAI client toolkit: XUpdate modifications of one resource of the stand-in
 * DataService. It handles xu:append of xu:element (with xu:attribute and text children),
 * xu:update and xu:remove, and writes the changed resource back to its file.
 */
package uk.org.ogsadai.client.toolkit.activity.xmldb;

import java.io.File;
import java.io.StringReader;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import uk.org.ogsadai.client.toolkit.activity.Activity;
import uk.org.ogsadai.common.xml.XMLUtilities;

public class XUpdate extends Activity {

    private final String modifications;

    public XUpdate(String modifications) {
        this.modifications = modifications;
    }

    public String perform(File store) throws Exception {
        Document doc = readResource(store);
        NodeList commands = parse(new InputSource(new StringReader(modifications))).getDocumentElement().getChildNodes();
        int changed = 0;
        for (int i = 0; i < commands.getLength(); i++) {
            if (!(commands.item(i) instanceof Element)) {
                continue;
            }
            Element command = (Element) commands.item(i);
            NodeList targets = select(doc, command.getAttribute("select"));
            for (int j = 0; j < targets.getLength(); j++) {
                Node target = targets.item(j);
                // XUpdate's optional child attribute, which places appended nodes, is ignored
                // here, so content always goes after the last child.
                if (command.getLocalName().equals("append")) {
                    NodeList content = command.getChildNodes();
                    for (int k = 0; k < content.getLength(); k++) {
                        target.appendChild(build(content.item(k), doc));
                    }
                } else if (command.getLocalName().equals("update")) {
                    target.setTextContent(command.getTextContent());
                } else if (command.getLocalName().equals("remove")) {
                    if (target instanceof Attr) {
                        ((Attr) target).getOwnerElement().removeAttributeNode((Attr) target);
                    } else {
                        target.getParentNode().removeChild(target);
                    }
                } else {
                    // XUpdate also defines insert-before, insert-after, rename and variable, which
                    // this stub rejects.
                    throw new IllegalArgumentException("Unsupported XUpdate command: " + command.getTagName());
                }
                changed++;
            }
        }
        XMLUtilities.xmlDOMToFile(doc, resourceFile(store).getPath());
        return "XUpdate on " + resourceName + ": " + changed + " node(s) changed";
    }

    /** Builds the node that an xu:element stands for; any other node is copied as it is. */
    private static Node build(Node template, Document doc) {
        if (!"element".equals(template.getLocalName())) {
            // Other XUpdate instructions, such as xu:text or xu:value-of, are copied literally
            // here instead of being evaluated.
            return doc.importNode(template, true);
        }
        Element element = doc.createElement(((Element) template).getAttribute("name").trim());
        NodeList children = template.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if ("attribute".equals(child.getLocalName())) {
                element.setAttribute(((Element) child).getAttribute("name").trim(), child.getTextContent());
            } else {
                element.appendChild(build(child, doc));
            }
        }
        return element;
    }
}
