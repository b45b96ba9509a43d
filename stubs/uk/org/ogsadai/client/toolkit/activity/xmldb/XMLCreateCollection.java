/*
 * Stand-in for the OGSA-DAI client toolkit: creates a collection, a folder of the stand-in
 * DataService; a nested name such as "4/1/0.1" gives nested folders.
 */
package uk.org.ogsadai.client.toolkit.activity.xmldb;

import java.io.File;
import java.io.IOException;

import uk.org.ogsadai.client.toolkit.activity.Activity;

public class XMLCreateCollection extends Activity {

    public XMLCreateCollection(String collectionName) {
        this.collectionName = collectionName;
    }

    public String perform(File store) throws Exception {
        File folder = new File(store, collectionName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create collection " + collectionName);
        }
        return "XMLCreateCollection " + collectionName;
    }
}
