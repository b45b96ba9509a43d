/*
 * Stores the metadata of a new ontology version in the file table with two XUpdate calls. The
 * first appends a version element under /collections, holding owner, file and version attributes
 * and public set to 'F'. The second finds that element again by uid, fid and number, then appends
 * previous_version children and an optional description to it. The order matters, because the
 * second select can only match after the first append has run. main builds a record with one
 * earlier version of the same ontology and one of another user's, then prints the outcome.
 */
package lanvirex.db.ogsadai;

import lanvirex.db.OntologyRecord;
import lanvirex.db.UserRecord;

import uk.org.ogsadai.client.toolkit.GenericServiceFetcher;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XUpdate;
import uk.org.ogsadai.client.toolkit.service.DataService;

public class RegisterMetaInfo {
	public static void main(String [] args) throws Exception{
		    OntologyRecord ontologyRecord = new OntologyRecord(new UserRecord("4","user01"),"mouse","mouse_01","200","1.0",false,"4/200/1.0");
		    ontologyRecord.addPreviousVersionOfThisOntology("2","1.0","4/2/1.0");
		    ontologyRecord.addPreviousVersionOfOtherOntology(new UserRecord("5","user02"), "2", "1.0", "5/2/1.0");
		    
		    // -1 and 1 are the only codes updateMetadata returns, so the default branch stays
		    // silent.
		    switch (updateMetadata(ontologyRecord)){
		    case -1:
		    	System.out.println("updateMetadata : Error");
		    	break;
		    case 1:
		    	System.out.println("updateMetadata : successful");
		    	break;
		    default:
		    	break;
		    }
	}
	
	/**
	 * Both performs share one try, so an exception in the second leaves the appended version
	 * element in place while the method still returns -1.
	 */
	public static int updateMetadata(OntologyRecord ontologyRecord){
		try {
			 // get the client object to communicate with OGSA-DAI
		    DataService dataService = 
		        GenericServiceFetcher.getInstance()
		            .getDataService(OGSADAIDefs.handle,
		                            OGSADAIDefs.id);   
			   
		    
		    //append the file metadata information 
			String xupdate_1 = "<xu:modifications version=\"1.0\" " +
            "xmlns:xu=\"http://www.xmldb.org/xupdate\">" +
            "<xu:append select=\"/collections\">"+
            "<xu:element name= 'version'>" +
            "<xu:attribute name='uid'>"+ontologyRecord.record.user_id+"</xu:attribute>" +
            "<xu:attribute name='fid'>"+ontologyRecord.file_id+"</xu:attribute>" +
            "<xu:attribute name='number'>"+ontologyRecord.version_number+"</xu:attribute>" +
            "<xu:attribute name='owner'>"+OGSADAIDefs.escape(ontologyRecord.record.user_name)+"</xu:attribute>" +
            "<xu:attribute name='fname'>"+OGSADAIDefs.escape(ontologyRecord.file_name)+"</xu:attribute>" +
            "<xu:attribute name='ontoname'>"+OGSADAIDefs.escape(ontologyRecord.ontology_name)+"</xu:attribute>" +
            "<xu:attribute name='subcollection'>"+ontologyRecord.subcollection+"</xu:attribute>" +
            "<xu:attribute name='public'>F</xu:attribute>" +
            "</xu:element>" +
            "</xu:append>"+ "</xu:modifications>";
			// User, file and ontology names pass through escape, so characters such as &, < or
			// quotes become entity references before the markup is parsed.
			XUpdate xupdate = new XUpdate(xupdate_1);
			xupdate.setResourceName(OGSADAIDefs.file_table );
	        dataService.perform(xupdate);    
	        
	        
	        //append the description and previous version if any
	        String pre_version_string = "";
	        // Each earlier version adds one previous_version element. The sample in main yields
	        // two; with none the string stays empty and only the description, if any, is appended.
	        for (int i = 0; i<ontologyRecord.getPreviousVersionSize();i++){
	        	pre_version_string = pre_version_string +
	        	"<xu:element name='previous_version'>"+
	            "<xu:attribute name='uid'>"+ontologyRecord.getPreviousVersionElementAt(i).record.user_id+"</xu:attribute>"+
	            "<xu:attribute name='fid'>"+ontologyRecord.getPreviousVersionElementAt(i).file_id+"</xu:attribute>"+
	            "<xu:attribute name='number'>"+ontologyRecord.getPreviousVersionElementAt(i).version_number+"</xu:attribute>" +
	            "<xu:attribute name='subcollection'>"+ontologyRecord.getPreviousVersionElementAt(i).subcollection+"</xu:attribute>"+
	            "</xu:element>";
	        }
	        
			// An XPath predicate matches every element that satisfies it, so if several version
			// elements share this uid, fid and number, each one receives the children.
			String xupdate_2 = "<xu:modifications version=\"1.0\" " +
            "xmlns:xu=\"http://www.xmldb.org/xupdate\">" +
            "<xu:append select=\"/collections/version[@uid='"+ontologyRecord.record.user_id+"' and @fid='"+ontologyRecord.file_id+
            "' and @number='"+ontologyRecord.version_number+"']\">"+
            pre_version_string+
            (ontologyRecord.description == null ? "" :
            "<xu:element name= 'description'>"+OGSADAIDefs.escape(ontologyRecord.description)+"</xu:element>") +
            "</xu:append>"+ "</xu:modifications>";
			XUpdate xupdate2 = new XUpdate(xupdate_2);
			xupdate2.setResourceName(OGSADAIDefs.file_table );
	        dataService.perform(xupdate2);  
	              
	        return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
