/*
 * Wraps a single-selection list in a panel with either an action button or a blank spacer beside
 * it. A non-null label makes a button, and the given listener receives its ActionEvents. A null
 * label registers the listener directly for list selection changes. init fills the list in the
 * given order, while update replaces its contents with a sorted copy. The renderer colours Record
 * entries by their display flag, and tooltips show an OntologyRecord's description.
 */
package lanvirex.db;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelect extends JPanel implements ListSelectionListener {
    private JList list;
    private JButton fireButton;
    private JScrollPane listScrollPane;
    public static int DEFAULT = 0;
    private DefaultListModel listModel;
    /**
     * Action command set on the button, so a listener shared by several components can tell this
     * button's events apart.
     */
    private String fireString = "Select";
    /**
     * Cast in init to ActionListener when a label is given and to ListSelectionListener otherwise.
     * An object of the wrong type throws ClassCastException there.
     */
    private EventListener listener;

    public ListSelect(EventListener listener, Vector list, String label, ImageIcon icon) {
	super();
	this.listener = listener;
	init(list,label, icon);
    }
    
    /**
     * Unlike update, this keeps the vector's own order and does not sort. A null vector gives an
     * empty list.
     */
    public void init(Vector v1, String label, ImageIcon icon) {
	listModel = new DefaultListModel();
	if ( v1 != null ) {
	    for (int i = 0; i < v1.size(); i++) {
		listModel.addElement(v1.elementAt(i));
	    }
	}

	
	ToolTipManager.sharedInstance().setEnabled(true);
	list = new JList(listModel) {
		public String getToolTipText(MouseEvent e) {
		    String tip = null;
		    // locationToIndex returns the nearest cell, not -1, when the pointer is below the last
		    // row, so that row's tooltip shows there too. It returns -1 only for an empty list.
		    int index = locationToIndex(e.getPoint());
		    if (index >= 0) {
			Object o = getModel().getElementAt(index);
			if ( o instanceof OntologyRecord ) {
			    tip = ((OntologyRecord)o).description;
			}
		    }
		    return tip;
		}
	    };
	list.setFocusable(true);
	
	// A zero delay and a maximum dismiss time make the description appear at once and stay while
	// the pointer rests. These settings are global to the shared ToolTipManager.
	ToolTipManager.sharedInstance().setInitialDelay(0);
	ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
	ToolTipManager.sharedInstance().registerComponent(list);
		
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.setCellRenderer(new MyCellRenderer());
	list.addListSelectionListener(this);

	list.setVisibleRowCount(5);
	list.clearSelection();
	list.setMinimumSize(new Dimension(230, 300));

	listScrollPane = new JScrollPane(list);
	listScrollPane.setPreferredSize(new Dimension(250, 100));
	listScrollPane.setMinimumSize(new Dimension(250, 100));

	if ( label != null ) {
	    if ( icon != null ) {
		fireButton = new JButton(label, icon);
	    }
	    else {
		fireButton = new JButton(label);
	    }
	    fireButton.setActionCommand(fireString);
	    fireButton.addActionListener((ActionListener)listener);
	    // The button starts disabled and is enabled only by valueChanged once an entry is
	    // selected.
	    fireButton.setEnabled(false);
	}
	else {
	    list.addListSelectionListener((ListSelectionListener)listener);
	}

	
	setLayout(new GridBagLayout());
	// The list sits at column 0 spanning six rows. Column 1, row 0 holds either the button or a
	// blank label, so both modes lay out alike.
	constrain(this, listScrollPane,
		  0,0,
		  1,6,
		  GridBagConstraints.HORIZONTAL,
		  GridBagConstraints.NORTHWEST,
		  0.0,0.0,
		  1,1,1,1
		  );
	if ( label != null ) {
	    constrain(this, fireButton,
		      1,0,
		      1,1,
		      GridBagConstraints.HORIZONTAL,
		      GridBagConstraints.NORTHWEST,
		      0.0,0.0,
		      1,1,1,1
		      );
	}
	else {
	    constrain(this, new JLabel("  "),
		      1,0,
		      1,1,
		      GridBagConstraints.HORIZONTAL,
		      GridBagConstraints.NORTHWEST,
		      0.0,0.0,
		      1,1,1,1
		      );
	}

    }

    /**
     * Arrays.sort needs mutually comparable entries. OntologyRecord and UserRecord both order by
     * toString. Clearing the selection afterwards fires valueChanged, which disables the button.
     */
    public void update(Vector v1) {
	// Locks are taken in the order scroll pane, list, model. Other code locking these objects
	// should use the same order to avoid deadlock.
	synchronized ( listScrollPane ) {
	    synchronized ( list ) {
		synchronized ( listModel ) {
		    listModel.removeAllElements();
		    if ( v1 != null ) {
			Object[] objs = v1.toArray();
			Arrays.sort(objs);
			for (int i =0; i < objs.length; i++) {
			    listModel.addElement(objs[i]);
			}
		    }
		}
		list.clearSelection();
	    }
	}
	list.repaint();
    }

    /**
     * Returns -1 when nothing is selected.
     */
    public int getSelectedIndex() {
	return list.getSelectedIndex();
    }

    public Object getSelectedValue() {
	return list.getSelectedValue();
    }

    public void re_paint() {
	listScrollPane.repaint();
	list.repaint();
    }

    // the fire button is only enabled while an entry is selected
    public void valueChanged(ListSelectionEvent e) {
	// Adjusting events are skipped, so the button is toggled once per finished selection gesture,
	// not on each drag step.
	if ( !e.getValueIsAdjusting() ) {
	    if ( list.getSelectedIndex() == -1 ) {
		if ( fireButton != null ) {
		    fireButton.setEnabled(false);
		}
	    }
	    else if ( fireButton != null ) {
		fireButton.setEnabled(true);
	    }
	}
    }


    /**
     * Record entries are drawn blue when getDisplay is true and black otherwise. Other values are
     * always black. Selection changes only the background.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {
	public MyCellRenderer() {
            setOpaque(true);
        }

	public Component getListCellRendererComponent(
						      JList list,
						      Object value,
						      int index,
						      boolean isSelected,
						      boolean cellHasFocus
						      ){
	    if ( value instanceof Record ) {

		setText(value.toString());


		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		
		boolean is_displayed = ((Record)value).getDisplay();
		if ( is_displayed ) {
		    setForeground(isSelected ? Color.blue : Color.blue);
		}
		else {
		    setForeground(isSelected ? Color.black : Color.black);
		}
	    }
	    else {
		setText(value.toString());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? Color.black : Color.black);
	    }
	    
	    return this;
	}
    }

    /**
     * The cast requires that the container already uses a GridBagLayout, which init sets before
     * its first call.
     */
    public void constrain(Container container,
			  Component component,
			  int gx, int gy,
			  int gw, int gh,
			  int fill, 
			  int anchor,
			  double wx1, double wy1,
			  int top,
			  int left,
			  int bottom,
			  int right
			  ) {

	GridBagConstraints grid = new GridBagConstraints();

	grid.gridx=gx;
	grid.gridy=gy;
	grid.gridwidth=gw;
	grid.gridheight=gh;
	grid.fill=fill;
	grid.anchor=anchor;
	grid.weightx=wx1;
	grid.weighty=wy1;

	// Insets are set only when the margins sum above zero. For example, the calls in init pass
	// 1,1,1,1, giving a one-pixel gap on each side.
	if ( (top+bottom+left+right)>0 ) {
	    grid.insets=new Insets(top, left, bottom, right);
	}

	((GridBagLayout)container.getLayout()).setConstraints(component, grid);
	container.add(component);
    }


    /**
     * Demo with three plain strings and a null listener. The strings are not Records, so they
     * render black.
     */
    private static void createAndShowGUI() {
        JFrame.setDefaultLookAndFeelDecorated(true);
 
        JFrame frame = new JFrame("ListSelect");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	Vector temp = new Vector();
	temp.add("mouse");
	temp.add("rat");
	temp.add("fly");
	ListSelect ls = new ListSelect(null, temp, "Fire", null);

	frame.getContentPane().add(ls);
	 
        frame.pack();
        frame.setVisible(true);
    }
 
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
