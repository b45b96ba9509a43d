/*
 * Drives a DatabaseClientPanel inside a JFrame the way a user would: it presses buttons, picks
 * list entries and answers dialogs through a TestSupport.User thread. It then checks what the
 * panel shows and what the store on disk holds. Before each test, setUp makes a fresh store copy
 * and puts the sample ontology into it; tearDown stops the user thread and disposes the frame.
 * Buttons start background work, so helpers wait in idle(), which polls the panel's static
 * runningThread field, before asserting. Data prepared outside the window goes through
 * OGSADAIQueryTest.upload.
 */
package lanvirex.db;

import static lanvirex.db.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The window's jobs, clicked through as a user would, on a fresh copy of the seed store. */
public class DatabaseClientPanelTest {

    /**
     * Temporary copy of the seed store that freshStore also points the data service at, so files
     * checked under it show what an operation wrote.
     */
    File store;
    /**
     * The sample ontology copied into the store, queued as the file-chooser answer whenever the
     * window uploads.
     */
    File owl;
    JFrame frame;
    DatabaseClientPanel panel;
    TestSupport.User user;

    @Before
    public void setUp() throws Exception {
        store = TestSupport.freshStore();
        owl = new File(store, "worm_development.owl");
        // Reads the sample from the working directory, so the tests must run where
        // worm_development.owl sits.
        Files.copy(new File("worm_development.owl").toPath(), owl.toPath());
        frame = new JFrame();
        // menuItem later reads this frame's menu bar, which the tests expect the panel to have
        // installed when given the frame.
        panel = new DatabaseClientPanel(frame);
        frame.getContentPane().add(panel);
        // The user thread starts polling for dialogs as soon as it is built and keeps going until
        // tearDown calls leave.
        user = new TestSupport.User();
    }

    @After
    public void tearDown() throws Exception {
        // The user is stopped before the frame goes; leave joins the thread, so no dialog answer
        // is still running once the test has ended.
        user.leave();
        frame.dispose();
    }

    /**
     * runningThread is a static field, hence get(null); it holds the panel's background operation
     * and is null when nothing runs.
     */
    static Object running() throws Exception {
        Field f = DatabaseClientPanel.class.getDeclaredField("runningThread");
        f.setAccessible(true);
        return f.get(null);
    }

    /** Waits until no operation runs. */
    static void idle() throws Exception {
        // At most 400 polls of 50 ms, about 20 seconds, after which the assertNull fails the test
        // instead of letting it hang.
        for (int i = 0; i < 400 && running() != null; i++) {
            Thread.sleep(50);
        }
        assertNull(running());
    }

    JButton button(String text) {
        return TestSupport.button(panel, text);
    }

    JMenuItem menuItem(String text) {
        return TestSupport.menuItem(frame.getJMenuBar(), text);
    }

    /** 0: ontology names, 1: versions, 2: my ontologies, 3: users. */
    JList list(int index) {
        // Indexes follow the depth-first order of TestSupport.find, so moving lists in the panel's
        // layout would shift them.
        return find(panel, JList.class).get(index);
    }

