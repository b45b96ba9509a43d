/*
 * Presents the ontology server operations as static methods. Each one chooses between the ogsadai
 * helper classes and offline behaviour, such as _Test lookups or console printouts, according to
 * ONLINE. Uploading chooses a file id, writes it and a subcollection path into the OntologyRecord,
 * uploads the document, and registers metadata only when the upload returns 1. makeSubcollection
 * builds the storage path that both download and upload use.
 */
package lanvirex.db;

import lanvirex.db.ogsadai.GoPublic;
import lanvirex.db.ogsadai.RegisterMetaInfo;
import lanvirex.db.ogsadai.RetrieveFileInfo;
import lanvirex.db.ogsadai.RetrieveUserInfo;
import lanvirex.db.ogsadai.RetrieveXMLDoc;
import lanvirex.db.ogsadai.ShareFile;
import lanvirex.db.ogsadai.UploadXMLDoc;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;



public class OGSADAIQuery
{
    /**
     * Not final, so changing it at run time switches every method below between server and offline
     * behaviour.
     */
    static boolean ONLINE = true;

    public static UserRecord login(String user_name, boolean is_logged_in, String password) {
	// Online, a user who is already logged in gets no lookup and a null record, which logs them out.
	if ( is_logged_in && ONLINE ) {
	    return null;
	}

	if ( ONLINE ) {
	    // Offline, the branch below still looks up a user who is already logged in, because the
	    // early return applies only online.
	    return RetrieveUserInfo.getUserRecord(user_name, password);
	}
	else {
	    return RetrieveUserInfo.getUserRecord_Test(user_name, password);
	}
    }

    public static Vector getOntologyVersions(UserRecord user) {
	if ( ONLINE ) {
	    return RetrieveFileInfo.getOntologyVersions(user);
	}
	else {
	    return RetrieveFileInfo.getOntologyVersions_Test(user);
	}
    }

    public static Document downloadOntology(OntologyRecord ontology) {
	if ( ONLINE ) {
	    // The download path is built from the record's current file_id, so it needs the file_id
	    // set by an earlier upload or listing.
	    return RetrieveXMLDoc.downloadOntology(makeSubcollection(ontology, ontology.file_id), ontology.file_name);
	}
	else {
	    System.out.println("UploadXMLDoc.downloadOntology(" + makeSubcollection(ontology, ontology.file_id) + "," + ontology.file_name + ")");
	    return null;
	}
    }

    public static int uploadOntologyFromFile(File file, OntologyRecord ontology, boolean uploadNew) {
	if ( ONLINE ) {
	    String file_id = ontology.file_id;
	    // uploadNew asks the server for a fresh file id; otherwise the record's existing id is
	    // reused.
	    if ( uploadNew ) {
		file_id = UploadXMLDoc.newFileId();
	    }
	    if ( file_id != null ) {
		ontology.file_id = file_id;
		ontology.subcollection = makeSubcollection(ontology, file_id);
		// A result of 1 counts as a successful upload. Only then is metadata registered, and its
		// result is returned; every other path returns -1.
		if ( UploadXMLDoc.uploadOntology(null, file.getPath(), ontology.subcollection, ontology.file_name)==1 ) {
		    return RegisterMetaInfo.updateMetadata(ontology);
		}
	    }
	    else {
		System.out.println("uploadOntologyFromFile: no file id specified");
	    }
	}
	else {
	    // Offline, a new upload uses the fixed id "101", which is not written back to file_id.
	    // Nothing is stored, and the method returns -1.
	    String file_id = ontology.file_id;
	    if ( uploadNew ) {
		file_id = "101";
	    }
	    if ( file_id != null ) {
		ontology.subcollection = makeSubcollection(ontology, file_id);

		System.out.println("UploadXMLDoc.uploadOntology(null," + file.getPath() + "," + ontology.subcollection + "," + ontology.ontology_name + ")");
	    }
	}		
	return -1;
    }

    public static int uploadOntologyFromString(String onto, OntologyRecord ontology, boolean uploadNew) {
	if ( ONLINE ) {
	    String file_id = ontology.file_id;
	    if ( uploadNew ) {
		file_id = UploadXMLDoc.newFileId();
	    }
	    if ( file_id != null ) {
		// file_name is the stored name, which downloadOntology looks up.
		ontology.file_id = file_id;
		ontology.subcollection = makeSubcollection(ontology, file_id);
		if ( UploadXMLDoc.uploadOntology(onto, null, ontology.subcollection, ontology.file_name)==1 ) {
		    return RegisterMetaInfo.updateMetadata(ontology);
		}
	    }
	    else {
		System.out.println("uploadOntologyFromFile: no file id specified");
	    }
	}
	return -1;
    }

    /**
     * For example, user_id "7", file id "42" and version "3" give "7/42/3".
     */
    public static String makeSubcollection(OntologyRecord onto, String fileid) {
	return onto.record.user_id + "/" + fileid + "/" + onto.version_number;
    }

    public static int setPublic(OntologyRecord ontology) {
	if ( ONLINE ) {
	    return GoPublic.setPublic(ontology);
	}
	else {
	    System.out.println("invoke setPublic");
	    return 1;
	}
    }

    public static int setFileShare(OntologyRecord ontology, UserRecord user) {
	if ( ONLINE ) {
	    return ShareFile.setFileShare(ontology,user);
	}
	else {
	    System.out.println("invoke setFileShare");
	    return 1;
	}
    }

    public static int removeFileShare(OntologyRecord ontology, UserRecord user) {
	if ( ONLINE ) {
	    return ShareFile.removeFileShare(ontology,user);
	}
	else {
	    System.out.println("invoke removeFileShare");
	    return 1;
	}
    }

    /**
     * Online, the ontologies argument is ignored. Offline, each ontology's owner is collected, so
     * a user owning several appears several times.
     */
    public static Vector getUserList(Vector ontologies) {
	if ( ONLINE ) {
	    return ShareFile.getUserList();
	}
	else {
	    Vector users = new Vector();
	    for (int i=0; i<ontologies.size(); i++) {
		users.addElement(((OntologyRecord)ontologies.elementAt(i)).record);
	    }
	    return users;
	}
   }
}
