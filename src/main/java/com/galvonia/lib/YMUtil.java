/*
 * Sends fire-and-forget HTTP requests. sendGet and sendPost choose the method, and sendHttp runs
 * sendHttpImpl on a new thread. Any exception is printed, and the response body or status message
 * goes only to standard output, so callers get nothing back.
 */
package com.galvonia.lib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class YMUtil {
    /**
     * Returns at once. Each call starts its own thread, and the caller never sees the result or
     * any error.
     */
    public static void sendHttp(final String http, final String sendStr, final boolean isPost) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendHttpImpl(http, sendStr, isPost);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * When called directly it blocks the calling thread until the response is read or a timeout
     * fires.
     */
    public static void sendHttpImpl(String http, String sendStr, boolean isPost) {
        HttpURLConnection con = null;
        try
        {
            // A GET carries sendStr as the URL's query, unless it is empty; only a POST has a body.
            con = (HttpURLConnection)(new URL(isPost || sendStr.isEmpty() ? http : http + "?" + sendStr)).openConnection();

            // An output stream would turn a GET into a POST.
            con.setDoOutput(isPost);
            con.setRequestMethod(isPost ? "POST" : "GET");
            con.setUseCaches(false);
            // Connecting and reading each wait at most 10000 ms before failing with an exception,
            // which the catch below prints.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.connect();
            if (isPost) {
                OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
                out.write(sendStr);
                out.close();
            }

            StringBuilder sb = new StringBuilder();
            // Only status 200 reads the body; any other code, even another 2xx such as 204, prints
            // only the response message.
            if(con.getResponseCode() == 200)
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                String line = null;
                while((line = in.readLine()) != null){
                    // readLine strips line endings, so one "\n" is added back after each line.
                    sb.append(line + "\n");
                }
                in.close();
                System.out.println("" + sb.toString());
            }
            else
            {
                System.out.println(con.getResponseMessage());
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } finally {
            // Runs on every path once the connection object exists, including failures.
            if (con != null) con.disconnect();
        }
    }
    public static void sendGet(String http, String sendStr) {
        sendHttp(http, sendStr, false);
    }

    public static void sendPost(String http, String sendStr) {
        sendHttp(http, sendStr, true);
    }

    /**
     * Logs at info level under the given tag.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