    static List<String> shown(JList list) {
        List<String> items = new ArrayList<String>();
        // Rows are compared by toString, the text the list displays, for example "worm [user01,
        // 0.1, private]".
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add(list.getModel().getElementAt(i).toString());
        }
        return items;
    }

    /** 0: user name, 1: ontology file, 2: previous version, 3: new version. */
    JTextField field(int index) {
        // Same depth-first order as the lists; the version fields are the last two text fields
        // found.
        return find(panel, JTextField.class).get(index);
    }

    boolean statusSays(String text) {
        for (JLabel l : find(panel, JLabel.class)) {
            // The comparison uses the trimmed text and needs an exact match, so "Status: logged
            // in" does not match "Status: logged in as curator".
            if (l.getText() != null && text.equals(l.getText().trim())) {
                return true;
            }
        }
        return false;
    }

    void login(String name, String password) throws Exception {
        field(0).setText(name);
        // Queued before the click because the click opens the password dialog, and the user thread
        // fills it with the next queued answer.
        user.queue(password);
        button("Login").doClick();
        idle();
    }

    /** Starts the login as the Login button does, once the password is given. */
    void loginThread(String name, String password) throws Exception {
        // Skips the password dialog by building the panel's LoginThread directly. Passing
        // isLoggedIn() while logged in together with "guest" gives the logout path, as
        // OGSADAIQuery.login with true and "guest" returns null.
        Thread login = panel.new LoginThread(name, panel.isLoggedIn(), password);
        login.start();
        // Joins for up to 20 seconds; the assertions that follow show whether the login finished.
        TestSupport.waitFor(login);
    }

    void upload(String name, String description) throws Exception {
        // The file is queued first so that the chooser opened by Select file takes it.
        user.queue(owl);
        button("Select file").doClick();
        // Combo box 1 holds the ontology names of the upload box; combo box 0 is the show choice
        // used when browsing.
        JComboBox names = find(panel, JComboBox.class).get(1);
        // A null name keeps whatever Select file left selected; uploadNewOntology uses this to get
        // the missing-fields refusal.
        if (name != null) {
            names.setSelectedItem(name);
        }
        find(panel, JTextArea.class).get(0).setText(description);
        button("Upload").doClick();
        idle();
    }

    @Test
    public void loginAndLogout() throws Exception {
        // A wrong password leaves the panel logged out, with the button still reading Login.
        login("user01", "wrong");
        assertFalse(panel.isLoggedIn());
        assertEquals("Login", button("Login").getText().trim());

        login("user01", "user_pass");
        assertEquals(UserRecord.USER_TYPE_REGISTED, panel.getUserRecord().user_type);
        assertTrue(statusSays("Status: logged in"));
        assertTrue(button("Select file").isEnabled());

        button("Logout").doClick();
        idle();
        assertFalse(panel.isLoggedIn());

        login("curator01", "");
        assertEquals("an empty password falls back to guest", UserRecord.USER_TYPE_GUEST, panel.getUserRecord().user_type);
        assertEquals("guest", field(0).getText());
        assertFalse(button("Upload").isEnabled());
    }

    @Test
    public void curatorListsOtherUsersPrivateOntologyAndRegisteredUserDoesNot() throws Exception {
        // A private worm version owned by user01, stored before anyone logs in.
        OGSADAIQueryTest.upload(OGSADAIQueryTest.USER01, "worm", "0.1");

        loginThread("demo_user", "demo_pass");
        // demo_user has neither a share nor a public copy of worm, so the names list is empty.
        assertEquals(new ArrayList<String>(), shown(list(0)));
        // Logout
        loginThread("demo_user", "guest");

        // The curator sees another user's private ontology.
        loginThread("curator01", "curator_pass");
        assertTrue(statusSays("Status: logged in as curator"));
        assertEquals(List.of("worm"), shown(list(0)));
    }

    @Test
    public void browseListsVersionsByShowChoiceWithDescriptions() throws Exception {
        // Three versions: user01's 0.1, demo_user's 0.9 made public, and user01's 0.2 with the
        // description "second".
        OGSADAIQueryTest.upload(OGSADAIQueryTest.USER01, "worm", "0.1");
        OntologyRecord other = OGSADAIQueryTest.upload(OGSADAIQueryTest.DEMO, "worm", "0.9");
        OGSADAIQuery.setPublic(other);
        OntologyRecord later = new OntologyRecord(OGSADAIQueryTest.USER01, "worm", "worm_development.owl", "1", "0.2", false, "");
        later.setDescription("second");
        // Passes false with file id "1" already set, unlike OGSADAIQueryTest.upload, which passes
        // true with no file id.
        OGSADAIQuery.uploadOntologyFromFile(owl, later, false);
        login("user01", "user_pass");

        list(0).setSelectedIndex(0);
        // The default show choice lists every version this user can see, the public one from
        // demo_user included.
        assertEquals(List.of("worm [demo_user, 0.9, public]", "worm [user01, 0.1, private]", "worm [user01, 0.2, private]"), shown(list(1)));
        JComboBox show = find(panel, JComboBox.class).get(0);
        // The latest-version choice keeps only 0.9, the highest number across owners.
        show.setSelectedItem(DatabaseClientPanel.GET_LATEST_VERSIONQUERY);
        assertEquals(List.of("worm [demo_user, 0.9, public]"), shown(list(1)));
        // The user-versions choice keeps only the logged-in user's own rows.
        show.setSelectedItem(DatabaseClientPanel.GET_USER_VERSIONSQUERY);
        assertEquals(List.of("worm [user01, 0.1, private]", "worm [user01, 0.2, private]"), shown(list(1)));

        JList versions = list(1);
        // indexToLocation gives the top-left corner of row 1; a synthetic mouse move there asks
        // for that row's tooltip, expected to be its description.
        java.awt.Point second = versions.indexToLocation(1);
        assertEquals("second", versions.getToolTipText(new MouseEvent(versions, MouseEvent.MOUSE_MOVED, 0, 0, second.x, second.y, 0, false)));
    }

    /** Logs in as the owner of a stored ontology and presses Download on it. */
    void startDownload() throws Exception {
        // Does not wait for the download: its thread stays in the file chooser until a file is
        // queued, so callers either queue one and call idle or terminate it.
        OGSADAIQueryTest.upload(OGSADAIQueryTest.USER01, "worm", "0.1");
        login("user01", "user_pass");
        list(0).setSelectedIndex(0);
        list(1).setSelectedIndex(0);
        button("Download").doClick();
    }

    @Test
    public void downloadWritesTheChosenFile() throws Exception {
        startDownload();
        File target = new File(store, "downloaded.owl");
        // Queued after the click; the user thread approves the open chooser once the first queued
        // answer is a File.
        user.queue(target);
        idle();
        // Checks that the saved file is the sample ontology, read as UTF-8.
        assertTrue(new String(Files.readAllBytes(target.toPath()), "UTF-8").contains("rdf:ID=\"Embryo\""));
    }

    @Test
    public void uploadNewOntology() throws Exception {
        login("user01", "user_pass");
        // With no ontology name chosen, the upload is refused with the missing-fields message.
        upload(null, "first");
        assertTrue(user.saw("Please complete all information fields"));

        // Answers the input dialog expected after choosing the new-ontology entry, naming the
        // ontology worm.
        user.queue("worm");
        find(panel, JComboBox.class).get(1).setSelectedItem(DatabaseClientPanel.NEWONTOLOGY);
        // "+" on an empty new-version field gives 0.1, as incrementVersion("") does in
        // versionRules.
        button("+").doClick();
        assertEquals("0.1", field(3).getText());
        find(panel, JTextArea.class).get(0).setText("first");
        button("Upload").doClick();
        idle();

        assertTrue(user.saw("Version 0.1 of worm\nhas been successfully uploaded!"));
        assertEquals(List.of("worm"), shown(list(0)));
        assertEquals(List.of("worm [user01, 0.1, private]"), shown(list(2)));
        // Path is user id 4 / file id 1 / version, the same layout as the subcollection "4/1/0.1".
        assertTrue(new File(store, "4/1/0.1/worm_development.owl").isFile());
    }

    @Test
    public void uploadLaterVersionAndRefusals() throws Exception {
        OGSADAIQueryTest.upload(OGSADAIQueryTest.USER01, "worm", "0.1");
        login("user01", "user_pass");

        // Choosing worm proposes 0.1 as the previous version and 0.2 as the new one, so this
        // stores 0.2.
        upload("worm", "second");
        assertTrue(user.saw("Version 0.2 of worm"));
        String table = new String(Files.readAllBytes(new File(store, "file_table.xml").toPath()), "UTF-8");
        // The file table in the store links the new version to its previous version by file id,
        // number, subcollection and user id.
        assertTrue(table, table.contains("<previous_version fid=\"1\" number=\"0.1\" subcollection=\"4/1/0.1\" uid=\"4\"/>"));

        user.queue(owl);
        button("Select file").doClick();
        find(panel, JComboBox.class).get(1).setSelectedItem("worm");
        // With 0.2 stored, choosing worm again proposes 0.2 as previous and 0.3 as new.
        assertEquals("0.2", field(2).getText());
        assertEquals("0.3", field(3).getText());
        // The previous version is set back to 0.1 and "-" lowers the new number, so the upload
        // claims to follow 0.1 while 0.2 already exists.
        field(2).setText("0.1");
        button("-").doClick();
        find(panel, JTextArea.class).get(0).setText("older");
        button("Upload").doClick();
        idle();
        assertTrue(user.saw("A later version of this ontology exists in the system,\nversion 0.2"));
        assertFalse("a refused upload is not tried", user.saw("This upload operation failed"));

        // 0.15 is not a stored version number, so this upload is refused as well.
        field(2).setText("0.15");
        button("+").doClick();
        button("Upload").doClick();
        idle();
        assertTrue(user.saw("The previous version number is not valid."));
        // Only 0.1 and 0.2 reached the store; both refused uploads left nothing behind.
        assertEquals(2, OGSADAIQuery.getOntologyVersions(OGSADAIQueryTest.USER01).size());
    }

    @Test
    public void shareMarksTheUsersWhoCanSeeIt() throws Exception {
        OGSADAIQueryTest.upload(OGSADAIQueryTest.USER01, "worm", "0.1");
        login("user01", "user_pass");
        // List 2 holds the user's own ontologies; selecting one fills list 3 with the other users,
        // the owner left out.
        list(2).setSelectedIndex(0);
        assertEquals(List.of("curator01", "demo_user"), shown(list(3)));
        // Index 1 is demo_user in the order asserted just above.
        list(3).setSelectedIndex(1);
        assertTrue(button("Add access").isEnabled());
        button("Add access").doClick();
        idle();
        // getDisplay is the flag the list uses to mark a user who has access.
        assertTrue(((UserRecord) list(3).getModel().getElementAt(1)).getDisplay());
        assertTrue(button("Remove access").isEnabled());
        // The server query confirms that demo_user now sees worm.
        assertEquals(List.of("worm"), shown(OGSADAIQuery.getOntologyVersions(OGSADAIQueryTest.DEMO)));

        button("Remove access").doClick();
        idle();
        assertFalse(((UserRecord) list(3).getModel().getElementAt(1)).getDisplay());
        assertEquals(0, OGSADAIQuery.getOntologyVersions(OGSADAIQueryTest.DEMO).size());
    }

    /**
     * Overload for the Vector of OntologyRecords the server returns; gives the ontology names in
     * order.
     */
    static List<String> shown(java.util.Vector versions) {
        List<String> names = new ArrayList<String>();
        for (Object o : versions) {
            names.add(((OntologyRecord) o).ontology_name);
        }
        return names;
    }

    @Test
    public void curatorPublishes() throws Exception {
        OGSADAIQueryTest.upload(OGSADAIQueryTest.USER01, "worm", "0.1");
        login("curator01", "curator_pass");
        // As curator, selecting an own-list entry enables Publish.
        list(2).setSelectedIndex(0);
        assertTrue(button("Publish").isEnabled());
        button("Logout").doClick();
        idle();
        // the curator's enabled button does not carry over to the next user
        login("user01", "user_pass");
        list(2).setSelectedIndex(0);
        assertFalse("only a curator publishes", button("Publish").isEnabled());
        button("Logout").doClick();
        idle();

        login("curator01", "curator_pass");
        list(2).setSelectedIndex(0);
        button("Publish").doClick();
        idle();
        // The own list shows the version as public.
        assertEquals(List.of("worm [user01, 0.1, public]"), shown(list(2)));
        assertTrue(((OntologyRecord) OGSADAIQuery.getOntologyVersions(OGSADAIQueryTest.DEMO).elementAt(0)).is_public);
    }

    @Test
    public void terminateStopsTheRunningOperation() throws Exception {
        // the download waits in its file chooser
        startDownload();
        // While the download waits in its chooser, runningThread holds that thread.
        Thread download = (Thread) running();
        JMenuItem terminate = menuItem("Terminate database connection");
        // the busy indicator's timer enables the item
        for (int i = 0; i < 100 && !terminate.isEnabled(); i++) {
            Thread.sleep(50);
        }
        // The click opens a confirmation; with nothing queued the user thread answers Yes.
        terminate.doClick();
        assertTrue(user.saw("Do you want to stop the current operation?"));
        // Confirming clears runningThread at once.
        assertNull(running());
        // The stopped download's chooser is still open; queuing a file lets it close so the thread
        // can end before tearDown.
        user.queue(new File(store, "late.owl"));
        TestSupport.waitFor(download);
    }

    @Test
    public void versionRules() {
        // An empty version starts at 0.1, and 1.9 rolls over to 2.0 rather than to 1.10.
        assertEquals("0.1", panel.incrementVersion(""));
        assertEquals("2.0", panel.incrementVersion("1.9"));
        assertEquals("1.9", panel.decrementVersion("2.0"));
        // Previous version 1.2 acts as the floor: decrementing may go down to 1.3 but not to 1.2.
        field(2).setText("1.2");
        assertEquals("1.3", panel.decrementVersion("1.4"));
        assertEquals("the floor holds", "1.3", panel.decrementVersion("1.3"));
        // Minor parts compare as numbers, so 0.10 is later than 0.9 (10 > 9), not earlier as text
        // order would give.
        assertTrue(panel.laterThan("0.10", "0.9"));
        assertTrue(panel.laterThan("1.0", "0.9"));
        assertFalse(panel.laterThan("1.0", "1.0"));
    }

    @Test
    public void quitAsksFirst() throws Exception {
        // NO_OPTION is queued so the quit confirmation is answered No instead of the default Yes.
        user.queue(JOptionPane.NO_OPTION);
        menuItem("Quit").doClick();
        assertTrue(user.saw("Really Quit?"));
    }
}
