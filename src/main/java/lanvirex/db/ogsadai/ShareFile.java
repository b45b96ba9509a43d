/*
 * Manages per-version sharing in the file table. setFileShare appends a share element with the
 * shared user's uid and name under the matching version. removeFileShare deletes the share
 * elements that match both uid and name. getUserList reads every user element from the user table.
 * RetrieveFileInfo follows these share elements when it lists a registered user's versions. main
 * prints the user list, then adds and removes one share.
 */
package lanvirex.db.ogsadai;

import lanvirex.db.OntologyRecord;
import lanvirex.db.UserRecord;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmldb.api.base.ResourceIterator;

import uk.org.ogsadai.client.toolkit.GenericServiceFetcher;
import uk.org.ogsadai.client.toolkit.activity.xmldb.ResourceImpl;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XPathQuery;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XUpdate;
import uk.org.ogsadai.client.toolkit.service.DataService;

public class ShareFile {
	public static void main(String [] args) throws Exception{
	    Vector uvector = getUserList();
	    // The null check guards against getUserList, which returns null when the query fails.
	    for (int i =0 ; uvector != null && i<uvector.size();i++){
	    	System.out.println(((UserRecord)uvector.elementAt(i)).user_name);
	    	System.out.println(((UserRecord)uvector.elementAt(i)).user_type);	    	
	    	System.out.println(((UserRecord)uvector.elementAt(i)).user_id);
	    }
	    
	    
	    OntologyRecord ontologyRecord = new OntologyRecord(new UserRecord("3","curator01"),"","","2","1.0",false,"3/2/1.0");
	    
	    
        UserRecord sharedUserRecord = new UserRecord("4","user01");
	    
	    // Each operation reports 1 on success and -1 on an exception; any other value is ignored.
	    switch (setFileShare(ontologyRecord, sharedUserRecord)){
	    case -1:
	    	System.out.println("unsuccessfully set share");
	    	break;
	    case 1:
	    	System.out.println("successfully set share");
	    	break;
	    default:
	    	break;
	    }
	    
	    switch (removeFileShare(ontologyRecord, sharedUserRecord)){
	    case -1:
	    	System.out.println("unsuccessfully remove share");
	    	break;
	    case 1:
	    	System.out.println("successfully remove share");
	    	break;
	    default:
	    	break;
	    }
	}
	
	/**
	 * XUpdate append does not check for existing entries, so calling this twice for the same user
	 * leaves two share elements. A later remove matches and deletes both.
	 */
	public static int setFileShare(OntologyRecord ontologyRecord, UserRecord sharedUserRecord){
		try {
			 // get the client object to communicate with OGSA-DAI
		    DataService dataService = 
		        GenericServiceFetcher.getInstance()
		            .getDataService(OGSADAIDefs.handle,
		                            OGSADAIDefs.id);   
			    
		    String uid = ontologyRecord.record.user_id;
		    String fid = ontologyRecord.file_id;
		    String version_num = ontologyRecord.version_number;
		    
		    // Append a share element for the shared user to the selected version
	        XUpdate xupdate = new XUpdate("<xu:modifications version=\"1.0\" " +
	            "xmlns:xu=\"http://www.xmldb.org/xupdate\">" +
	            "<xu:append select=\"/collections/version[" +
	            "@fid='" + fid +"' and " + "@uid='"+ uid +"' and @number='" + 
	            version_num +"']\">"+
	            "<xu:element name=\"share\">"+
	            "<xu:attribute name=\"uid\">"+sharedUserRecord.user_id+"</xu:attribute>"+
	            "<xu:attribute name=\"uname\">"+OGSADAIDefs.escape(sharedUserRecord.user_name)+"</xu:attribute>"+
	            "</xu:element></xu:append></xu:modifications>");
	       
	        xupdate.setResourceName(OGSADAIDefs.file_table );
	        dataService.perform(xupdate);       
	        return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Returns 1 once perform returns, including when no share element matched and nothing was
	 * removed.
	 */
	public static int removeFileShare(OntologyRecord ontologyRecord, UserRecord sharedUserRecord){
		try {
			 // get the client object to communicate with OGSA-DAI
		    DataService dataService = 
		        GenericServiceFetcher.getInstance()
		            .getDataService(OGSADAIDefs.handle,
		                            OGSADAIDefs.id);   
			    
		    String uid = ontologyRecord.record.user_id;
		    String fid = ontologyRecord.file_id;
		    String version_num = ontologyRecord.version_number;
		    
		    // The user name goes in as an XPath literal. For a'b, literal gives concat('a', "'",
		    // 'b'), whose quotes escape turns into &apos; and &quot;. The select attribute
		    // therefore stays well formed, and the XML parser restores the original expression.
		    XUpdate xupdate = new XUpdate(
			"<xu:modifications version=\"1.0\" " +
			"xmlns:xu=\"http://www.xmldb.org/xupdate\">" +
			"<xu:remove select=\"/collections/version[" +
			"@fid='"+fid+"' and " +"@uid='" + uid + "' and @number='" +
			version_num + "']/share[@uid='"+sharedUserRecord.user_id+"' and @uname="+OGSADAIDefs.literal(sharedUserRecord.user_name)+"]\"/>"+
			"</xu:modifications>");
	        xupdate.setResourceName(OGSADAIDefs.file_table );
	        dataService.perform(xupdate);       
	        return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Returns null on any exception and an empty vector when the user table holds no user
	 * elements.
	 */
	public static Vector getUserList() {
		try {
			Vector metadata_vector_to_return = new Vector<UserRecord>();
			// get the client object to communicate with OGSA-DAI
			
			DataService dataService = 
				GenericServiceFetcher.getInstance()
				.getDataService(OGSADAIDefs.handle,
						OGSADAIDefs.id);
			
			
			

			String xpath_statement = "//user";
			XPathQuery xpathQuery = new XPathQuery(xpath_statement);
			xpathQuery.setResourceName(OGSADAIDefs.user_table );
			dataService.perform(xpathQuery);    
			xpathQuery.getOutput();
			
			
			ResourceIterator iterator = xpathQuery.getResourceSet().getIterator();		 
			
			
			
			Node doc = null;
			ResourceImpl result;
						
			while(iterator.hasMoreResources()) {
				result = (ResourceImpl) iterator.nextResource();                
				doc = result.getContentAsDOM();
				
				
				String user_id = ((Element)doc).getAttribute("uid");
				String user_type = ((Element)doc).getAttribute("user_type");
				String user_name = ((Element)doc).getAttribute("user_name");
				
				
				// The three-argument constructor takes name, type and id in that order, matching
				// getUserRecord, so missing attributes arrive as empty strings.
				metadata_vector_to_return.addElement(new UserRecord(user_name, user_type, user_id));
			}
			return metadata_vector_to_return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
	}
}
