/*
 * Allocates numeric file ids and uploads XML documents through an OGSA-DAI data service. newFileId
 * queries the files resource with XPath, reads its last-fid attribute and writes the incremented
 * value back with an XUpdate, returning the new id as text. uploadOntology reads a local file into
 * a string, stripping an XML declaration from its first line, then creates the target collection
 * and a resource holding that text inside it. Both methods fetch the service with the same handle
 * and id, and on failure print the stack trace and return null or -1.
 */
package lanvirex.db.ogsadai;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.w3c.dom.Element;
import org.xmldb.api.base.ResourceIterator;

import uk.org.ogsadai.client.toolkit.GenericServiceFetcher;
import uk.org.ogsadai.client.toolkit.activity.xmldb.ResourceImpl;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XMLCreateCollection;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XMLCreateResource;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XPathQuery;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XUpdate;
import uk.org.ogsadai.client.toolkit.service.DataService;

public class UploadXMLDoc {
    public UploadXMLDoc() { }

	/**
	 * Reads the last file id, stores the incremented value back and returns it,
	 * or null if nothing was found or the update failed.
	 */
	public static String newFileId() {
        try {
            System.out.println("[OGSA-DAI Query] UploadXMLDoc::newFile()");
            int res = 0;
            String query = "/collections/files";
            DataService ds = GenericServiceFetcher.getInstance().getDataService(OGSADAIDefs.handle, OGSADAIDefs.id);
            
			XPathQuery xpq = new XPathQuery(query);
			xpq.setResourceName(OGSADAIDefs.file_table);
			// perform runs the query on the service, and its results are read back from the same
			// XPathQuery object afterwards.
			ds.perform(xpq);
			
			ResourceIterator ri = xpq.getResourceSet().getIterator();
			while(ri.hasMoreResources()) {
                ResourceImpl r = (ResourceImpl)ri.nextResource();
				Element e = (Element)r.getContentAsDOM();
				int fid = Integer.parseInt(e.getAttribute("last-fid"));
				// Only the last returned element counts: last-fid="41" gives res 42, while no
				// match leaves res at 0.
				res = fid + 1;
			}
			// Zero doubles as the not-found signal, so a stored last-fid of -1 also yields null.
			if (res == 0) return null;
			
			String update = "<xu:modifications version=\"1.0\" xmlns:xu=\"http://www.xmldb.org/xupdate\">"
                + "<xu:update select=\"/collections/files/@last-fid\">"
                	+Integer.toString(res)+"</xu:update>" +
				"</xu:modifications>";
			XUpdate xu = new XUpdate(update);
			xu.setResourceName(OGSADAIDefs.file_table);
            ds.perform(xu);
			// The id is returned only after the XUpdate has been performed, and any failure in it
			// falls to the catch and yields null.
			return Integer.toString(res);
        } catch(Exception e) {
            e.printStackTrace();
			return null;
		}
	}
    
 	public static int uploadOntology(String aURL, String filePath,
								 String collection, String resource){
		try {
			System.out.println("[OGSA-DAI Query] UploadXMLDoc::uploadOntology()");
			File ont = null;
			FileReader fReader = null;
			BufferedReader buffer = null;
			int sizeOfFile = 0;
			// create StringBuffer in the size of the file content
			StringBuffer content = null;
			String tag = "";
			if (filePath != null) {
				ont=new File(filePath);
				fReader = new FileReader(ont);
				// The buffer is sized from the file length in bytes, which serves as its starting
				// capacity and read chunk size, not a limit.
				sizeOfFile=(int)ont.length();
				content=new StringBuffer(sizeOfFile);
				char[] chars = new char[sizeOfFile];
				System.out.println(sizeOfFile);
				buffer = new BufferedReader(fReader);  
				
				// drop the XML declaration, keeping what follows it on the first line
				tag = buffer.readLine();
				// Only the first line is tested. readLine drops the line break, so it is put back.
				int fromIndex = tag.indexOf("?xml");
				if (fromIndex >= 0)
					tag = tag.substring(tag.indexOf("?>", fromIndex) + 2);
				content.append(tag).append('\n');
				int numChars = 0;
				try {
					// The rest of the file is copied in chunks of up to sizeOfFile chars until
					// read returns -1.
					while ((numChars=buffer.read(chars)) > -1)
						content.append(chars, 0, numChars);
					buffer.close();
					fReader.close();
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}	
			}
			
			DataService ds = GenericServiceFetcher.getInstance().getDataService(OGSADAIDefs.handle, OGSADAIDefs.id);

			XMLCreateCollection xmlc_c = new XMLCreateCollection(collection);
			// The collection is created first so that the resource below can be placed in it by
			// name.
			ds.perform(xmlc_c);

			XMLCreateResource xc_r = new XMLCreateResource();
			xc_r.setContent(content.toString());
			xc_r.setResourceName(resource);
			xc_r.setParentCollectionName(collection);
			
			ds.perform(xc_r);

			// 1 signals success and -1 any failure, including an empty file, where readLine
			// returns null and the indexOf call throws.
			return 1;
		} catch(Exception e) {
            e.printStackTrace();
			return -1;
		}
	}

	public static void main(String args[]) {
		uploadOntology(null, "worm_development.owl", "3/25/1.1", "worm_development.owl");
	}	
}
