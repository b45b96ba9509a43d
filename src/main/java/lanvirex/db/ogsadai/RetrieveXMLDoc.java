/*
 * Downloads a stored ontology document. It runs the XPath "/" against the named resource inside
 * the named collection and copies the resulting root node into a fresh DOM Document. main writes
 * one such document to ./test.xml. The method returns null on any exception or when the query
 * yields nothing.
 */
package lanvirex.db.ogsadai;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmldb.api.base.ResourceIterator;

import uk.org.ogsadai.client.toolkit.GenericServiceFetcher;
import uk.org.ogsadai.client.toolkit.activity.xmldb.ResourceImpl;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XPathQuery;
import uk.org.ogsadai.client.toolkit.service.DataService;
import uk.org.ogsadai.common.xml.XMLUtilities;

public class RetrieveXMLDoc {
	public static void main(String [] args) throws Exception{
	    XMLUtilities.xmlDOMToFile(downloadOntology("3/3/1.0","cell"),"./test.xml");
	}
	
	public static Document downloadOntology(String collectionName,String resourceName){

		  
		  
		  try {
			  // get the client object to communicate with OGSA-DAI
			
				DataService dataService = GenericServiceFetcher.getInstance().getDataService(OGSADAIDefs.handle, OGSADAIDefs.id);
			    	   		
				  // "/" selects the document root, so the whole stored document comes back rather
				  // than a fragment.
				  XPathQuery xpathQuery = new XPathQuery("/");
				  xpathQuery.setCollectionName(collectionName);
				  xpathQuery.setResourceName(resourceName);
				  dataService.perform(xpathQuery);

				  ResourceIterator iterator = xpathQuery.getResourceSet().getIterator();		 
				
				  Node doc = null;
				  ResourceImpl result;
				  
				  Document docToreturn = null ;
                  while(iterator.hasMoreResources()){
                      result = (ResourceImpl) iterator.nextResource();                
                      doc = result.getContentAsDOM();
                      // A fresh document is created on every pass, so with several resources only
                      // the last survives. The deep import is needed because DOM will not append a
                      // node that belongs to another document.
                      docToreturn  = XMLUtilities.createEmptyDocument();
                      docToreturn.appendChild(docToreturn.importNode(doc,true));
                  }                  
                  return docToreturn;                  
		  } catch (Exception ex) {
			  ex.printStackTrace();
			  return null;
		  }
	}
}
