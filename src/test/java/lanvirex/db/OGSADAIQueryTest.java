/*
 * Calls the static OGSADAIQuery methods directly on a fresh store copy made before each test. The
 * tests cover login against the user table, upload and download, links to previous versions,
 * sharing and publishing. Three fixed UserRecords stand for seed users, and visibility is judged
 * by what getOntologyVersions returns for each of them. The upload helper, which stores the sample
 * ontology as a new ontology, is also used by DatabaseClientPanelTest.
 */
package lanvirex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/** The server calls as the panel makes them, on a fresh copy of the seed store. */
public class OGSADAIQueryTest {

    /**
     * Ids are expected to match the seed user table; stored paths begin with the owner's id, as in
     * 4/1/0.1.
     */
    static final UserRecord USER01 = new UserRecord("user01", UserRecord.USER_TYPE_REGISTED, "4");
    static final UserRecord DEMO = new UserRecord("demo_user", UserRecord.USER_TYPE_REGISTED, "5");
    /**
     * A guest with empty name and id, used to see what someone who is not logged in is shown.
     */
    static final UserRecord GUEST = new UserRecord("", UserRecord.USER_TYPE_GUEST, "");

    File store;

    @Before
    public void setUp() throws Exception {
        store = TestSupport.freshStore();
    }

    /**
     * Passes a null file id with true so the store gives a new file id, and builds the description
     * from name and version, for example "worm 0.1". A return of 1 means stored; the
     * malformed-file test expects -1.
     */
    static OntologyRecord upload(UserRecord owner, String name, String version) {
        OntologyRecord onto = new OntologyRecord(owner, name, "worm_development.owl", null, version, false, "");
        onto.setDescription(name + " " + version);
        assertEquals(1, OGSADAIQuery.uploadOntologyFromFile(new File("worm_development.owl"), onto, true));
        return onto;
    }

    /**
     * Linear search by ontology name; returns null when that user sees no version by that name.
     */
    static OntologyRecord find(Vector versions, String name) {
        for (Object o : versions) {
            if (((OntologyRecord) o).ontology_name.equals(name)) {
                return (OntologyRecord) o;
            }
        }
        return null;
    }

    @Test
    public void loginChecksThePasswordAgainstTheUserTable() {
        UserRecord curator = OGSADAIQuery.login("curator01", false, "curator_pass");
        assertEquals(UserRecord.USER_TYPE_CURATOR, curator.user_type);
        // The curator's user id in the seed table is "3".
        assertEquals("3", curator.user_id);
        assertEquals(UserRecord.USER_TYPE_REGISTED, OGSADAIQuery.login("demo_user", false, "demo_pass").user_type);
        // A wrong password or unknown name returns null, not a guest record.
        assertNull(OGSADAIQuery.login("demo_user", false, "user_pass"));
        assertNull(OGSADAIQuery.login("nobody", false, "demo_pass"));
        assertEquals(UserRecord.USER_TYPE_GUEST, OGSADAIQuery.login("guest", false, "guest").user_type);
        // a logged-in user pressing Logout
        assertNull(OGSADAIQuery.login("demo_user", true, "guest"));
    }

    @Test
    public void uploadedOntologyIsListedAndDownloadsBack() {
        upload(USER01, "worm", "0.1");
        // markup characters in a name or description are stored as text
        OntologyRecord second = upload(USER01, "fly <larva> & worm", "1.0");
        assertEquals("file ids count up", "2", second.file_id);
        // Markup characters in the description come back as written.
        assertEquals("fly <larva> & worm 1.0", find(OGSADAIQuery.getOntologyVersions(USER01), "fly <larva> & worm").getDescription());

        OntologyRecord listed = find(OGSADAIQuery.getOntologyVersions(USER01), "worm");
        assertEquals("1", listed.file_id);
        // The subcollection is owner id / file id / version.
        assertEquals("4/1/0.1", listed.subcollection);
        assertEquals("worm 0.1", listed.getDescription());
        assertTrue(new File(store, "4/1/0.1/worm_development.owl").isFile());

        // The stored file is parsed back into a namespace-aware DOM, hence the local name and
        // namespace checks.
        Document doc = OGSADAIQuery.downloadOntology(listed);
        assertEquals("RDF", doc.getDocumentElement().getLocalName());
        assertEquals("http://www.w3.org/1999/02/22-rdf-syntax-ns#", doc.getDocumentElement().getNamespaceURI());
    }

