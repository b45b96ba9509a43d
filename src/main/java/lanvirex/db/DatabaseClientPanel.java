/*
 * Builds a Swing panel through which a user logs in to a remote ontology store, browses and
 * downloads ontology versions, uploads new versions, and grants other users access or publishes an
 * ontology. Button and list listeners start short-lived GUIThread subclasses that call static
 * OGSADAIQuery methods; a new operation starts only while the static runningThread slot is empty,
 * and each thread empties it again through killThread. After login, updateOntologyList caches
 * every version record in ontologyData, and every list filter, lookupId and isAPastVersionOf read
 * that cache rather than the server. A java.util.Timer task checks the slot each second to animate
 * the busy icon and enable the Terminate menu item. Versions are two-part "major.minor" strings
 * whose minor part rolls over after 9.
 */
package lanvirex.db;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;

import uk.org.ogsadai.common.xml.XMLUtilities;

/**
 * A front end for the OWL ontology version manager. This is a Swing GUI that
 * allows the user to log in and make requests to a remote server.
 * 
 */
public class DatabaseClientPanel extends JPanel {

    /**
     * While true, the upload box shows a blank spacer where the versionbox checkbox would go, and
     * the constructor builds the menu bar whenever a frame is supplied.
     */
    static boolean standalone = true;

    /**
     * Shown only through the AboutBox opened from the Help menu.
     */
    static String version_number = "0.99";

    // URL for applying for user account
    static String cobractsign = "http://www.project.example/downloads.htm";

    // URL for help page
    static String cobracthelp = "http://www.project.example/tools/ovm_help.htm";

    // user type to indicate not logged in, no registration needed
    static String GUEST = UserRecord.USER_TYPE_GUEST;

    // combo box entry for adding a new ontology name
    static String NEWONTOLOGY = "Add a new ontology name...";

    // identifier for 'select an ontology' combo box
    static String SELECT = "Select ontology name:";

    // team email address
    static String LANVIREX_TEAM = "COBrA-CT team support@project.example";

    // initial version number
    static String BASEVERSION = "0.0";

    /* **************** version querytype strings **************** */

    // typical user sees only the latest version of an ontology
    static String GET_LATEST_VERSIONQUERY = "latest version";

    // typical curator sees all versions of all ontologies
    static String GET_ALL_VERSIONSQUERY = "all versions";

    // typical user sees all versions of only their ontologies
    static String GET_USER_VERSIONSQUERY = "own versions";

    // list of the possible queries
    public static String[] versionqueries = { GET_ALL_VERSIONSQUERY,
            GET_LATEST_VERSIONQUERY, GET_USER_VERSIONSQUERY };

    /**
     * Derived from userrecord by setLoginStatus alone. The list filters read it to show every
     * record, and VersionItemListener reads it to decide whether the new-version field may be
     * typed into.
     */
    private boolean isCurator = false;

    private String loginname;

    /**
     * Name picked in the ontology list; it stays null until the first pick, and until then
     * updateVersionList leaves the version list alone.
     */
    private String currentlySelectedOntology;

    /**
     * Set to true by NameSelectionListener when the user types a fresh name, and by lookupId when
     * the user confirms a new ontology. lookupId skips its search while this is true, and
     * UploadThread reads it to decide whether to link the upload to an earlier version.
     */
    private boolean isNewOntology;

    /**
     * Static, so every panel built in this JVM shares the one login field and the last
     * constructor's field is the one in use.
     */
    private static JTextField usernamefield;

    private JTextField newontologynamefield;

    /**
     * Shows only the chosen file's name; UploadListener refuses to start unless it holds non-blank
     * text.
     */
    private JTextField newontologyfilenamefield;

    /**
     * New version number for an upload. It is filled from the previous version and changed with
     * the + and - buttons, or typed into when VersionItemListener allows it for a curator.
     */
    private JTextField currentversion;

    /**
     * Earlier version the upload follows. When it is empty, getOntologyPreviousVersion treats it
     * as "0.0", which also sets the floor for the - button.
     */
    private JTextField previousversion;

    /**
     * Holds one of versionqueries and picks which branch of filterOnOntologyNameAndType runs.
     */
    private JComboBox querytype;

    /**
     * updateOntologyList rebuilds its model as SELECT, then the known names, then NEWONTOLOGY.
     * Index 0 is therefore always the prompt, which is why UploadListener requires an index above
     * 0.
     */
    private JComboBox ontologynamebox;

    private JCheckBox versionbox;

    private JButton loginbutton;

    private JButton ontquerybutton;

    private JButton upbutton;

    private JButton downbutton;

    private JButton sharebutton;

    private JButton hidebutton;

    private JButton publishbutton;

    private JButton browsebutton;

    private ListSelect versionlist;

    private ListSelect ontlist;

    private ListSelect ownontlist;

    private ListSelect registereduserslist;

    private JLabel loginstatus;

    /**
     * Null means logged out, and isLoggedIn tests only this. LoginThread sets it, and both a
     * failed fetch in updateOntologyList and LoginThread.restore clear it.
     */
    private UserRecord userrecord;

    // all ontology version records from the server
    private Vector ontologyData;

    /**
     * File sent by uploadOntologyFromFile. It is set by the file chooser or by
     * VersionItemListener, and cleared when that checkbox is unticked.
     */
    private File selectedfile;

    // the thread currently running
    private static GUIThread runningThread;

    // menu item to stop the running thread
    JMenuItem stopitem;

    /**
     * The icon fields are static, so each new panel replaces the icons for all panels.
     */
    protected static ImageIcon uploadicon = null;

    protected static ImageIcon downloadicon = null;

    protected static ImageIcon cobraicon = null;

    protected static ImageIcon owlicon = null;

    protected static ImageIcon busyiconA = null;

    protected static ImageIcon busyiconB = null;

    protected static ImageIcon notbusyicon = null;

    /**
     * Free-text description of the update. UploadListener requires it to be non-blank, and
     * UploadThread stores the trimmed text on the record.
     */
    private static JTextArea versionchangefield;

    JButton uploadbutton;

    /**
     * Label that ConnectionThread switches between the idle and the two busy icons.
     */
    private JLabel threadMonitor;

    /**
     * May be null; then no menu is built, stopitem stays null, and ConnectionThread checks
     * stopitem for null before using it.
     */
    final JFrame frame;

