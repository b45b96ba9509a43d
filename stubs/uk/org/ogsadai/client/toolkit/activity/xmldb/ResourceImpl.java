/*
 * Stand-in for the OGSA-DAI client toolkit: one node that an XPathQuery matched.
 */
package uk.org.ogsadai.client.toolkit.activity.xmldb;

import org.w3c.dom.Node;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

public class ResourceImpl implements Resource {

    private final Node content;

    public ResourceImpl(Node content) {
        this.content = content;
    }

    public Node getContentAsDOM() {
        return content;
    }

    public Collection getParentCollection() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getResourceType() {
        return "XMLResource";
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object value) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }
}
