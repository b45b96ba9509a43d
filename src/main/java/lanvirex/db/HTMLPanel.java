/*
 * Opens a help window that shows HTML pages in a read-only editor pane. The three-argument
 * constructor builds a browser with Dismiss and Back buttons and a fallback page. The two-argument
 * constructor builds a viewer with only Dismiss. In both, initDoc turns the document name into a
 * URL, displayURL loads it, and visited URLs are pushed onto a shared stack. The Hyperactive
 * listener follows clicked links, and Back pops that stack.
 */
package lanvirex.db;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLPanel extends JFrame {
    private JEditorPane htmlPane;
    JButton button;
    JButton back;
    private URL helpURL;


    /**
     * History of URLs shown by the browser. The first page is pushed by initDoc and each followed
     * link by Hyperactive, so the top is normally the current page.
     */
    protected Stack stack = new Stack();


    public HTMLPanel(String docName, boolean mode, String fallback) {
        super("COBrA-CT Help Browser");
        constructBrowser(docName, mode, fallback);
    }

    public HTMLPanel(String docName, boolean mode) {
        super("COBrA-CT Help Browser");
        constructViewer(docName, mode);
    }

    /**
     * Builds the browser layout and then loads the first page. The window packs and shows itself,
     * so callers get a visible frame without calling setVisible.
     */
    public void constructBrowser(String docName, boolean mode, String fallback) {

        htmlPane = new JEditorPane();
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(new Hyperactive());
        JScrollPane scroller = new JScrollPane(htmlPane);
        scroller.setBorder(BorderFactory.createEtchedBorder());
	back = new JButton("Back");
        // Pops the page on show and displays the one below it. The first page stays at the bottom
        // of the stack, so Back never pops an empty stack.
        back.addActionListener(new AbstractAction() {
		public void actionPerformed(ActionEvent event){
		    if (stack.size() > 1) {
			stack.pop();
		    }
		    URL url = (URL) (stack.peek());

		    displayURL(url);
		}
	    });
	button = new JButton("Dismiss");
        button.addActionListener(new AbstractAction() {
		public void actionPerformed(ActionEvent event) {
		    setVisible(false);
		}
	    });
	JPanel south = new JPanel();
	south.add(button);
	south.add(back);
        // Fixing both the minimum and preferred size at 600 by 600 is what pack uses to size the
        // window.
        scroller.setMinimumSize(new Dimension(600, 600));
        scroller.setPreferredSize(new Dimension(600, 600));
        getContentPane().add(south, BorderLayout.SOUTH);
        getContentPane().add(scroller, BorderLayout.CENTER);
	     
        initDoc(docName, mode, fallback);
        pack();
	
	setVisible(true);

    }

    public void constructViewer(String docName, boolean mode) {

        htmlPane = new JEditorPane();
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(new Hyperactive());
        JScrollPane scroller = new JScrollPane(htmlPane);
        scroller.setBorder(BorderFactory.createEtchedBorder());
	button = new JButton("Dismiss");
        button.addActionListener(new AbstractAction() {
		public void actionPerformed(ActionEvent event) {
		    setVisible(false);
		}
	    });
	JPanel south = new JPanel();
	south.add(button);
        scroller.setMinimumSize(new Dimension(600, 600));
        scroller.setPreferredSize(new Dimension(600, 600));
        getContentPane().add(south, BorderLayout.SOUTH);
        getContentPane().add(scroller, BorderLayout.CENTER);
	     
        initDoc(docName, mode);
        pack();
	setVisible(true);
    }


    /**
     * A true mode means docName is already a full URL string; false means it is a path under the
     * working directory.
     */
    private void initDoc(String docName, boolean mode, String fallback) {
        String location = docName;
        try {
	    // when mode is false, docName is a file relative to the working directory
	    if ( !mode ) {
	        // For example, with user.dir "/home/u" and docName "cobra.html", location becomes
	        // "file:/home/u/cobra.html".
	        location = "file:" + System.getProperty("user.dir") +
                    System.getProperty("file.separator") + docName;
	    }
            helpURL = new URL(location);
	    // A malformed fallback string throws here, before anything is displayed or pushed, and the
	    // whole load is reported as a help URL failure.
	    URL fallbackURL = new URL(fallback);
            displayURL(helpURL, fallbackURL);
	    // The page is pushed only after a display attempt, even one that fell back, so Back always
	    // returns to the originally requested URL.
	    stack.push(helpURL);
        } 
	catch (Exception e) {
            System.err.println("Couldn't create help URL: " + docName);
        }
   }

    private void initDoc(String docName, boolean mode) {
        String location = docName;
        try {
	    if ( !mode ) {
	        location = "file:" + System.getProperty("user.dir") +
                    System.getProperty("file.separator") + docName;
	    }
            helpURL = new URL(location);
            displayURL(helpURL);
	    stack.push(helpURL);
        } 
	catch (Exception e) {
            System.err.println("Couldn't create help URL: " + docName);
        }
   }

   /**
    * Tries url, then fallbackURL, and if both fail puts a plain message naming both in the pane,
    * so the pane is never left without an explanation.
    */
   private void displayURL(URL url, URL fallbackURL) {

        try {
            htmlPane.setPage(url);
        } 
	catch (IOException e) {
            System.err.println("Attempted to read a bad URL: " + url);
	    try {
		htmlPane.setPage(fallbackURL);
	    }
	    catch (IOException e2) {
		System.err.println("Attempted to read a bad URL: " + fallbackURL);
		htmlPane.setText("Could not find " + url.toString()+" or connect to " 
				 + fallbackURL.toString());
	    }
        }
    }


   private void displayURL(URL url) {

        try {
            htmlPane.setPage(url);

        } 
	catch (IOException e) {
            System.err.println("Attempted to read a bad URL: " + url);
	    htmlPane.setText("Could not find " + url.toString());
        }
    }

    
    /**
     * Reacts only to ACTIVATED events, which are clicks, so hovering over links does not change
     * pages or history.
     */
    class Hyperactive implements HyperlinkListener {
        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                JEditorPane pane = (JEditorPane) e.getSource();
                try {
		    // The URL is pushed before loading, so it is on the stack even if setPage then fails.
		    stack.push(e.getURL());
                    pane.setPage(e.getURL());
                } 
		catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the help viewer standalone on cobra.html in the working directory and exits the JVM
     * when the window closes.
     */
    public static void main(String s[]) {
        String helpfilepath = "cobra.html";
	HTMLPanel frame = new HTMLPanel(helpfilepath, false);
        frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });
        frame.pack();
        frame.setVisible(true);
    }

}
