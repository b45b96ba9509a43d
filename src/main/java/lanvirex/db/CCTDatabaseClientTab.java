/*
 * Plugs the database client panel into Protégé as a tab widget. Protégé calls initialize to set
 * the label and icon and to add a new DatabaseClientPanel, built with a null argument.
 */
package lanvirex.db;

import edu.stanford.smi.protege.model.Project;
import edu.stanford.smi.protege.resource.Icons;
import edu.stanford.smi.protege.widget.AbstractTabWidget;

import java.util.Collection;

public class CCTDatabaseClientTab extends AbstractTabWidget {
    DatabaseClientPanel dbcpanel;


    public CCTDatabaseClientTab() {
    }

    public void initialize() {
	System.out.println("*******DatabaseClientTab init****");
	setLabel("CCT: Database Client Tab");

	setIcon(Icons.getInstanceIcon());
        dbcpanel = new DatabaseClientPanel(null);
        add(dbcpanel);
    }

    /**
     * Always returns true, so the tab is offered for every project and never adds entries to
     * errors.
     */
    public static boolean isSuitable(Project project, Collection errors) {
        return true;
    }
}