    @Test
    public void laterVersionRecordsItsPreviousVersion() {
        upload(USER01, "worm", "0.1");
        // no description
        OntologyRecord later = new OntologyRecord(USER01, "worm", "worm_development.owl", "1", "0.2", false, "");
        // Links to an earlier version of the same ontology by file id, number and subcollection;
        // the next line links a version of another user's ontology.
        later.addPreviousVersionOfThisOntology("1", "0.1", "4/1/0.1");
        later.addPreviousVersionOfOtherOntology(DEMO, "7", "1.0", "5/7/1.0");
        assertEquals(1, OGSADAIQuery.uploadOntologyFromFile(new File("worm_development.owl"), later, false));

        Vector versions = OGSADAIQuery.getOntologyVersions(USER01);
        assertEquals(2, versions.size());
        // Element 1 is the later upload, following upload order.
        OntologyRecord listed = (OntologyRecord) versions.elementAt(1);
        assertEquals("0.2", listed.version_number);
        assertEquals("4/1/0.1", listed.getPreviousVersionElementAt(0).subcollection);
        assertEquals("5", listed.getPreviousVersionElementAt(1).record.user_id);
        // setDescription was never called, so the listed description is null.
        assertNull(listed.getDescription());
    }

    @Test
    public void uploadKeepsTheFirstLineOfTheFile() throws Exception {
        // One file has the XML declaration followed by the root tag on the same line; the other
        // has no declaration and a root tag that runs onto a second line. Both must still download
        // as RDF.
        String rdf = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"";
        File declared = File.createTempFile("declared", ".owl");
        Files.write(declared.toPath(), ("<?xml version=\"1.0\"?>" + rdf + "/>").getBytes("UTF-8"));
        File undeclared = File.createTempFile("undeclared", ".owl");
        Files.write(undeclared.toPath(), (rdf + "\nxmlns:owl=\"http://www.w3.org/2002/07/owl#\"/>\n").getBytes("UTF-8"));
        for (File f : new File[] { declared, undeclared }) {
            OntologyRecord onto = new OntologyRecord(USER01, f.getName(), f.getName(), null, "0.1", false, "");
            assertEquals(f.getName(), 1, OGSADAIQuery.uploadOntologyFromFile(f, onto, true));
            assertEquals("RDF", OGSADAIQuery.downloadOntology(onto).getDocumentElement().getLocalName());
        }
    }

    @Test
    public void malformedOntologyIsRefusedAndNotRegistered() throws Exception {
        File bad = File.createTempFile("bad", ".owl");
        // An unclosed element; the upload returns -1 and registers nothing.
        Files.write(bad.toPath(), "<rdf:RDF>\n<unclosed>\n".getBytes("UTF-8"));
        OntologyRecord onto = new OntologyRecord(USER01, "bad", "bad.owl", null, "0.1", false, "");
        assertEquals(-1, OGSADAIQuery.uploadOntologyFromFile(bad, onto, true));
        assertNull(find(OGSADAIQuery.getOntologyVersions(USER01), "bad"));
    }

    @Test
    public void shareUnshareAndPublishAsSeenByAnotherUser() {
        OntologyRecord worm = upload(USER01, "worm", "0.1");
        assertNull(find(OGSADAIQuery.getOntologyVersions(DEMO), "worm"));

        Vector users = OGSADAIQuery.getUserList(null);
        // The seed store lists three users.
        assertEquals(3, users.size());

        // a user name with markup characters and a quote
        UserRecord darcy = new UserRecord("5", "D'Arcy & Co");
        // Sharing is expected to go by id "5", demo_user's, while the name with a quote and
        // ampersand is stored exactly as given.
        assertEquals(1, OGSADAIQuery.setFileShare(worm, darcy));
        OntologyRecord seen = find(OGSADAIQuery.getOntologyVersions(DEMO), "worm");
        assertEquals("5", seen.getSharedUserElementAt(0).user_id);
        assertEquals("D'Arcy & Co", seen.getSharedUserElementAt(0).user_name);
        // A share reaches only the named user; the guest still sees nothing.
        assertNull(find(OGSADAIQuery.getOntologyVersions(GUEST), "worm"));

        assertEquals(1, OGSADAIQuery.removeFileShare(worm, darcy));
        assertNull(find(OGSADAIQuery.getOntologyVersions(DEMO), "worm"));

        // Publishing makes the version visible to every user, the guest included.
        assertEquals(1, OGSADAIQuery.setPublic(worm));
        assertTrue(find(OGSADAIQuery.getOntologyVersions(DEMO), "worm").is_public);
        assertNotNull(find(OGSADAIQuery.getOntologyVersions(GUEST), "worm"));
    }

    @Test
    public void curatorSeesEveryVersion() {
        upload(USER01, "worm", "0.1");
        // an empty description
        OntologyRecord fly = new OntologyRecord(DEMO, "fly", "worm_development.owl", null, "0.1", false, "");
        // An empty description, not a null one, must still upload.
        fly.setDescription("");
        assertEquals(1, OGSADAIQuery.uploadOntologyFromFile(new File("worm_development.owl"), fly, true));
        // The curator sees both users' private versions.
        assertEquals(2, OGSADAIQuery.getOntologyVersions(OGSADAIQuery.login("curator01", false, "curator_pass")).size());
    }
}
