/*
 * Lists the ontology versions a user may see. It builds an XPath over the file table according to
 * the user type, runs it through OGSA-DAI, and turns each returned version element into an
 * OntologyRecord that also carries its description, previous versions and shared users. Guests get
 * public versions, registered users get their own, public and shared ones, and curators get every
 * version. getOntologyVersions_Test returns a fixed list without contacting the service.
 */
package lanvirex.db.ogsadai;

import lanvirex.db.OntologyRecord;
import lanvirex.db.UserRecord;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.ResourceIterator;

import uk.org.ogsadai.client.toolkit.GenericServiceFetcher;
import uk.org.ogsadai.client.toolkit.activity.ActivityOutput;
import uk.org.ogsadai.client.toolkit.activity.xmldb.ResourceImpl;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XPathQuery;
import uk.org.ogsadai.client.toolkit.service.DataService;

public class RetrieveFileInfo {
	public static void main(String [] args) throws Exception{
				getOntologyVersions(new UserRecord("", UserRecord.USER_TYPE_REGISTED,"3"));		  
	}
	
	/**
	 * Returns null for a null user or on any exception, and an empty vector when the query matches
	 * nothing.
	 */
	public static Vector getOntologyVersions(UserRecord ur){
		if (ur==null)
			return null;
		String current_user_type = ur.user_type;
		String current_user_id = ur.user_id;
		
			
		Vector metadata_vector_to_return = new Vector<OntologyRecord>();
		
		
		try {
			 // get the client object to communicate with OGSA-DAI
		    DataService dataService = 
		        GenericServiceFetcher.getInstance()
		            .getDataService(OGSADAIDefs.handle,
		                            OGSADAIDefs.id);
		    
		    // A user type other than the three tested below leaves this expression empty, and it
		    // is passed on as is.
		    String xpath_statement = "";

		    
		    if(current_user_type.equals(UserRecord.USER_TYPE_GUEST)){
		    	xpath_statement = "//version[@public='T']";
		    }else if (current_user_type.equals(UserRecord.USER_TYPE_REGISTED)){
		   	    // The union joins owned, public and shared versions. A version that is both owned
		   	    // and public appears once, since a union yields a node set. The last path climbs
		   	    // from a matching share element to the version that contains it.
		   	    xpath_statement = "//version[@uid='"+current_user_id+"']|//version[@public='T']|//share[@uid='"+current_user_id+"']/parent::*";
		    }  else if (current_user_type.equals(UserRecord.USER_TYPE_CURATOR)){
		    	xpath_statement = "//version";
		    }
		    
		    XPathQuery xpathQuery = new XPathQuery(xpath_statement);
		    xpathQuery.setResourceName(OGSADAIDefs.file_table );
		    dataService.perform(xpathQuery);    
		    ActivityOutput output =  xpathQuery.getOutput();
		    // Echoes the raw query output to standard output before the results are parsed.
		    System.out.println(output.getData());
		    
		    ResourceIterator iterator = xpathQuery.getResourceSet().getIterator();		 
		    
		    
		    
		    Node doc = null;
            ResourceImpl result;

            while(iterator.hasMoreResources()) {
                result = (ResourceImpl) iterator.nextResource();                
                // Each resource is one version element, hence the Element casts. DOM getAttribute
                // gives "" for a missing attribute, so absent fields become empty strings rather
                // than null.
                doc = result.getContentAsDOM();
                
                String uid = ((Element)doc).getAttribute("uid");
                String file_name = ((Element)doc).getAttribute("fname");
                String onto_name = ((Element)doc).getAttribute("ontoname");
                String fid = ((Element)doc).getAttribute("fid");
                String version_number = ((Element)doc).getAttribute("number");
                String owner = ((Element)doc).getAttribute("owner");
                boolean ispublic=false;
                // Only the exact value "T" counts as public; "F" or a missing attribute leaves the
                // flag false.
                if (((Element)doc).getAttribute("public").equals("T"))
                	ispublic = true;
                	
                String subcollection = ((Element)doc).getAttribute("subcollection");
                OntologyRecord vr = null;
                // When the owner is the requesting user, the caller's own record is reused so that
                // its user type is kept; other owners get a fresh record built from the stored uid
                // and owner name.
                if (uid .equals(current_user_id)){
                	vr = new OntologyRecord(ur,onto_name, file_name, fid, version_number, ispublic, subcollection);
                }else{
                	vr = new OntologyRecord(new UserRecord(uid,owner),onto_name, file_name, fid, version_number, ispublic, subcollection);
                }
                
                if (doc.hasChildNodes()){
                	NodeList nl = doc.getChildNodes();
                	// Only direct children of the version element are scanned. Any child whose
                	// name is not description, previous_version or share is ignored.
                	for (int i = 0; i<nl.getLength();i++){
                		if (nl.item(i).getNodeName().equals("description"))
                			vr.setDescription(nl.item(i).getTextContent());
                		if (nl.item(i).getNodeName().equals("previous_version")){
                			String pre_fid = ((Element)nl.item(i)).getAttribute("fid");
                			String pre_ver_num = ((Element)nl.item(i)).getAttribute("number");
                			String pre_subcollection = ((Element)nl.item(i)).getAttribute("subcollection");
                			String pre_uid = ((Element)nl.item(i)).getAttribute("uid");
                			vr.addPreviousVersionOfOtherOntology(new UserRecord(pre_uid, owner), pre_fid, pre_ver_num, pre_subcollection);
                		}
                		if (nl.item(i).getNodeName().equals("share")){
                			String shared_uid = ((Element)nl.item(i)).getAttribute("uid");
                			String shared_uname = ((Element)nl.item(i)).getAttribute("uname");
                			vr.addSharedUser(new UserRecord(shared_uid,shared_uname));
                		}
                	}
                }
                metadata_vector_to_return.addElement(vr);               
                     
         			  
            }
			//return version record list	       
	        return metadata_vector_to_return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Returns a fixed sample list of seven records without any service call. The first four belong
	 * to the given user and the last three to other users. A null user yields an empty vector
	 * here, unlike the null from getOntologyVersions.
	 */
	public static Vector getOntologyVersions_Test(UserRecord current_user){
		Vector metadata_vector_to_return = new Vector<OntologyRecord>();
	
		if (current_user==null)
			return metadata_vector_to_return;
		
		// An empty user name is replaced by a curator record, so the sample entries then carry
		// curator ownership.
		if (current_user.user_name.equals("")){
			current_user = new UserRecord("CU",UserRecord.USER_TYPE_CURATOR,"2");
		}
		OntologyRecord vr;
		
		vr = new OntologyRecord(current_user, "mouse","mouse_A","1","1.0",false, "");
		metadata_vector_to_return.addElement(vr);

		vr = new OntologyRecord(current_user,"mouse", "mouse_B", "1", "1.1",false, "");
		metadata_vector_to_return.addElement(vr);
		
		vr = new OntologyRecord(current_user,"cell", "cell_B", "3", "1.8",true, "");
		vr.setDescription("i made this for some reason or other...");
		metadata_vector_to_return.addElement(vr);
		
		vr = new OntologyRecord(current_user, "cell", "cell_A", "4", "1.9", true, "");
		metadata_vector_to_return.addElement(vr);
		
		vr = new OntologyRecord(new UserRecord("CU",UserRecord.USER_TYPE_CURATOR,"2"), "cell", "cell_B", "5", "1.0", true, "");
		metadata_vector_to_return.addElement(vr);
						
		vr = new OntologyRecord(new UserRecord("RA",UserRecord.USER_TYPE_REGISTED,"5"),"cell", "cell_C", "6", "2.0",true, "");
		metadata_vector_to_return.addElement(vr);
		
		vr = new OntologyRecord(new UserRecord("RB",UserRecord.USER_TYPE_REGISTED,"4"),"cell", "cell_e", "7", "1.8",true, "");
		metadata_vector_to_return.addElement(vr);
		
		return metadata_vector_to_return;
	}	
}
