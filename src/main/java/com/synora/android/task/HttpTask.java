package com.synora.android.task;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Base of the older version's tasks that call the backend.
 */
public abstract class HttpTask<Params, Progress, Result> extends JuTask<Params, Progress, Result> {

    /** The one HTTP client the tasks share. */
    public static HttpClient httpclient = HttpClients.createDefault();
}
