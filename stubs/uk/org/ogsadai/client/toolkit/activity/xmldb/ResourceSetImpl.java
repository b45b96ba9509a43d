/*
 * Stand-in for the OGSA-DAI client toolkit: the resources an XPathQuery matched.
 */
package uk.org.ogsadai.client.toolkit.activity.xmldb;

import java.util.Iterator;
import java.util.List;

import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;

public class ResourceSetImpl {

    private final List<ResourceImpl> resources;

    public ResourceSetImpl(List<ResourceImpl> resources) {
        this.resources = resources;
    }

    public ResourceIterator getIterator() {
        final Iterator<ResourceImpl> iterator = resources.iterator();
        return new ResourceIterator() {
            public boolean hasMoreResources() {
                return iterator.hasNext();
            }

            public Resource nextResource() {
                // Past the end this throws NoSuchElementException, not the XMLDBException with
                // NO_SUCH_RESOURCE that XML:DB specifies.
                return iterator.next();
            }
        };
    }
}
