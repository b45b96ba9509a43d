/*
 * Starts each program through its main method and checks what it shows or writes. This covers the
 * client window's boxes and menus, the help browser with its history, the about box, the embedding
 * tab, a list demo and the command-line drivers in the ogsadai package. Programs build their own
 * windows, so shownFrame finds them by title, and page() polls because help pages may load in the
 * background. The drivers' console output is captured by swapping System.out.
 */
package lanvirex.db;

import static lanvirex.db.TestSupport.button;
import static lanvirex.db.TestSupport.find;
import static lanvirex.db.TestSupport.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

import lanvirex.db.ogsadai.GoPublic;
import lanvirex.db.ogsadai.RegisterMetaInfo;
import lanvirex.db.ogsadai.RetrieveFileInfo;
import lanvirex.db.ogsadai.RetrieveUserInfo;
import lanvirex.db.ogsadai.RetrieveXMLDoc;
import lanvirex.db.ogsadai.ShareFile;
import lanvirex.db.ogsadai.UploadXMLDoc;

/** The programs as they start, and the window's menus. */
public class ProgramsTest {

    /**
     * Polls all frames up to 200 times at 50 ms and matches only showing frames with the exact
     * title, so disposed windows with the same title are passed over.
     */
    static Frame shownFrame(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && title.equals(f.getTitle())) {
                    return f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + title);
    }

    /** The page on show once it has loaded. */
    static URL page(JEditorPane pane, URL expected) throws Exception {
        // Polls up to about 5 seconds, then returns whatever page is shown so the assertion
        // reports it.
        for (int i = 0; i < 100 && !expected.equals(pane.getPage()); i++) {
            Thread.sleep(50);
        }
        return pane.getPage();
    }

    @Test
    public void windowStartsWithItsBoxesAndMenus() throws Exception {
        // Points the data service at a fresh store before the window starts.
        TestSupport.freshStore();
        DatabaseClientPanel.main(new String[0]);
        JFrame frame = (JFrame) shownFrame("COBrA Curation Tool: Ontology Manager");
        List<String> boxes = new ArrayList<String>();
        // Titled borders come in depth-first order, the order in which the four boxes are
        // expected.
        for (JPanel p : find(frame.getContentPane(), JPanel.class)) {
            if (p.getBorder() instanceof TitledBorder) {
                boxes.add(((TitledBorder) p.getBorder()).getTitle());
            }
        }
        assertEquals(List.of("Server access", "Ontology download", "Ontology upload", "Ontology sharing"), boxes);
        assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("Help", frame.getJMenuBar().getMenu(1).getText());
        // Terminate starts disabled; DatabaseClientPanelTest shows it being enabled while an
        // operation runs.
        assertFalse(menuItem(frame.getJMenuBar(), "Terminate database connection").isEnabled());
        frame.dispose();
    }

    @Test
    public void helpMenusOpenTheirPages() throws Exception {
        JFrame frame = new JFrame();
        // Built only for its menus: the panel is never added, yet the frame's menu bar is used
        // below.
        new DatabaseClientPanel(frame);

        menuItem(frame.getJMenuBar(), "Show Help").doClick();
        JFrame help = (JFrame) shownFrame("COBrA-CT Help Browser");
        JEditorPane pane = find(help.getContentPane(), JEditorPane.class).get(0);
        URL start = new File("version_manager.html").getAbsoluteFile().toURI().toURL();
        URL cobra = new URL(start, "cobra.html");
        // Only the path parts of the URLs are compared.
        assertEquals(start.getPath(), page(pane, start).getPath());
        // Simulates following a link in the page.
        pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, cobra));
        assertEquals(cobra, page(pane, cobra));
        // One Back returns to the start page; a second Back on the first page keeps it.
        button(help, "Back").doClick();
        assertEquals("one press goes back", start.getPath(), page(pane, start).getPath());
        button(help, "Back").doClick();
        assertEquals("the first page stays", start.getPath(), page(pane, start).getPath());
        button(help, "Dismiss").doClick();
        assertFalse(help.isVisible());

        menuItem(frame.getJMenuBar(), "Apply for a user account").doClick();
        JFrame account = (JFrame) shownFrame("COBrA-CT Help Browser");
        // The account page is expected to be unreachable, so the browser shows its not-found text
        // in its place.
        assertTrue(find(account.getContentPane(), JEditorPane.class).get(0).getText()
                .contains("Could not find http://www.project.example/downloads.htm"));
        account.dispose();

        // The click runs later on the event thread, leaving the test thread free to poll for the
        // box while it is open.
        SwingUtilities.invokeLater(() -> menuItem(frame.getJMenuBar(), "About COBrA-CT Version Manager").doClick());
        AboutBox about = null;
        for (int i = 0; i < 100 && about == null; i++) {
            Thread.sleep(50);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof AboutBox && w.isShowing()) {
                    about = (AboutBox) w;
                }
            }
        }
        assertTrue(find(about, JTextArea.class).get(0).getText().contains("Version 0.99"));
        button(about, "OK").doClick();
        assertFalse(about.isVisible());
        frame.dispose();
    }

    @Test
    public void protegeTabHoldsThePanelWithoutMenu() {
        // initialize builds the tab's content, the panel included.
        CCTDatabaseClientTab tab = new CCTDatabaseClientTab();
        tab.initialize();
        assertEquals("CCT: Database Client Tab", tab.getLabel());
        assertEquals(1, find(tab, DatabaseClientPanel.class).size());
        // The panel inside the tab is expected to have no stop menu item.
        assertNull(tab.dbcpanel.stopitem);
    }

    @Test
    public void helpViewerShowsCobraPage() throws Exception {
        HTMLPanel.main(new String[0]);
        JFrame viewer = (JFrame) shownFrame("COBrA-CT Help Browser");
        URL cobra = new File("cobra.html").getAbsoluteFile().toURI().toURL();
        assertEquals(cobra.getPath(), page(find(viewer.getContentPane(), JEditorPane.class).get(0), cobra).getPath());
        viewer.dispose();
    }

    @Test
    public void listDemoEnablesFireOnSelection() throws Exception {
        ListSelect.main(new String[0]);
        JFrame demo = (JFrame) shownFrame("ListSelect");
        JList list = find(demo.getContentPane(), JList.class).get(0);
        assertEquals(3, list.getModel().getSize());
        assertEquals("mouse", list.getModel().getElementAt(0));
        JButton fire = button(demo.getContentPane(), "Fire");
        // Fire stays disabled until an entry is selected.
        assertFalse(fire.isEnabled());
        list.setSelectedIndex(2);
        assertTrue(fire.isEnabled());
        demo.dispose();
    }

    @Test
    public void driversRunTheirCalls() throws Exception {
        // The drivers write into this store; the checks below look for their files.
        File store = TestSupport.freshStore();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer straight away.
        System.setOut(new PrintStream(printed, true));
        try {
            RetrieveUserInfo.main(new String[0]);
            UploadXMLDoc.main(new String[0]);
            RegisterMetaInfo.main(new String[0]);
            RetrieveFileInfo.main(new String[0]);
            GoPublic.main(new String[0]);
            ShareFile.main(new String[0]);
            RetrieveXMLDoc.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        // Each check looks for evidence of one driver, in roughly the order they ran.
        assertTrue(text, text.contains("ur1:type:registed"));
        assertTrue(new File(store, "3/25/1.1/worm_development.owl").isFile());
        assertTrue(text, text.contains("updateMetadata : successful"));
        assertTrue(new String(Files.readAllBytes(new File(store, "file_table.xml").toPath()), "UTF-8").contains("ontoname=\"mouse\""));
        assertTrue(text, text.contains("demo_user\nregisted\n5"));
        assertTrue(text, text.contains("successfully set share"));
        assertTrue(text, text.contains("successfully remove share"));
        // test.xml is written to the working directory, not to the store.
        assertTrue(new String(Files.readAllBytes(new File("test.xml").toPath()), "UTF-8").contains("rdf:ID=\"Neuron\""));
    }
}
