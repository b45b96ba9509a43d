/*
 * Holds the metadata for one stored ontology version: owner, names, file id, version, public flag,
 * storage subcollection and description. It also keeps lists of previous versions and of users it
 * is shared with. The display flag from Record drives how ListSelect colours it. Ordering and
 * equality of removals go through toString, subcollection and user_id.
 */
package lanvirex.db;

import java.util.Vector;

public class OntologyRecord extends Record implements Comparable {

    /**
     * String codes returned by getIsPublic for the public flag.
     */
    public static String TRUE = "T";
    public static String FALSE = "F";

    public UserRecord record;
    public String ontology_name;
    public String file_name;
    public String file_id;
    public String version_number;
    public boolean is_public = false;
    /**
     * Storage path in user/file/version form. removePreviousVersion also uses it to identify
     * versions.
     */
    public String subcollection;
    public String description;
    private Vector previous_versions;
    private Vector shared_users;
    
    private boolean display = false;

    public OntologyRecord(UserRecord user, String name, String file_name, String file_id,
			  String ver_num, boolean ispublic, String subcollection){
	this.record = user;
	this.ontology_name = name;
	this.file_name = file_name;
	this.file_id = file_id;
	this.version_number = ver_num;
	this.is_public = ispublic;
	this.description = null;
	this.subcollection = subcollection;

	this.previous_versions = new Vector();
	this.shared_users = new Vector();
    }

    public void setIsPublic(boolean isPublic) {
	this.is_public = isPublic;
    }
    public String getIsPublic() {
	return is_public?TRUE:FALSE;
    }

    public void addPreviousVersionOfThisOntology(String file_id, String ver_num, String subcollection) {
	// The new entry copies this record's owner, names and public flag, and takes the given id,
	// version and path.
	this.previous_versions.addElement(new OntologyRecord(this.record, this.ontology_name, this.file_name, file_id, ver_num, this.is_public, subcollection));
    }

    public void addPreviousVersionOfOtherOntology(UserRecord user, String file_id, String ver_num, String subcollection) {
	// For another ontology, only owner, id, version and path are known, so the names are empty and
	// the entry is private.
	this.previous_versions.addElement(new OntologyRecord(user, "", "", file_id, ver_num, false, subcollection));
    }

    public void addPreviousVersion(OntologyRecord ontology) {
	this.previous_versions.addElement(ontology);
    }

    public void removePreviousVersion(OntologyRecord ontology) {
	// Walks backwards so a removal does not shift entries not yet visited. Every entry with a
	// matching subcollection is removed.
	for (int i=previous_versions.size()-1; i>=0; i--) {
	    if ( ((OntologyRecord)previous_versions.elementAt(i)).subcollection.equals(ontology.subcollection) ) {
		previous_versions.removeElementAt(i);
	    }
	}
    }

    public int getPreviousVersionSize() {
	return this.previous_versions.size();
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public OntologyRecord getPreviousVersionElementAt(int index) {
	if ( index>=0 && index < previous_versions.size()) {
	    return (OntologyRecord)this.previous_versions.elementAt(index);
	}
	else {
	    return null;
	}
    }

    public void setDescription(String s) {
	this.description = new String(s);
    }
    public String getDescription() {
	return this.description;
    }
    public boolean getDisplay() {
	return display;
    }
    public void setDisplay(boolean b) {
	display = b;
    }

    public void addSharedUser(UserRecord user) {
	this.shared_users.addElement(user);
    }

    public void removeSharedUser(UserRecord user) {
	for (int i=shared_users.size()-1; i>=0; i--) {
	    // Users are matched by user_id, not by identity, and all matching entries are removed.
	    if ( ((UserRecord)shared_users.elementAt(i)).user_id.equals(user.user_id) ) {
		shared_users.removeElementAt(i);
	    }
	}
    }

    public int getSharedUserSize() {
	return this.shared_users.size();
    }

    public UserRecord getSharedUserElementAt(int index) {
	if ( index>=0 && index < shared_users.size()) {
	    return (UserRecord)this.shared_users.elementAt(index);
	}
	else {
	    return null;
	}
    }
    
    /**
     * Compares toString forms, so records sort by ontology name, then owner name, then version as
     * text. For example, version "10" sorts before "9".
     */
    public int compareTo(Object o) {
	return (this.toString().compareTo(o.toString()));
    }

    /**
     * For example: "anatomy [guest, 2, private]".
     */
    public String toString() {
	return ontology_name + " [" + record.user_name + ", " + version_number + ", " + ((is_public)?"public":"private") + "]";
    }
}
