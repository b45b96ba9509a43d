/*
 * Stand-in for the OGSA-DAI client toolkit: stores an XML resource in an existing collection of
 * the stand-in DataService. Content that is not well-formed XML is refused.
 */
package uk.org.ogsadai.client.toolkit.activity.xmldb;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.xml.sax.InputSource;

import uk.org.ogsadai.client.toolkit.activity.Activity;

public class XMLCreateResource extends Activity {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String perform(File store) throws Exception {
        parse(new InputSource(new StringReader(content)));
        Files.write(resourceFile(store).toPath(), content.getBytes(StandardCharsets.UTF_8));
        return "XMLCreateResource " + resourceName + " in " + collectionName;
    }
}
