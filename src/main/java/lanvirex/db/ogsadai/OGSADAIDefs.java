package lanvirex.db.ogsadai;

public class OGSADAIDefs {
	public static String handle = "http://dataservice.example:8081/wsrf/services/lanvirex/Service";
	public static String id = "ExistResource";
	public static String file_table = "file_table.xml";
	public static String user_table= "user_table.xml";

	/** Text for the XUpdate documents, with its markup characters written as entity references. */
	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** An XPath string literal holding text, escaped for a select attribute of an XUpdate document. */
	public static String literal(String text) {
		if (text.indexOf('\'') < 0)
			return escape("'" + text + "'");
		return escape("concat('" + text.replace("'", "', \"'\", '") + "')");
	}

}
