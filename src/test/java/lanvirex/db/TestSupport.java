/*
 * Shared helpers for the tests. freshStore copies the seed store and wires it in through the
 * "ogsadai.store" system property; others do depth-first lookups of components, buttons and menu
 * items, and wait a bounded time for threads. User is a daemon thread that checks every window on
 * the event thread every 50 ms. It answers each JOptionPane once, and each file chooser once, with
 * answers queued ahead of time in order. Tests read the shown messages back through saw.
 */
package lanvirex.db;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/** A fresh copy of the seed store, the user's answers to dialogs, and lookups in the Swing tree. */
class TestSupport {

    /** Copies stubs/store to a new folder and points the data service at it. */
    static File freshStore() throws IOException {
        // A relative path, so tests must run from the project root.
        Path seed = new File("stubs/store").toPath();
        Path store = Files.createTempDirectory("store");
        try (Stream<Path> files = Files.walk(seed)) {
            // Files.walk yields a directory before its contents, so each folder exists before
            // files are copied into it; the seed root itself resolves to the store folder.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = store.resolve(seed.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        // A JVM-wide property, reset by each call, so only the latest fresh store is in use.
        System.setProperty("ogsadai.store", store.toString());
        return store.toFile();
    }

    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Pre-order and depth first: a component comes before its children, which is the order the
        // tests' list and field indexes rely on.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    static JButton button(Container root, String text) {
        for (JButton b : find(root, JButton.class)) {
            // Matches on trimmed text, so padded labels still match; a missing button fails the
            // test with its name.
            if (b.getText() != null && b.getText().trim().equals(text)) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static JMenuItem menuItem(JMenuBar bar, String text) {
        for (int m = 0; m < bar.getMenuCount(); m++) {
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                if (bar.getMenu(m).getItem(i).getText().equals(text)) {
                    return bar.getMenu(m).getItem(i);
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static void waitFor(Thread thread) throws InterruptedException {
        // Waits at most 20 seconds and returns without failing if the thread is still alive.
        thread.join(20000);
    }

    /**
     * Answers each dialog as a user would: an option dialog with the next queued answer (YES/OK
     * when none is queued), an input dialog with the next queued text, a file chooser with the
     * next queued file. Every message shown is kept.
     */
    static class User extends Thread {
        /**
         * Synchronized because answers are added on the event thread while saw reads from the test
         * thread.
         */
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Guarded by the User's own monitor, taken by queue and answer.
         */
        final LinkedList<Object> answers = new LinkedList<Object>();
        /**
         * Dialogs noticed on an earlier poll; handled holds panes and choosers already answered,
         * so a dialog still showing is not answered twice.
         */
        private final Set<Component> seen = Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());
        private final Set<Component> handled = Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());

        volatile boolean stopped;

        User(Object... queued) {
            Collections.addAll(answers, queued);
            // Daemon, so a User that is never stopped does not keep the JVM alive.
            setDaemon(true);
            start();
        }

        public void run() {
            while (!stopped) {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            // a dialog is answered on the poll after it showed, once its own
                            // start-up events have run
                            if (w instanceof JDialog && w.isShowing() && !seen.add(w)) {
                                answer((JDialog) w);
                            }
                        }
                    });
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // only leave() ends the user
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        void leave() throws InterruptedException {
            // stopped is volatile so the loop sees it, and join waits for the current poll to
            // finish.
            stopped = true;
            join();
        }

        synchronized void queue(Object... more) {
            Collections.addAll(answers, more);
        }

        private synchronized void answer(JDialog dialog) {
            for (JOptionPane pane : find(dialog, JOptionPane.class)) {
                if (!handled.add(pane)) {
                    continue;
                }
                messages.add(String.valueOf(pane.getMessage()));
                // With queue("user_pass") before Login, the password pane takes "user_pass"; with
                // nothing queued next is null, and a confirmation gets Yes.
                Object next = answers.isEmpty() ? null : answers.removeFirst();
                // A password prompt is a pane whose message is a JPasswordField; its text is
                // filled and OK is pressed.
                if (pane.getMessage() instanceof JPasswordField) {
                    ((JPasswordField) pane.getMessage()).setText((String) next);
                    pane.setValue(JOptionPane.OK_OPTION);
                } else if (pane.getWantsInput()) {
                    pane.setInputValue(next);
                    pane.setValue(JOptionPane.OK_OPTION);
                } else {
                    // A queued value such as JOptionPane.NO_OPTION becomes the pane's answer as it
                    // is.
                    pane.setValue(next == null ? JOptionPane.YES_OPTION : next);
                }
            }
            for (JFileChooser chooser : find(dialog, JFileChooser.class)) {
                // a chooser waits until a file is the next answer
                if (answers.isEmpty() || !(answers.getFirst() instanceof File) || !handled.add(chooser)) {
                    continue;
                }
                chooser.setSelectedFile((File) answers.removeFirst());
                chooser.approveSelection();
            }
        }

        boolean saw(String text) {
            // Iterating a synchronizedList needs its lock held; any message containing the text
            // counts.
            synchronized (messages) {
                for (String m : messages) {
                    if (m.contains(text)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
