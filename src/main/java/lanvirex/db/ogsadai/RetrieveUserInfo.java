/*
 * Logs a user in by searching the user table for an element whose name and password hash both
 * match, and returns a UserRecord built from its uid and user type. A guest name returns a guest
 * record without contacting the service. A name containing an apostrophe, no match, or any
 * exception returns null. The password hash is a SHA-1 digest of the UTF-16 bytes, decoded as
 * UTF-16 text, encoded again as UTF-16 and then Base64, and the stored attribute is compared with
 * that exact string.
 */
package lanvirex.db.ogsadai;

import lanvirex.db.UserRecord;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmldb.api.base.ResourceIterator;

import sun.misc.BASE64Encoder;

import uk.org.ogsadai.client.toolkit.GenericServiceFetcher;
import uk.org.ogsadai.client.toolkit.activity.xmldb.ResourceImpl;
import uk.org.ogsadai.client.toolkit.activity.xmldb.XPathQuery;
import uk.org.ogsadai.client.toolkit.service.DataService;

public class RetrieveUserInfo {
	public static void main(String [] args) throws Exception{
		UserRecord ur = getUserRecord("demo_user","demo_pass");
		System.out.println("ur1:type:"+ur.user_type);
	}
	
	public static UserRecord getUserRecord(String user_name,String password){
		String got_user_id = null;
		String got_user_type = null;
		
		// if user name is guest, return the guest user
		if (user_name.equals(UserRecord.USER_TYPE_GUEST)){
			return new UserRecord("",UserRecord.USER_TYPE_GUEST,"");
		}
		
		// a quote in the name would break out of the XPath string literal
		if (user_name.indexOf('\'') >= 0){
			System.out.println("cannot find the user or invalid password");
			return null;
		}
		
		// if the user name and passord is matched, return the correct registered user
		try {
			// get the client object to communicate with OGSA-DAI
			
			DataService dataService = 
				GenericServiceFetcher.getInstance()
				.getDataService(OGSADAIDefs.handle,
						OGSADAIDefs.id);
			
			
			
			
			
			// The digest bytes go through a UTF-16 decode and re-encode before Base64, and
			// getBytes("UTF-16") puts a byte-order mark in front. Changing any step changes the
			// string, and stored passwords would then never match.
			String new_password = new String(encrypt(password),"UTF-16");
			
			sun.misc.BASE64Encoder e = new BASE64Encoder();
			String password_enc=  e.encode( new_password.getBytes("UTF-16"));
			
			
			String xpath_statement = "//user[@user_name='"+user_name+"' and @password ='"+password_enc+"']";
			XPathQuery xpathQuery = new XPathQuery(xpath_statement);
			xpathQuery.setResourceName(OGSADAIDefs.user_table );
			dataService.perform(xpathQuery);    
			xpathQuery.getOutput();
			
			
			ResourceIterator iterator = xpathQuery.getResourceSet().getIterator();		 
			
			
			
			Node doc = null;
			ResourceImpl result;
			
			// An empty result covers both an unknown name and a wrong password, so the two cases
			// are indistinguishable to the caller.
			if(!iterator.hasMoreResources()){
				System.out.println("cannot find the user or invalid password");
				return null;
			}
			
			// If several user elements match, the uid and type of the last one are kept.
			while(iterator.hasMoreResources()) {
				result = (ResourceImpl) iterator.nextResource();                
				doc = result.getContentAsDOM();
				
				got_user_id = ((Element)doc).getAttribute("uid");
				got_user_type = ((Element)doc).getAttribute("user_type");
			}
			return new UserRecord(user_name,got_user_type,got_user_id);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	
		
	}
	
	/**
	 * Hashes the UTF-16 bytes of the text with SHA-1, giving a 20-byte digest.
	 */
	static byte[] encrypt(String x) throws Exception {
	       
		java.security.MessageDigest d =null;
	        	
	        d = java.security.MessageDigest.getInstance("SHA-1");
	        d.reset();
	        d.update(x.getBytes("UTF-16"));
	        
	        return d.digest();
	    }
	
	/**
	 * Stub for testing: any name other than the guest one becomes a registered user with id "15",
	 * and the password is ignored.
	 */
	public static UserRecord getUserRecord_Test(String user_name,String password){
		if (user_name.equals(UserRecord.USER_TYPE_GUEST)){
			 return new UserRecord("",UserRecord.USER_TYPE_GUEST,"");
		}
		else
			return new UserRecord(user_name,UserRecord.USER_TYPE_REGISTED,"15");
	}
}
