package com.dalladex.wildanimalphotoeditor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a text file from the promo server. Called off the main thread.
 */
public class HttpHandler {

    /** Returns the body of an HTTP GET of url, or null when the request fails. */
    public String makeServiceCall(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) > 0) {
                body.write(data, 0, count);
            }
            input.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