    /**
     * Create an <code>DatabaseClientPanel</code> object.
     * 
     * @param frame
     *            a frame for dialogs and the parent for the menu.
     */
    public DatabaseClientPanel(JFrame frame) {

        this.frame = frame;
        this.currentlySelectedOntology = null;
        this.selectedfile = null;
        // runningThread is static, so building a panel empties the operation slot for every panel,
        // whatever thread another panel had started.
        runningThread = null;

        // find icons as resources
        uploadicon = new ImageIcon(DatabaseClientPanel.class
                .getResource("images/Export24.gif"));
        // These paths resolve relative to the lanvirex/db package. ImageIcon(URL) throws
        // NullPointerException when getResource finds nothing, so a missing image stops
        // construction.
        downloadicon = new ImageIcon(DatabaseClientPanel.class
                .getResource("images/Import24.gif"));
        cobraicon = new ImageIcon(DatabaseClientPanel.class
                .getResource("images/COBrA.png"));
        owlicon = new ImageIcon(DatabaseClientPanel.class
                .getResource("images/Eule-small.png"));
        busyiconA = new ImageIcon(DatabaseClientPanel.class
                .getResource("images/reload_blue.png"));
        busyiconB = new ImageIcon(DatabaseClientPanel.class
                .getResource("images/reload_blue_r.png"));
        notbusyicon = new ImageIcon(DatabaseClientPanel.class
                .getResource("images/reload_pale_blue.png"));

        JPanel titlePanel = new JPanel();
        JLabel apptitle = new JLabel(
                "COBrA Curation Tool: Ontology Version Manager", cobraicon,
                SwingConstants.LEFT);
        // Starts idle; the timer task at the end of the constructor changes the icon once a
        // second.
        threadMonitor = new JLabel(notbusyicon);
        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(apptitle, BorderLayout.CENTER);
        titlePanel.add(threadMonitor, BorderLayout.LINE_END);

        /* Insert the components for the server access part */
        this.setLayout(new GridBagLayout());
        JPanel accessBox = new JPanel();
        JLabel usernamelabel = new JLabel("Username:");
        // The static field is replaced here, so any earlier panel's listeners now read this new
        // field.
        usernamefield = new JTextField(20);
        usernamefield.setText(GUEST);
        usernamefield.setEditable(true);
        this.userrecord = null;
        this.loginstatus = new JLabel("Status: not logged in");
        // Reads the static field through this; the text at this point is always GUEST.
        this.loginname = this.usernamefield.getText().trim();
        this.loginbutton = new JButton("Login");
        // Runs while userrecord is null, so the logged-out branch is taken. That branch uses
        // loginstatus and loginbutton without null checks, which is why both exist before this
        // call, while uploadbutton, browsebutton, ontologynamebox and the text fields are still
        // null and are guarded.
        setLoginStatus();
        this.loginbutton.addActionListener(new LoginListener());

        accessBox.add(usernamelabel);
        accessBox.add(usernamefield);
        accessBox.add(loginbutton);
        accessBox.add(loginstatus);
        accessBox.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.LOWERED),
                "Server access"));

        /* Insert the lists for the download component - select ontologies */
        JPanel downloadBox = new JPanel();
        JPanel versionOptions = new JPanel();
        JPanel spareOptions = new JPanel();
        /* The next panel is for various spare buttons */
        JPanel topoptions = new JPanel();

        JLabel selectOntology = new JLabel("Select an ontology:");

        // The ontology list gets no button label or icon, unlike the version list below, which
        // gets Download and the download icon and reports through the ActionListener
        // VersionListener.
        ontlist = new ListSelect(new OntologySelectionListener(),
                new Vector(), null, null);
        ontlist.setMinimumSize(new Dimension(200, 400));

        JLabel showversions = new JLabel("Show:");
        // Entries follow the order of versionqueries, so "all versions" is the first entry and the
        // filter in force at start.
        querytype = new JComboBox(versionqueries);
        // A change of query type re-filters the versions of the ontology already picked; it does
        // not need a new pick in the ontology list.
        querytype.addActionListener(new OntologyListener());

        versionlist = new ListSelect(new VersionListener(), new Vector(),
                "Download", downloadicon);
        versionlist.setMinimumSize(new Dimension(200, 400));

        topoptions.setLayout(new FlowLayout());
        topoptions.add(showversions);
        topoptions.add(querytype);

        downloadBox.setLayout(new GridBagLayout());
        // Two-by-two grid: the prompt and the query-type row on top, and the two lists side by
        // side below them.
        constrain(downloadBox, selectOntology, 0, 0, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(downloadBox, topoptions, 1, 0, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(downloadBox, ontlist, 0, 1, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(downloadBox, versionlist, 1, 1, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);

        downloadBox.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.LOWERED),
                "Ontology download"));

        JPanel newontbox = new JPanel();
        this.versionbox = new JCheckBox("Upload current ontology");

        JLabel blank = new JLabel("                ");
        this.browsebutton = new JButton("Select file");
        this.browsebutton.addActionListener(new SelectFileListener());
        // setLoginStatus enables this only for registered or curator users; before login it stays
        // off.
        this.browsebutton.setEnabled(false);
        JLabel filenamelabel = new JLabel("Ontology file:");
        this.newontologyfilenamefield = new JTextField(20);
        // The file name can only reach this field through the file chooser or the checkbox
        // listener, so it always names a file the code itself chose.
        this.newontologyfilenamefield.setEditable(false); // can only be
        // changed by using
        // Select File
        // button.

        this.ontologynamebox = new JComboBox();
        // The listener is attached before the model has entries. updateOntologyList detaches it
        // while refilling the model so that the refill does not open its dialogs.
        this.ontologynamebox.addItemListener(new NameSelectionListener());
        this.ontologynamebox.setEnabled(false);
        JLabel ontnamelabel = new JLabel("Ontology name:");

        JLabel previousversionlabel = new JLabel("Previous version(s):");
        // Unlike the new-version field, this one is typed into freely; UploadThread checks the
        // typed value against the user's stored versions.
        this.previousversion = new JTextField(10);
        this.previousversion.setEditable(true);
        JLabel currentversionlabel = new JLabel("New version:");
        this.currentversion = new JTextField(10);
        this.currentversion.setEditable(false); // can only be changed by using
        // up/down arrow buttons.
        this.upbutton = new JButton("+");
        this.downbutton = new JButton("-");

        // The + button rolls the minor part over, so "1.9" becomes "2.0" and "0.3" becomes "0.4".
        this.upbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String s = currentversion.getText();
                if (s != null) {
                    currentversion.setText(incrementVersion(s));
                }
            }
        });
        // The - button cannot step below the floor set by the previous-version field;
        // decrementVersion works out when a step is allowed.
        this.downbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String s = currentversion.getText();
                if (s != null) {
                    currentversion.setText(decrementVersion(s));
                }
            }
        });

        JPanel upDownPanel = new JPanel();
        upDownPanel.add(upbutton);
        upDownPanel.add(downbutton);

        JLabel versionchangelabel = new JLabel("Describe update:");
        versionchangefield = new JTextArea(3, 20);

        JScrollPane versionchangescroll = new JScrollPane(versionchangefield);

        this.uploadbutton = new JButton("Upload", uploadicon);
        this.uploadbutton.addActionListener(new UploadListener());
        // Stays off until setLoginStatus sees a registered or curator login.
        this.uploadbutton.setEnabled(false);
        JPanel updownandupload = new JPanel();
        updownandupload.add(uploadbutton);

        newontbox.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.LOWERED), "Ontology upload"));
        newontbox.setLayout(new GridBagLayout());

        // In standalone mode the spacer fills the checkbox's cell, so the versionbox is built and
        // given a listener but is not placed in the layout.
        if (standalone) {
            constrain(newontbox, blank, 0, 0, 1, 1, GridBagConstraints.BOTH,
                    GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        } else {
            constrain(newontbox, versionbox, 0, 0, 1, 1, GridBagConstraints.BOTH,
                    GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        }
        constrain(newontbox, browsebutton, 1, 0, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);

        constrain(newontbox, filenamelabel, 0, 1, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        // The file-name, name-box and description cells span two columns, so they reach under the
        // +/- panel in column 2.
        constrain(newontbox, newontologyfilenamefield, 1, 1, 2, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);

        constrain(newontbox, ontnamelabel, 0, 2, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(newontbox, ontologynamebox, 1, 2, 2, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);

        constrain(newontbox, previousversionlabel, 0, 3, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(newontbox, previousversion, 1, 3, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);

        constrain(newontbox, currentversionlabel, 0, 4, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(newontbox, currentversion, 1, 4, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(newontbox, upDownPanel, 2, 4, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);

        constrain(newontbox, versionchangelabel, 0, 5, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(newontbox, versionchangescroll, 1, 5, 2, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        // The Upload button sits alone in column 3, to the right of the description row.
        constrain(newontbox, updownandupload, 3, 5, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);

        // The listener is added after versionbox is laid out, so it fires only on later user
        // changes.
        this.versionbox.addItemListener(new VersionItemListener());

        /* Insert the lists for the sharing component */
        JPanel sBox = new JPanel();
        JLabel ontologysharinglabel = new JLabel("My ontologies:");
        JLabel sharedusernameslabel = new JLabel("Are shared with:");
        JPanel sharebuttonbox = new JPanel();
        this.sharebutton = new JButton("Add access");
        this.hidebutton = new JButton("Remove access");
        this.sharebutton.addActionListener(new AddUserListener());
        this.hidebutton.addActionListener(new RemoveUserListener());
        // Add and Remove access stay off until UserListener sees a private record and a user
        // picked together.
        this.sharebutton.setEnabled(false);
        this.hidebutton.setEnabled(false);
        this.publishbutton = new JButton("Publish");
        this.publishbutton.addActionListener(new PublishListener());
        // Publish is enabled only by the own-ontology selection listener, and only for a curator
        // and a record that is not yet public.
        this.publishbutton.setEnabled(false);

        // Three rows, one button each, stacked beside the two sharing lists.
        sharebuttonbox.setLayout(new GridLayout(3, 1));
        sharebuttonbox.add(this.sharebutton);
        sharebuttonbox.add(this.hidebutton);
        sharebuttonbox.add(this.publishbutton);

        this.ownontlist = new ListSelect(new OwnOntologySelectionListener(),
                new Vector(), null, null);
        this.ownontlist.setMinimumSize(new Dimension(200, 400));
        this.registereduserslist = new ListSelect(new UserListener(),
                new Vector(), null, null);
        this.registereduserslist.setMinimumSize(new Dimension(200, 400));

        sBox.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.LOWERED), "Ontology sharing"));
        sBox.setLayout(new GridBagLayout());
        constrain(sBox, ontologysharinglabel, 0, 0, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        // Both sharing lists and the button column span three rows, so they share one height.
        constrain(sBox, ownontlist, 0, 1, 1, 3, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(sBox, sharedusernameslabel, 1, 0, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(sBox, registereduserslist, 1, 1, 1, 3, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(sBox, sharebuttonbox, 2, 1, 1, 3, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        // The panel stacks five sections in one column: title, server access, download, upload and
        // sharing.
        constrain(this, titlePanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(this, accessBox, 0, 1, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(this, downloadBox, 0, 2, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(this, newontbox, 0, 3, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);
        constrain(this, sBox, 0, 4, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 0, 0, 1, 1, 1, 1);

        /* Now add the menu etc, if standalone */
        if (this.standalone && this.frame != null) {

            // create menu
            JMenuBar menuBar = new JMenuBar();
            JMenu fileMenu = new JMenu("File");
            fileMenu.setMnemonic(KeyEvent.VK_F);
            JMenuItem item = new JMenuItem("Apply for a user account");
            item.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Opens an HTMLPanel on the account-application address, with the help address
                    // as its second link.
                    new HTMLPanel(cobractsign, true, cobracthelp);
                }
            });
            fileMenu.add(item);

            // ConnectionThread enables this item while an operation runs and disables it when the
            // slot empties.
            this.stopitem = new JMenuItem("Terminate database connection");
            this.stopitem.setEnabled(false);
            this.stopitem.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Asks the user before dropping the running operation; reportServerError does
                    // nothing on No or when the slot is already empty.
                    reportServerError();
                }
            });
            fileMenu.add(stopitem);

            // menu item to quit
            item = new JMenuItem("Quit");
            item.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // With the frame set to ignore its close box, this menu item is the route that
                    // ends the program.
                    closeFrame("Really Exit?");
                }
            });
            fileMenu.add(item);
            menuBar.add(fileMenu);
            JMenu helpMenu = new JMenu("Help");
            helpMenu.setMnemonic(KeyEvent.VK_H);

            item = new JMenuItem("Show Help");
            item.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Loads the help page by a relative name and passes the help address along
                    // with it.
                    new HTMLPanel("version_manager.html", false, cobracthelp);
                }
            });
            helpMenu.add(item);

            item = new JMenuItem("About COBrA-CT Version Manager");
            item.setMnemonic(KeyEvent.VK_A);
            item.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    AboutBox ab = new AboutBox(frame, version_number);
                    ab.setVisible(true);
                }
            });
            helpMenu.add(item);
            menuBar.add(helpMenu);

            frame.setJMenuBar(menuBar);
        }

        // start a timer that updates the busy indicator every second
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new ConnectionThread(), 1000, 1000);
    }

    /**
     * Returns a fixed name. VersionItemListener selects or inserts it in the name box, and
     * getOntologyFile builds the upload file name from it.
     */
    public String getOntologyName() {
        return "hamster";
    }

    /**
     * Resolves against the working directory, so the fixed name gives a file "<name>.owl" there.
     */
    public File getOntologyFile() {
        return new File(".", getOntologyName() + ".owl");
    }

    /**
     * Returns the typed previous version, or "0.0" when the field is empty; for example "" gives
     * "0.0" and "1.3" gives "1.3". It never returns null.
     */
    public String getOntologyPreviousVersion() {
        String s = this.previousversion.getText();
        if (s.length() > 0)
            return s;
        return BASEVERSION;
    }

    /**
     * Only Yes ends the JVM with status 0; No and closing the dialog both leave the program
     * running.
     */
    protected void closeFrame(String message) {
        int r = JOptionPane.showOptionDialog(null, "Really Quit?",
                "COBrA-CT", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, null, null);

        if (r == JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }

    public UserRecord getUserRecord() {
        return this.userrecord;
    }

    /**
     * Logged in means only that a user record is held, so a guest login also counts.
     */
    public boolean isLoggedIn() {
        boolean ll = true;
        if (this.userrecord == null) {
            ll = false;
        }
        return ll;
    }

    /**
     * Reads the first two dot-separated integers; any parse failure or a missing token resets both
     * parts to 0. The minor part is then raised and rolls over above 9. For example "0.3" gives
     * "0.4", "1.9" gives "2.0", "1.10" gives "2.0", "2" gives "0.1", "x" gives "0.1" and "1.2.3"
     * gives "1.3".
     */
    public String incrementVersion(String str) {
        StringTokenizer st = new StringTokenizer(str, ".");
        int n1 = 0, n2 = 0;
        try {
            n1 = Integer.parseInt(st.nextToken());
            n2 = Integer.parseInt(st.nextToken());
        } catch (Exception e) {
            n1 = 0;
            n2 = 0;
        }
        n2 = n2 + 1;
        if (n2 > 9) {
            n2 = 0;
            n1 = n1 + 1;
        }
        return Integer.toString(n1) + "." + Integer.toString(n2);
    }

    /**
     * The floor comes from getOntologyPreviousVersion, which never returns null, so the outer
     * branch always runs. An unparsable floor becomes 0.1 and an unparsable current value becomes
     * 0.0.
     */
    public String decrementVersion(String str) {
        String minimum;
        StringTokenizer st = new StringTokenizer(str, ".");
        int n1 = 0, n2 = 0;
        minimum = getOntologyPreviousVersion();
        int min2 = 0;
        int min1 = 1;
        if (minimum != null) {
            StringTokenizer minst = new StringTokenizer(minimum, ".");
            try {
                min1 = Integer.parseInt(minst.nextToken());
                min2 = Integer.parseInt(minst.nextToken());
            } catch (Exception e) {
                min1 = 0;
                min2 = 1;
            }
            try {
                n1 = Integer.parseInt(st.nextToken());
                n2 = Integer.parseInt(st.nextToken());
            } catch (Exception e) {
                n1 = 0;
                n2 = 0;
            }
            // A step is taken within the same major only if the new minor stays above the floor's,
            // or whenever the major is higher. Current "0.9" with floor "0.8" stays "0.9"; "1.0"
            // with floor "0.8" becomes "0.9"; "1.3" with floor "1.1" becomes "1.2".
            if ((n1 == min1 && n2 - 1 > min2) || n1 > min1) {
                if (n2 == 0 && n1 > 0) {
                    n2 = 9;
                    n1 = n1 - 1;
                } else {
                    n2 = n2 - 1;
                }
            }
        }
        return Integer.toString(n1) + "." + Integer.toString(n2);
    }

    // true if v1 is later than v2
    public boolean laterThan(String v1, String v2) {
        StringTokenizer st = new StringTokenizer(v1, ".");
        int n1a = 0, n1b = 0, n2a = 0, n2b = 0;
        StringTokenizer st2 = new StringTokenizer(v2, ".");
        try {
            n2a = Integer.parseInt(st2.nextToken());
            n2b = Integer.parseInt(st2.nextToken());
        } catch (Exception e) {
            n2a = 0;
            n2b = 1;
        }
        try {
            n1a = Integer.parseInt(st.nextToken());
            n1b = Integer.parseInt(st.nextToken());
        } catch (Exception e) {
            n1a = 0;
            n1b = 1;
        }
        if ((n1a == n2a && n1b > n2b) || n1a > n2a)
            return true;
        return false;
    }

    /**
     * Called from LoginThread and UploadThread. When logged out it stores an empty vector, so the
     * server is queried only for a logged-in user. It then rebuilds the name box and all four
     * lists from the cache.
     */
    public void updateOntologyList() {

        System.out.println("DBC: updateOntologyList calling db");
        // get the ontology data from the server
        if (isLoggedIn()) {

            this.ontologyData = OGSADAIQuery
                    .getOntologyVersions(getUserRecord());
        } else {
            this.ontologyData = new Vector();
        }

        // Null only when a logged-in fetch fails. This path calls restore on runningThread, so it
        // expects to run inside the operation thread and not with an empty slot; for LoginThread,
        // restore resets the status text as well.
        if (this.ontologyData == null) {
            this.userrecord = null; // log out
            runningThread.restore();
            killThread();
            String message = "Unable to login to server. Please try again.\n"
                    + "If this problem persists, contact the\n"
                    + LANVIREX_TEAM;
            JOptionPane.showMessageDialog(null, message, "COBrA-CT",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        System.out.println("DBC: updateOntologyList got data");
        // update each list box
        this.ontlist.update(uniqueOntologyNamesWithOwner());
        // replace old list with an empty one
        this.versionlist.update(new Vector());

        // Removing every item listener first keeps NameSelectionListener from firing while the
        // model is cleared and refilled; adding the first element to an empty model selects it,
        // which would otherwise fire the listener.
        ItemListener[] listen = ontologynamebox.getItemListeners();
        for (int i = 0; i < listen.length; i++) {
            this.ontologynamebox.removeItemListener(listen[i]);
        }
        DefaultComboBoxModel model = (DefaultComboBoxModel) ontologynamebox
                .getModel();
        model.removeAllElements();
        // Example: records named a, a and b give the model [SELECT, a, b, NEWONTOLOGY], with the
        // prompt selected.
        model.addElement(SELECT);
        Vector names = uniqueOntologyNames();
        for (int i = 0; i < names.size(); i++) {
            model.addElement(names.elementAt(i));
        }
        model.addElement(NEWONTOLOGY);
        for (int i = 0; i < listen.length; i++) {
            this.ontologynamebox.addItemListener(listen[i]);
        }

        // Both helpers dereference userrecord, which is safe here because a logged-out session
        // leaves ontologyData empty and their loops never run.
        this.ownontlist.update(ownOntologies());
        this.registereduserslist.update(registeredUsers());
        this.ontlist.update(uniqueOntologyNamesWithOwner());

    }

    /**
     * This method filters the vector of all ontology records to present only the
     * ones that are the current user's ontologies (all of them for a curator).
     * 
     * @return a vector of ontology records that belong to the current user
     */
    public Vector ownOntologies() {
        // Returns whole records rather than names, in cache order. The current user's records
        // match by user_id; a curator gets every record.
        Vector v = new Vector();
        if (this.ontologyData != null) {
            for (int i = 0; i < this.ontologyData.size(); i++) {
                OntologyRecord or = (OntologyRecord) this.ontologyData
                        .elementAt(i);
                if (this.userrecord.user_id.equals(or.record.user_id)
                        || this.userrecord.user_type.equals(UserRecord.USER_TYPE_CURATOR)) {
                    v.addElement(or);
                }
            }
        }
        return v;
    }

    /**
     * This method fetches the list of users from the server, leaving out the
     * current user and duplicates.
     * 
     * @return a vector of user records
     */
    public Vector registeredUsers() {
        Vector v = new Vector();
        // Returns an empty vector when logged out or before any fetch, without asking the server.
        if (this.ontologyData == null || !isLoggedIn()) {
            return v;
        }
        // The user list is derived from the cached records. Each user then goes in once by
        // user_id, and the current user is left out; for example [u1, u2, u2, me] gives [u1, u2].
        Vector users = OGSADAIQuery.getUserList(this.ontologyData);
        if (users == null)
            return v;
        for (int i = 0; i < users.size(); i++) {
            UserRecord ur = (UserRecord) users.elementAt(i);
            boolean found = false;
            if (this.userrecord.user_id.equals(ur.user_id)) {
                found = true;
            }
            for (int j = 0; j < v.size(); j++) {
                if (ur.user_id.equals(((UserRecord) v.elementAt(j)).user_id)) {
                    found = true;
                }
            }
            if (!found) {
                v.addElement(ur);
            }
        }
        return v;
    }

    /**
     * This method extracts the unique ontology names from the vector of all
     * ontology data.
     * 
     * @return a vector of Strings each of which is a unique ontology name
     */
    public Vector uniqueOntologyNames() {
        // Keeps the first occurrence of each name in cache order, using a linear scan; comparison
        // is case-sensitive, so "Go" and "go" both appear.
        Vector v = new Vector();
        if (this.ontologyData != null) {
            for (int i = 0; i < this.ontologyData.size(); i++) {
                String s1 = ((OntologyRecord) this.ontologyData.elementAt(i)).ontology_name;
                boolean b = false;
                for (int j = 0; j < v.size(); j++) {
                    if (s1.equals(v.elementAt(j))) {
                        b = true;
                    }
                }
                if (b == false) {
                    v.addElement(s1);
                }
            }
        }
        return v;
    }

    /**
     * This method extracts the unique names of the ontologies this user may
     * see.
     * 
     * @return a Vector of ontology names that are public, shared with this user
     *         or owned by this user (all names for a curator)
     */
    public Vector uniqueOntologyNamesWithOwner() {
        // A curator sees every name and anyone sees public ones. Otherwise a name appears only
        // through a record the user owns or one shared with them by user_id. Each name appears
        // once, in first-seen order.
        Vector v = new Vector();
        if (this.ontologyData != null) {
            for (int i = 0; i < this.ontologyData.size(); i++) {
                OntologyRecord or = (OntologyRecord) this.ontologyData
                        .elementAt(i);
                if (this.isCurator || or.is_public) {
                    String on = or.ontology_name;
                    boolean b = false;
                    for (int j = 0; j < v.size(); j++) {
                        if (on.equals(v.elementAt(j))) {
                            b = true;
                        }
                    }
                    if (b == false) {
                        v.addElement(on);
                    }
                } else {
                    if (this.userrecord.user_id.equals(or.record.user_id)
                            || sharesOntology(this.userrecord, or)) {
                        String on = or.ontology_name;
                        boolean b = false;
                        for (int j = 0; j < v.size(); j++) {
                            if (on.equals(v.elementAt(j))) {
                                b = true;
                            }
                        }
                        if (b == false) {
                            v.addElement(on);
                        }
                    }
                }
            }
        }
        return v;
    }

    /**
     * This method refreshes the user list, marking the users who can see the
     * given ontology version.
     * 
     * @param or
     *            an ontology version record
     */
    public void updateSharedList(OntologyRecord or) {
        // Fetches a fresh user list, marks on each user whether they can see this record, then
        // hands the marked list to the sharing list.
        if (this.ontologyData != null) {
            Vector users = registeredUsers();
            sharesOntology(users, or);
            this.registereduserslist.update(users);
        }
    }

    /**
     * A public record marks every user as sharing; otherwise each user's flag follows the record's
     * shared-user list.
     */
    public void sharesOntology(Vector v, OntologyRecord or) {
        if (this.ontologyData != null) {
            for (int i = 0; i < v.size(); i++) {
                UserRecord ur = (UserRecord) v.elementAt(i);
                if (or.is_public) {
                    ur.setDisplay(true);
                } else if (sharesOntology(ur, or)) {
                    ur.setDisplay(true);
                } else {
                    ur.setDisplay(false);
                }
            }
        }
    }

    /**
     * Matches by user_id only, so another UserRecord object with the same id counts as the same
     * user.
     */
    public boolean sharesOntology(UserRecord ur, OntologyRecord or) {
        for (int i = 0; i < or.getSharedUserSize(); i++) {
            UserRecord ur2 = or.getSharedUserElementAt(i);
            if (ur2.user_id.equals(ur.user_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method shows the versions of the currently selected ontology in the
     * version list.
     */
    public void updateVersionList() {
        // Does nothing until an ontology has been picked, so changing the query type before a pick
        // leaves the version list as it is.
        if (this.currentlySelectedOntology != null) {
            Vector v = filterOnOntologyNameAndType(this.currentlySelectedOntology);
            this.versionlist.update(v);
        }
    }

    /**
     * This method extracts the ontology version records from the vector of all
     * ontology data that have a specific ontology name, depending on the
     * version querytype.
     * 
     * @param s1
     *            a String representing an ontology name.
     * @return a vector of ontology records all of which have the same ontology
     *         name
     */
    public Vector filterOnOntologyNameAndType(String s1) {
        Vector v = new Vector();
        if (this.ontologyData != null) {
            // The query-type model is never empty, so there is always a selected item to read.
            Object o = querytype.getSelectedItem();
            String qu = o.toString();
            // All-versions branch: every record of the name that the user may see, using the same
            // visibility rule as uniqueOntologyNamesWithOwner.
            if (qu.equals(GET_ALL_VERSIONSQUERY)) {
                for (int i = 0; i < this.ontologyData.size(); i++) {
                    OntologyRecord or = (OntologyRecord) this.ontologyData
                            .elementAt(i);
                    if (s1.equals(or.ontology_name)) {
                        if (this.isCurator || or.is_public
                                || this.userrecord.user_id
                                        .equals(or.record.user_id)
                                || sharesOntology(this.userrecord, or)) {
                            v.addElement(or);
                        }
                    }
                }
                return v;
            } else if (qu.equals(GET_USER_VERSIONSQUERY)) {
                for (int i = 0; i < this.ontologyData.size(); i++) {
                    OntologyRecord or = (OntologyRecord) this.ontologyData
                            .elementAt(i);
                    if (s1.equals(or.ontology_name)
                            && this.userrecord.user_id
                                    .equals(or.record.user_id)) {
                        v.addElement(or);
                    }
                }
                return v;
            } else {
                // Any other query, the latest-version entry included, keeps the single record of
                // that name with the highest version by laterThan, whoever owns it. Ties keep the
                // first. For example, 0.9, 1.0 and 0.10 give 1.0.
                if (this.ontologyData.size() > 0) {
                    OntologyRecord opr = null;
                    for (int i = 0; i < this.ontologyData.size(); i++) {
                        OntologyRecord or = (OntologyRecord) this.ontologyData
                                .elementAt(i);
                        if (s1.equals(or.ontology_name) && opr != null
                                && laterThan(or.version_number, opr.version_number)) {
                            opr = or;
                        } else if (s1.equals(or.ontology_name) && opr == null) {
                            opr = or;
                        }
                    }
                    v.addElement(opr);
                }
            }
        }
        return v;
    }

    class OntologySelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // An index below 0 means no selection, as happens while the list is being replaced;
            // such events are ignored.
            if (ontlist.getSelectedIndex() < 0)
                return;
            String ontname = ontlist.getSelectedValue().toString();
            currentlySelectedOntology = ontname;
            System.out.println("ontology selected: "
                    + currentlySelectedOntology);
            DatabaseClientPanel.this.updateVersionList();
        }
    }

    // query type
    class OntologyListener implements ActionListener {
        /**
         * Attached to the query-type box, not to a list. The list value is only checked and
         * logged; updateVersionList filters by currentlySelectedOntology.
         */
        public void actionPerformed(ActionEvent e) {
            if (ontlist.getSelectedIndex() < 0)
                return;
            Object o = ontlist.getSelectedValue();
            if (o != null) {
                String ontname = o.toString();
                System.out.println("ont selected: " + ontname);
                DatabaseClientPanel.this.updateVersionList();
            }
        }
    }

    class VersionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (versionlist.getSelectedIndex() < 0)
                return;
            Object o = versionlist.getSelectedValue();
            if (o != null && o instanceof OntologyRecord) {
                // A click while another operation holds the slot is dropped without any message.
                if (runningThread == null) {
                    runningThread = new DownloadThread((OntologyRecord) o);
                    runningThread.start();
                }
            }
        }
    }

    /**
     * Fetches the document first and only then asks where to save it, so cancelling the dialog
     * discards the fetched copy. saveDoc reports a null document.
     */
    class DownloadThread extends GUIThread {

        OntologyRecord ontrecord;

        public DownloadThread(OntologyRecord ontrecord) {
            this.ontrecord = ontrecord;
        }

        public void run() {
            Document d = OGSADAIQuery.downloadOntology(this.ontrecord);

            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
            // Proposes the record's stored file name in the working directory.
            chooser.setSelectedFile(new File(this.ontrecord.file_name));
            int returnVal = chooser.showSaveDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedfile2 = chooser.getSelectedFile();
                DatabaseClientPanel.this.saveDoc(d, selectedfile2);
                System.out.println("saving " + selectedfile2.toString());
            }
            // Frees the slot whether or not a file was saved.
            killThread();
        }

        /**
         * Nothing needs undoing when this download is dropped.
         */
        public void restore() {
        }

    }

    class SelectFileListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
            // The filter only narrows what the dialog lists; the chosen file is still taken as it
            // is.
            OWLFileFilter owlfilter = new OWLFileFilter();
            chooser.setFileFilter(owlfilter);
            int returnVal = chooser.showOpenDialog(null);
            // Cancelling keeps any earlier choice in selectedfile and in the name field.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                DatabaseClientPanel.this.selectedfile = chooser.getSelectedFile();
                DatabaseClientPanel.this.newontologyfilenamefield
                        .setText(DatabaseClientPanel.this.selectedfile.getName());
                System.out.println("selected "
                        + DatabaseClientPanel.this.selectedfile.toString());
            }
        }
    }

    class UploadListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Upload starts only with a file, a login, a real name (index 0 is the prompt), a
            // shown file name and a non-blank description.
            if (selectedfile != null
                    && userrecord != null
                    && DatabaseClientPanel.this.ontologynamebox
                            .getSelectedIndex() > 0
                    && newontologyfilenamefield.getText() != null
                    && newontologyfilenamefield.getText().trim().length() > 0
                    && versionchangefield.getText().trim().length() > 0) {
                if (runningThread == null) {
                    runningThread = new UploadThread();
                    runningThread.start();
                } else {
                    // When an operation is already running, the user is offered the chance to stop
                    // it instead; the upload is not queued.
                    reportServerError();
                }
            } else {
                String s = "Please complete all information fields before attempting\n"
                        + "to upload the ontology.";
                JOptionPane.showMessageDialog(null, s, "COBrA-CT",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    class UploadThread extends GUIThread {

        public UploadThread() {
        }

        /**
         * Runs on its own thread. Each exit path calls killThread so the slot is freed.
         */
        public void run() {

            // lookupId must run before the branch below, because it can ask the user and set
            // isNewOntology, which the branch reads. It returns null both for a name with no
            // earlier versions of this user and after each of its error dialogs; only a new
            // ontology goes on from there.
            String fid = lookupId(ontologynamebox.getSelectedItem().toString());
            // Only a null result from a confirmed new ontology goes on; errors and a No answer end
            // the thread.
            if (fid == null && !isNewOntology) {
                killThread();
                return;
            }
            // fid is null for a new ontology; the version comes from the new-version field.
            OntologyRecord or = new OntologyRecord(userrecord,
                    ontologynamebox.getSelectedItem().toString(),
                    newontologyfilenamefield.getText(), fid,
                    currentversion.getText(), false, "");
            String prev = previousversion.getText();
            // A new ontology, which is the only way fid can be null here, or a previous version of
            // "0.0" skips linking this upload to earlier versions.
            if (isNewOntology || prev.equals(BASEVERSION)) {
                // new ontology
            } else if (prev.length() > 0
                    && isAPastVersionOf(or.ontology_name, prev)) {
                // Links the upload to its earlier version with a key of the form
                // user_id/file_id/version, for example "u7/f3/1.2".
                or.addPreviousVersionOfThisOntology(or.file_id, prev,
                        or.record.user_id + "/" + or.file_id + "/" + prev);
            } else {
                // Reached when the previous version is empty or is not one of this user's versions
                // of the name.
                String s = "The previous version number is not valid.";
                JOptionPane.showMessageDialog(null, s, "COBrA-CT",
                        JOptionPane.ERROR_MESSAGE);
                killThread();
                return;
            }

            String vdes = versionchangefield.getText().trim();
            if (vdes.length() > 0) {
                or.setDescription(vdes);
            }

            // A ticked checkbox uploads with a null first argument instead of reading
            // selectedfile. Status 1 counts as success and any other value as failure.
            if (versionbox.isSelected()) {
                int status = OGSADAIQuery.uploadOntologyFromString(null, or,
                        isNewOntology);

                if (status == 1) {
                    String message = "Version " + or.version_number + " of "
                            + or.ontology_name + "\n"
                            + "has been successfully uploaded!";
                    JOptionPane.showMessageDialog(null, message, "COBrA-CT",
                            JOptionPane.PLAIN_MESSAGE);
                    // The list refresh shows the new version and rebuilds the name box; the upload
                    // fields are then cleared for the next upload.
                    updateOntologyList();
                    if (newontologyfilenamefield != null)
                        newontologyfilenamefield.setText("");
                    if (currentversion != null)
                        currentversion.setText("");
                    if (previousversion != null)
                        previousversion.setText("");
                    if (versionchangefield != null)
                        versionchangefield.setText("");
                } else {
                    String message = "This upload operation failed. Please try again.\n"
                            + "If the problem persists, contact the\n"
                            + LANVIREX_TEAM;
                    JOptionPane.showMessageDialog(null, message, "COBrA-CT",
                            JOptionPane.ERROR_MESSAGE);
                }
            } else {
                // Unticked: the file chosen in the dialog (or by the checkbox listener) is
                // uploaded with the same record.
                int status = OGSADAIQuery.uploadOntologyFromFile(selectedfile,
                        or, isNewOntology);

                if (status == 1) {
                    String s = "Version " + or.version_number + " of "
                            + or.ontology_name + "\n"
                            + "has been successfully uploaded!";
                    JOptionPane.showMessageDialog(null, s, "COBrA-CT",
                            JOptionPane.PLAIN_MESSAGE);
                    updateOntologyList();
                    if (newontologyfilenamefield != null)
                        newontologyfilenamefield.setText("");
                    if (currentversion != null)
                        currentversion.setText("");
                    if (previousversion != null)
                        previousversion.setText("");
                    if (versionchangefield != null)
                        versionchangefield.setText("");
                } else {
                    String message = "This upload operation failed. Please try again.\n"
                            + "If the problem persists, contact the\n"
                            + LANVIREX_TEAM;
                    JOptionPane.showMessageDialog(null, message, "COBrA-CT",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            // Frees the slot after success and after a failed upload alike.
            killThread();
        }

        public void restore() {
        }
    }

    /* Looks up the file ID of the user's existing ontology series */
    public String lookupId(String ont_name) {
        // latest starts at "0.0", so any stored version is compared against at least that.
        String latest = "0.0";
        boolean toomanymatches = false;
        String fid = null;
        boolean found = false;

        // While isNewOntology is set, no search or dialog runs and null is returned.
        if (!isNewOntology) {
            // Scans only this user's records of the given name, keeping the highest version and
            // the first file_id seen.
            for (int i = 0; i < this.ontologyData.size(); i++) {
                if (ont_name.equals(((OntologyRecord) this.ontologyData
                        .elementAt(i)).ontology_name)
                        && userrecord.user_id
                                .equals(((OntologyRecord) this.ontologyData
                                        .elementAt(i)).record.user_id)) {
                    if (laterThan(
                            ((OntologyRecord) this.ontologyData.elementAt(i)).version_number,
                            latest)) {
                        latest = ((OntologyRecord) this.ontologyData
                                .elementAt(i)).version_number;
                    }
                    if (fid == null) {
                        fid = ((OntologyRecord) this.ontologyData.elementAt(i)).file_id;
                    }
                    // A second, different file_id for the same name and user makes the series
                    // ambiguous.
                    if (fid != null
                            && !fid.equals(((OntologyRecord) this.ontologyData
                                    .elementAt(i)).file_id)) {
                        toomanymatches = true;
                        System.out
                                .println("Too many matches: "
                                        + ont_name
                                        + " "
                                        + fid
                                        + " "
                                        + ((OntologyRecord) this.ontologyData
                                                .elementAt(i)).file_id);
                    }

                }

            }

            // No earlier record: the user's answer sets isNewOntology, which UploadThread reads
            // right after this returns null.
            if (fid == null) {
                String s = "Is this a new ontology?\n"
                        + "A new ontology has no previous\n"
                        + "versions in the system.";
                if (JOptionPane.showConfirmDialog(null, s, "COBrA-CT",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    isNewOntology = true;
                } else {
                    isNewOntology = false;
                }
                return null;
            } else if (toomanymatches) {
                String s = "The system cannot determine an existing ontology series\n"
                        + "from the name provided, please check the name and\n"
                        + "past version information.";
                JOptionPane.showMessageDialog(null, s, "COBrA-CT",
                        JOptionPane.ERROR_MESSAGE);
                return null;
            } else if (laterThan(currentversion.getText(), latest)) {
                isNewOntology = false;
                return fid;
            } else {
                String s = "A later version of this ontology exists in the system,\n"
                        + "version "
                        + latest
                        + ", please specify a later version number\n"
                        + "for the current upload";
                JOptionPane.showMessageDialog(null, s, "COBrA-CT",
                        JOptionPane.ERROR_MESSAGE);

                isNewOntology = false;
                return null;
            }
        }
        return fid;
    }

    class UserListener implements ListSelectionListener {
        /**
         * Both casts expect the sharing lists to hold UserRecord and OntologyRecord objects.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (registereduserslist.getSelectedIndex() < 0)
                return;
            Object o1 = registereduserslist.getSelectedValue();
            Object o2 = ownontlist.getSelectedValue();
            if (o1 != null && o2 != null) {
                // For a private record, a user already marked as sharing gets Remove and one not
                // marked gets Add; a public record disables both buttons.
                if (!((OntologyRecord) o2).is_public) {
                    if (((UserRecord) o1).getDisplay()) {
                        sharebutton.setEnabled(false);
                        hidebutton.setEnabled(true);
                    } else {
                        sharebutton.setEnabled(true);
                        hidebutton.setEnabled(false);
                    }
                } else {
                    sharebutton.setEnabled(false);
                    hidebutton.setEnabled(false);
                }
            }
        }
    }

    class AddUserListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (registereduserslist.getSelectedIndex() < 0)
                return;
            Object o1 = registereduserslist.getSelectedValue();
            Object o2 = ownontlist.getSelectedValue();
            if (o1 != null && o2 != null) {
                // Sharing changes apply only to private records, and only while the slot is free;
                // otherwise the click is ignored.
                if (!((OntologyRecord) o2).is_public) {
                    if (o1 instanceof UserRecord) {
                        if (o2 instanceof OntologyRecord) {
                            if (runningThread == null) {
                                runningThread = new AddUserThread(
                                        (OntologyRecord) o2, (UserRecord) o1);
                                runningThread.start();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the share call off the Swing event thread and, on success, updates the cached record
     * and the user's flag instead of refetching.
     */
    class AddUserThread extends GUIThread {

        OntologyRecord ontrecord;

        UserRecord urecord;

        public AddUserThread(OntologyRecord ontrecord, UserRecord urecord) {
            this.ontrecord = ontrecord;
            this.urecord = urecord;
        }

        public void run() {
            int status = OGSADAIQuery.setFileShare(this.ontrecord,
                    this.urecord);

            // The buttons flip so that the next action offered is Remove.
            if (status == 1) {
                ontrecord.addSharedUser(this.urecord);
                urecord.setDisplay(true);
                sharebutton.setEnabled(false);
                hidebutton.setEnabled(true);
                registereduserslist.repaint();
            } else {
                System.out.println("fail to add shared user: "
                        + this.urecord.toString());
            }
            killThread();
        }

        public void restore() {
        }
    }

    class RemoveUserListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (registereduserslist.getSelectedIndex() < 0)
                return;
            Object o1 = registereduserslist.getSelectedValue();
            Object o2 = ownontlist.getSelectedValue();
            if (o1 != null && o2 != null) {
                // Same guards as AddUserListener: a private record, records of the right types and
                // an empty slot.
                if (!((OntologyRecord) o2).is_public) {
                    if (o1 instanceof UserRecord) {
                        if (o2 instanceof OntologyRecord) {
                            if (runningThread == null) {
                                runningThread = new RemoveUserThread(
                                        (OntologyRecord) o2, (UserRecord) o1);
                                runningThread.start();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On success the cached record drops the user and the buttons flip back so that Add is offered
     * again.
     */
    class RemoveUserThread extends GUIThread {
        OntologyRecord ontrecord;

        UserRecord urecord;

        public RemoveUserThread(OntologyRecord ontrecord, UserRecord urecord) {
            this.ontrecord = ontrecord;
            this.urecord = urecord;
        }

        public void run() {
            int status = OGSADAIQuery.removeFileShare(this.ontrecord,
                    this.urecord);

            if (status == 1) {
                ontrecord.removeSharedUser(this.urecord);
                urecord.setDisplay(false);
                sharebutton.setEnabled(true);
                hidebutton.setEnabled(false);
                registereduserslist.repaint();
            } else {
                System.out.println("fail to remove shared user: "
                        + this.urecord.toString());
            }
            killThread();
        }

        public void restore() {
        }

    }

    /**
     * Applies the curator-only, not-yet-public Publish rule, as the selection listener does, but
     * leaves the share buttons alone.
     */
    class OwnOntologyListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (ownontlist.getSelectedIndex() < 0)
                return;
            Object o = ownontlist.getSelectedValue();
            if (o != null) {
                if (userrecord != null
                        && userrecord.user_type
                                .equals(UserRecord.USER_TYPE_CURATOR)) {
                    if (((OntologyRecord) o).is_public) {
                        publishbutton.setEnabled(false);
                    } else {
                        publishbutton.setEnabled(true);
                    }
                    String ontname = o.toString();
                    System.out.println("selected own ontology: " + ontname);
                } else {
                    publishbutton.setEnabled(false);
                }
            }
        }
    }

    class PublishListener implements ActionListener {
        /**
         * No curator check here; the button is enabled only for curators and non-public records.
         */
        public void actionPerformed(ActionEvent e) {
            if (ownontlist.getSelectedIndex() < 0)
                return;
            Object o2 = ownontlist.getSelectedValue();
            if (o2 != null) {
                if (runningThread == null) {
                    runningThread = new PublishThread((OntologyRecord) o2);
                    runningThread.start();
                }
            }
        }
    }

    /**
     * On success the cached record turns public, and the shared-user list is redrawn so that every
     * user shows as able to see it.
     */
    class PublishThread extends GUIThread {
        OntologyRecord ontrecord;

        public PublishThread(OntologyRecord ontrecord) {
            this.ontrecord = ontrecord;
        }

        public void run() {
            int status = OGSADAIQuery.setPublic(this.ontrecord);

            if (status == 1) {
                ontrecord.is_public = true;
                updateSharedList(ontrecord);
                ownontlist.repaint();
            } else {
                System.out.println("fail to set public flag for: "
                        + this.ontrecord.ontology_name);
            }
            killThread();
        }

        public void restore() {
        }

    }

    /**
     * Add and remove stay off until a user is chosen in the other list. Publish is enabled only for
     * curators, and only while the record is not yet public.
     */
    class OwnOntologySelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (ownontlist.getSelectedIndex() < 0)
                return;
            Object o = ownontlist.getSelectedValue();
            if (o != null && o instanceof OntologyRecord) {
                // The user flags are recomputed for the newly picked record before any share
                // button is enabled.
                updateSharedList((OntologyRecord) o);
                sharebutton.setEnabled(false);
                hidebutton.setEnabled(false);
                if (userrecord != null
                        && userrecord.user_type
                                .equals(UserRecord.USER_TYPE_CURATOR)) {
                    if (((OntologyRecord) o).is_public) {
                        publishbutton.setEnabled(false);
                    } else {
                        publishbutton.setEnabled(true);
                    }
                } else {
                    publishbutton.setEnabled(false);
                }
                String ontname = o.toString();
                System.out.println("selected own ontology: " + ontname);
            }
        }
    }

    class LoginListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The same button logs in and out. While an operation runs, the user is offered the
            // chance to stop it instead.
            if (runningThread == null) {
                // get username and password from everyone but guest
                String loginname = usernamefield.getText().trim()
                        .toLowerCase();
                String password = GUEST;
                int option = JOptionPane.OK_OPTION;
                // A password is asked for only from a non-guest who is not yet logged in; the
                // guest, and a logged-in user pressing Logout, go on with the password set to
                // GUEST.
                if (!loginname.equals(GUEST) && !isLoggedIn()) {
                    JPasswordField pf = new JPasswordField(25);
                    option = JOptionPane.showConfirmDialog(null, pf,
                            "Enter your password",
                            JOptionPane.OK_CANCEL_OPTION);
                    password = new String(pf.getPassword());
                }
                // Cancelling or closing the password dialog ends the attempt without starting a
                // thread.
                if (password == null || option != JOptionPane.OK_OPTION) {
                    return;
                }
                // An empty password turns the attempt into a guest login and resets the field to
                // GUEST.
                if (password.length() == 0) {
                    loginname = GUEST;
                    password = GUEST;
                    usernamefield.setText(GUEST);
                }

                // start a new thread to log on
                runningThread = new LoginThread(loginname, isLoggedIn(),
                        password);
                runningThread.start();
            } else {
                reportServerError();
            }

        }
    }

    /* interrupt the running thread if the user says so */
    public static void reportServerError() {
        // Static, so the menu item and listeners can call it without a panel. On Yes it restores,
        // interrupts and drops the running thread; that thread may still finish its server call
        // afterwards.
        String s = "The client is attempting to connect to the server.\n"
                + "Do you want to stop the current operation?";
        if (JOptionPane.showConfirmDialog(null, s, "COBrA-CT",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            if (runningThread != null) {
                runningThread.restore();
                runningThread.interrupt();
                runningThread = null;
            }
        }
    }

    /**
     * When the running thread calls it, it marks itself interrupted and frees the slot for the next
     * operation. A thread that Terminate has already dropped leaves the slot alone.
     */
    public void killThread() {
        // Any other caller, such as a thread already dropped by reportServerError, leaves the slot
        // as it is.
        if (runningThread == Thread.currentThread()) {
            runningThread.interrupt();
            runningThread = null;
        }
    }

    /* thread that logs the user in */
    class LoginThread extends GUIThread {

        /**
         * The fields capture the login form as it was when the button was pressed.
         */
        String loginname;

        boolean isloggedin;

        String password;

        public LoginThread(String loginname, boolean isloggedin, String password) {
            this.loginname = loginname;
            this.isloggedin = isloggedin;
            this.password = password;
        }

        /**
         * The login call receives the current logged-in state; a null result leaves the user
         * logged out.
         */
        public void run() {
            // report status
            loginstatus.setText("Status: attempting login");
            // try logging in
            userrecord = OGSADAIQuery.login(
                    this.loginname, isLoggedIn(), this.password);
            // setLoginStatus sets isCurator, which the lists read, so it runs before
            // updateOntologyList; it runs again after it because a failed fetch there logs the
            // user out, and the status must show that.
            setLoginStatus();
            // update version lists etc, and re-set all the active button
            // properties
            updateOntologyList();
            setLoginStatus();
            killThread();
        }

        /**
         * Called when the user stops the login, or when the fetch in updateOntologyList fails: the
         * panel drops back to logged out.
         */
        public void restore() {
            userrecord = null;
            loginstatus.setText("Status: not logged in");
        }
    }

    /**
     * Redraws each list through its own re_paint method, then this panel.
     */
    public void re_paint() {
        ontlist.re_paint();
        versionlist.re_paint();
        ownontlist.re_paint();
        registereduserslist.re_paint();
        this.repaint();
    }

    /* Update fields according to whether the user is logged in or not. */
    public void setLoginStatus() {
        // Recomputes isCurator from the record first, because the branches below and the list
        // filters depend on it.
        if (userrecord != null) {
            isCurator = userrecord.user_type.equals(UserRecord.USER_TYPE_CURATOR);
        } else {
            isCurator = false;
        }
        if (isLoggedIn()) {
            if (isCurator) {
                loginstatus.setText("Status: logged in as curator");
            } else {
                loginstatus.setText("Status: logged in            ");
            }
            loginstatus.setForeground(Color.blue);
            loginbutton.setText("Logout");
            usernamefield.setEditable(false);
            usernamefield.setBackground(getBackground());

            // A guest login counts as logged in but keeps the upload controls off; only registered
            // and curator types get them.
            if (userrecord != null
                    && (userrecord.user_type.equals(UserRecord.USER_TYPE_REGISTED) || userrecord.user_type.equals(UserRecord.USER_TYPE_CURATOR))) {
                uploadbutton.setEnabled(true);
                browsebutton.setEnabled(true);
                ontologynamebox.setEnabled(true);
            } else {
                uploadbutton.setEnabled(false);
                browsebutton.setEnabled(false);
                ontologynamebox.setEnabled(false);
            }
        } else {
            // The null checks matter because the constructor calls this method before the upload
            // controls exist.
            loginstatus.setText("Status: logged out                ");
            loginstatus.setForeground(Color.black);
            loginbutton.setText("Login ");
            usernamefield.setEditable(true);

            if (uploadbutton != null)
                uploadbutton.setEnabled(false);
            if (browsebutton != null)
                browsebutton.setEnabled(false);
            if (ontologynamebox != null)
                ontologynamebox.setEnabled(false);
            if (newontologyfilenamefield != null)
                newontologyfilenamefield.setText("");
            if (currentversion != null)
                currentversion.setText("");
            if (previousversion != null)
                previousversion.setText("");
            if (versionchangefield != null)
                versionchangefield.setText("");
        }
    }

    /* Listener for change to the status of the versionbox checkbox. */
    public class VersionItemListener implements ItemListener {
        /**
         * When ticked, selects the fixed name in the box, or inserts it just before NEWONTOLOGY
         * once the model has been filled. For example, [SELECT, a, NEWONTOLOGY] becomes [SELECT,
         * a, name, NEWONTOLOGY].
         */
        public void itemStateChanged(ItemEvent event) {
            if (versionbox.isSelected()) {
                DefaultComboBoxModel model = (DefaultComboBoxModel) ontologynamebox
                        .getModel();
                boolean found = false;
                String ontname = getOntologyName();
                for (int i = 0; i < model.getSize(); i++) {
                    if (ontname.equals(model.getElementAt(i).toString())) {
                        // Selecting fires NameSelectionListener at once, which may refill the
                        // previous-version field from server data before
                        // getOntologyPreviousVersion reads it below.
                        model.setSelectedItem(model.getElementAt(i));
                        found = true;
                    }
                }
                if (!found && model.getSize() > 1) {
                    model.insertElementAt(ontname, model.getSize() - 1);
                    model.setSelectedItem(ontname);
                }
                selectedfile = getOntologyFile();
                newontologyfilenamefield.setText(getOntologyFile().getName());
                String s = getOntologyPreviousVersion();
                previousversion.setText(s);
                previousversion.setEditable(true);
                // The new version is one step past the previous one, so "1.4" gives "1.5".
                currentversion.setText(incrementVersion(s));
                currentversion.setEditable(isCurator);
            } else {
                // Unticking goes back to choosing a file by hand. With the previous version
                // cleared, the new version becomes one step past "0.0", that is "0.1".
                browsebutton.setEnabled(true);
                DefaultComboBoxModel model = (DefaultComboBoxModel) ontologynamebox
                        .getModel();
                model.setSelectedItem(model.getElementAt(0));
                previousversion.setText("");
                previousversion.setEditable(true);
                currentversion
                        .setText(incrementVersion(getOntologyPreviousVersion()));
                currentversion.setEditable(isCurator);
                selectedfile = null;
                newontologyfilenamefield.setText("");
            }
        }
    }

    /* Listener for items selected from the version name combo box. */
    class NameSelectionListener implements ItemListener {
        /**
         * Each call first resets isNewOntology, so only a freshly typed unique name leaves it
         * true.
         */
        public void itemStateChanged(ItemEvent event) {
            Object o = ontologynamebox.getSelectedItem();
            if (o != null) {
                String s = o.toString();
                System.out.println(s);
                isNewOntology = false;
                if (!s.equals(SELECT)) {
                    if (s.equals(NEWONTOLOGY)) {
                        // The listener removes itself while it edits the model, so its own insert
                        // and select calls do not call it again.
                        ontologynamebox.removeItemListener(this);
                        String inputValue = (String) JOptionPane
                                .showInputDialog(null,
                                        "Enter the name of the ontology:",
                                        "Customized Dialog",
                                        JOptionPane.PLAIN_MESSAGE, null, null,
                                        "");
                        DefaultComboBoxModel model = (DefaultComboBoxModel) ontologynamebox
                                .getModel();
                        if (inputValue != null && inputValue.length() > 0) {
                            boolean unique = true;
                            // The typed name is compared case-sensitively with every entry, the
                            // SELECT and NEWONTOLOGY prompts included.
                            for (int i = 0; i < model.getSize(); i++) {
                                if (inputValue.equals(model.getElementAt(i)
                                        .toString())) {
                                    unique = false;
                                    break;
                                }
                            }

                            // A unique name is placed just before the NEWONTOLOGY entry, which
                            // keeps that entry last.
                            if (unique) {
                                model.removeElementAt(model.getSize() - 1);
                                model.addElement(inputValue);
                                model.addElement(NEWONTOLOGY);
                                model.setSelectedItem(inputValue);
                                isNewOntology = true;
                            } else {
                                JOptionPane.showMessageDialog(null,
                                        "That name is already in use",
                                        "COBrA-CT error",
                                        JOptionPane.ERROR_MESSAGE);
                                model.setSelectedItem(model.getElementAt(0));
                                isNewOntology = false;
                            }
                        } else {
                            model.setSelectedItem(model.getElementAt(0));
                            isNewOntology = false;
                        }

                        ontologynamebox.addItemListener(this);
                    } else {
                        // An existing name fills the fields from the user's highest stored version
                        // of that name; for example, highest 1.4 gives previous "1.4" and new
                        // "1.5".
                        String ont_name = ontologynamebox.getSelectedItem()
                                .toString();
                        String latest = "0.0";
                        for (int i = 0; i < ontologyData.size(); i++) {
                            if (ont_name.equals(((OntologyRecord) ontologyData
                                    .elementAt(i)).ontology_name)
                                    && userrecord.user_id
                                            .equals(((OntologyRecord) ontologyData
                                                    .elementAt(i)).record.user_id)
                                    && laterThan(
                                            ((OntologyRecord) ontologyData
                                                    .elementAt(i)).version_number,
                                            latest)) {
                                latest = ((OntologyRecord) ontologyData
                                        .elementAt(i)).version_number;
                            }
                            // These setText calls run inside the loop, once per cached record, and
                            // the last run writes the final highest version.
                            previousversion.setText(latest);
                            currentversion
                                    .setText(incrementVersion(latest));
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact string match on name, owner and version, so "1.0" does not match "1.00".
     */
    public boolean isAPastVersionOf(String on, String v) {
        for (int i = 0; i < this.ontologyData.size(); i++) {
            if (on.equals(((OntologyRecord) this.ontologyData.elementAt(i)).ontology_name)
                    && userrecord.user_id.equals(((OntologyRecord) this.ontologyData.elementAt(i)).record.user_id)
                    && v.equals(((OntologyRecord) this.ontologyData.elementAt(i)).version_number)) {
                return true;
            } // end if
        } // end for
        return false;
    }

    /** Writes a DOM document to a file */
    public void saveDoc(Document doc, File file) {

        // The DOM is written through XMLUtilities to the chosen path. A write error shows a dialog
        // and prints the stack trace, and a null document only shows a dialog.
        if (doc != null) {
            try {
                String filename = file.getPath();
                XMLUtilities.xmlDOMToFile(doc, filename);
            } catch (Exception ex) {
                String s = "Error: File not saved\n" + file.getPath();
                JOptionPane.showMessageDialog(null, s, "COBrA-CT",
                        JOptionPane.ERROR_MESSAGE);

                ex.printStackTrace();
            }
        } else {
            String s = "Error: Document is empty\n" + file.getPath();
            JOptionPane.showMessageDialog(null, s, "COBrA-CT",
                    JOptionPane.ERROR_MESSAGE);

        }

    }

    /**
     * Passes directories so the dialog can navigate. Files pass on a case-sensitive suffix without
     * the dot, so "a.owl" and "notes.xml" pass but "A.OWL" does not.
     */
    class OWLFileFilter extends FileFilter {

        // accept xml, owl, rdf, rdfs
        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            String fname = file.getName();
            if (fname.endsWith("xml") || fname.endsWith("rdf")
                    || fname.endsWith("rdfs") || fname.endsWith("owl")) {
                return true;
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "OWL and XML files";
        }
    }

    /**
     * Runs on the Timer's thread once a second and only reads the slot, so it shows operations
     * started from any panel.
     */
    class ConnectionThread extends TimerTask {

        @Override
        public void run() {

            // With the slot empty, the icon and cursor return to idle each tick.
            if (runningThread == null) {
                if (stopitem != null && stopitem.isEnabled()) {
                    stopitem.setEnabled(false);
                    DatabaseClientPanel.this.setCursor(Cursor.getDefaultCursor());
                }
                threadMonitor.setIcon(notbusyicon);
                DatabaseClientPanel.this.setCursor(Cursor.getDefaultCursor());
            } else {
                // The stop item and wait cursor change only on the tick where the item's state
                // changes.
                if (stopitem != null && !stopitem.isEnabled()) {
                    stopitem.setEnabled(true);
                    DatabaseClientPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                Icon i = threadMonitor.getIcon();
                // ImageIcon inherits Object.equals, so this compares against the shared icon
                // instance itself. The first busy tick after idle shows busyiconB, and later ticks
                // alternate once a second.
                if (i.equals(busyiconB)) {
                    threadMonitor.setIcon(busyiconA);
                } else {
                    threadMonitor.setIcon(busyiconB);
                }
            }
        }
    }

    /**
     * Set the constraints on a component.
     * 
     * @param contain
     *            the container to contain the component.
     * @param comp
     *            the component to be added to the container.
     * @param gridx
     *            the column in the grid.
     * @param gridy
     *            the row in the grid.
     * @param gridwidth
     *            the number of columns to span.
     * @param gridheight
     *            the number of rows to span.
     * @param fill
     *            specifies the way the components will be resized if the frame
     *            is resized.
     * @param anchor
     *            specifies where components will be positioned in the window if
     *            they don't fill the available space.
     * @param weightx
     *            Specifies the weight in the x direction.
     * @param weighty
     *            Specifies the weight in the y direction.
     * @param spaceTop
     *            the pixels of space above the component.
     * @param spaceLeft
     *            the pixels of space to the left of the component.
     * @param spaceBottom
     *            the pixels of space below the component.
     * @param spaceRight
     *            the pixels of space to the right of the component.
     */
    public void constrain(Container contain, Component comp, int gridx,
            int gridy, int gridwidth, int gridheight, int fill, int anchor,
            double weightx, double weighty, int spaceTop, int spaceLeft,
            int spaceBottom, int spaceRight) {
        // The container must already use a GridBagLayout or the cast below fails, which is why
        // setLayout comes before every constrain call. Every call here passes GridBagConstraints.BOTH,
        // zero weights and 1-pixel insets.
        GridBagConstraints grC = new GridBagConstraints();
        // A fresh constraints object per call keeps one component's settings from carrying over to
        // the next.
        grC.gridx = gridx;
        grC.gridy = gridy;
        grC.gridwidth = gridwidth;
        grC.gridheight = gridheight;
        grC.fill = fill;
        grC.anchor = anchor;
        grC.weightx = weightx;
        grC.weighty = weighty;
        // Insets are replaced only when some spacing is asked for; all zero keeps the default zero
        // insets.
        if ((spaceTop + spaceBottom + spaceLeft + spaceRight) > 0) {
            grC.insets = new Insets(spaceTop, spaceLeft, spaceBottom,
                    spaceRight);
        }
        ((GridBagLayout) contain.getLayout()).setConstraints(comp, grC);
        contain.add(comp);
    }

    /**
     * Create and show the GUI, to be called from the event dispatch thread.
     */
    private static void createAndShowGUI() {
        // Make sure we have nice window decorations.
        JFrame.setDefaultLookAndFeelDecorated(true);

        // Create and set up the window.
        JFrame frame = new JFrame();
        // The panel gets the frame so that it can install its menu bar and parent its dialogs.
        JComponent newContentPane = new DatabaseClientPanel(frame);
        frame.getContentPane().add(newContentPane);
        // Display the window.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Nothing here adds a window listener, so with this close operation the close box does
        // nothing and the program ends through System.exit in the Quit item.
        frame.setSize(900, 700);
        frame.setTitle("COBrA Curation Tool: Ontology Manager");
        frame.setVisible(true);
    }

    /**
     * The GUI is built on the Swing event thread, as Swing requires.
     */
    public static void main(String[] args) {
        // Schedule a job for the event dispatch thread:
        // creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }

}
