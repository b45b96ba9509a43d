/*
 * Stand-in for the OGSA-DAI data service and the XML database behind it: collections are folders
 * under the store folder and resources are XML files in them. Each activity is performed in
 * process, and a line telling what it did is printed as the service's log.
 */
package uk.org.ogsadai.client.toolkit.service;

import java.io.File;

import uk.org.ogsadai.client.toolkit.activity.Activity;

public class DataService {

    private final File store;

    public DataService(File store) {
        this.store = store;
    }

    public void perform(Activity activity) throws Exception {
        System.out.println("[data service] " + activity.perform(store));
    }
}
