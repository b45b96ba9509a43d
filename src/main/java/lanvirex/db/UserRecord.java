/*
 * Holds a user's name, id and type, with a display flag for list colouring. Users sort and show by
 * name alone.
 */
package lanvirex.db;

public class UserRecord extends Record implements Comparable {

    /**
     * The type values are plain strings compared by callers. The two-argument constructor assigns
     * the unknown type.
     */
    public static String USER_TYPE_GUEST = "guest";
    public static String USER_TYPE_REGISTED = "registed";
    public static String USER_TYPE_CURATOR = "curator";
    public static String USER_TYPE_UNKNOWN = "unknown";

    public String user_name;
    public String user_type;
    public String user_id;
    
    private boolean display = false;

    public UserRecord(String name, String type, String id) {
	this.user_name = name;
	this.user_type = type;
	this.user_id = id;
    }

    /**
     * The argument order is id then name, the reverse of the three-argument constructor.
     */
    public UserRecord(String id, String name) {
	this.user_name = name;
	this.user_type = USER_TYPE_UNKNOWN;
	this.user_id = id;
    }

    public boolean getDisplay() {
	return display;
    }
    public void setDisplay(boolean b) {
	display = b;
    }

    public int compareTo(Object o) {
	return (this.toString().compareTo(o.toString()));
    }

    public String toString() {
	return user_name;
    }


}
