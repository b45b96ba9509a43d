package lanvirex.db.ogsadai;

public class OGSADAIDefs {
	public static String handle = "http://dataservice.example:8081/wsrf/services/lanvirex/Service";
	public static String id = "ExistResource";
	public static String file_table = "file_table.xml";
	public static String user_table= "user_table.xml";

}
