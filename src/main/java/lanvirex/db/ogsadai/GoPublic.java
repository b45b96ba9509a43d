/*
 * Marks one stored ontology version as public by sending an XUpdate to the OGSA-DAI data service,
 * which sets the public attribute of the matching version element in the file table to 'T'. main
 * builds a sample record and passes it to setPublic. setPublic returns 1 once perform returns, and
 * -1 after printing the stack trace if any step throws.
 */
package lanvirex.db.ogsadai;

import lanvirex.db.OntologyRecord;
import lanvirex.db.UserRecord;

import uk.org.ogsadai.client.toolkit.GenericServiceFetcher;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XUpdate;
import uk.org.ogsadai.client.toolkit.service.DataService;

public class GoPublic {
	public static void main(String [] args) throws Exception{
		OntologyRecord ontologyRecord = new OntologyRecord(new UserRecord("3","user1"),"cat", "cat.owl", "1", "1.0",true, "/3/1");
		setPublic(ontologyRecord);
	}
	
	public static int setPublic(OntologyRecord ontologyRecord){
		try {
			 // get the client object to communicate with OGSA-DAI
		    DataService dataService = 
		        GenericServiceFetcher.getInstance()
		            .getDataService(OGSADAIDefs.handle,
		                            OGSADAIDefs.id);   
			    
		    // The owner id, file id and version number together pick the version element; all
		    // three must match, as RegisterMetaInfo wrote them.
		    String uid = ontologyRecord.record.user_id;
		    String fid = ontologyRecord.file_id;
		    String version_num = ontologyRecord.version_number;
		    
		    // Set the public flag of the selected version to 'T'
	        XUpdate xupdate = new XUpdate("<xu:modifications version=\"1.0\" " +
	                "xmlns:xu=\"http://www.xmldb.org/xupdate\">" +
	                "<xu:update select=\"/collections/version[" +
	                "@fid='" + fid +"' and " + "@uid='"+ uid +"' and @number='" +
	                version_num +"']/@public\">" +
	                "T" +
	                "</xu:update></xu:modifications>");
	        // The select path is resolved inside the file table resource, the same one
	        // RegisterMetaInfo appends version elements to.
	        xupdate.setResourceName(OGSADAIDefs.file_table );
	        dataService.perform(xupdate);       
	        return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
