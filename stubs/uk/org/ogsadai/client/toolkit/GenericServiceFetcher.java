/*
 * Stand-in for the OGSA-DAI client toolkit, which no registry serves. Instead of contacting the
 * service at the handle, it hands out a data service that works in process on the folder named
 * by the system property ogsadai.store.
 */
package uk.org.ogsadai.client.toolkit;

import java.io.File;

import uk.org.ogsadai.client.toolkit.service.DataService;

public class GenericServiceFetcher {

    private static final GenericServiceFetcher INSTANCE = new GenericServiceFetcher();

    public static GenericServiceFetcher getInstance() {
        return INSTANCE;
    }

    public DataService getDataService(String handle, String id) {
        String store = System.getProperty("ogsadai.store");
        if (store == null) {
            throw new IllegalStateException("The system property ogsadai.store names no data service folder");
        }
        return new DataService(new File(store));
    }
}
