/*
 * Stand-in for the OGSA-DAI client toolkit: the text an activity gave back.
 */
package uk.org.ogsadai.client.toolkit.activity;

public class ActivityOutput {

    private final String data;

    public ActivityOutput(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
