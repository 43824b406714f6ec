/*
 * Fetches a URL on a background thread and returns the response body as one string. It returns
 * null when the status is not 200 or when a malformed URL or I/O error occurs. doInBackground
 * opens the connection and checks the status, then hands the stream to readStream, and its finally
 * block disconnects in every case. onPostExecute only calls the base method, so the result is not
 * acted on here.
 */
package com.lanvelia.fruitpokerClassic;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class API extends AsyncTask<String, Void, String> {

    /**
     * Set only when the status is 200, so it stays null after a failed request.
     */
    String server_response;

    @Override
    protected String doInBackground(String... strings) {

        URL url;
        HttpURLConnection urlConnection = null;
        try {
            // Only the first argument is used; any further strings are ignored.
            url = new URL(strings[0]);

            urlConnection = (HttpURLConnection) url.openConnection();

            // Reading the response code sends the request, so failures such as an unreachable host
            // surface here as an IOException.
            int responseCode = urlConnection.getResponseCode();

            if(responseCode == HttpURLConnection.HTTP_OK){
                server_response = readStream(urlConnection.getInputStream());
                return server_response;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
    }

    // Converting InputStream to String
    private String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            // InputStreamReader without a charset decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            // readLine strips line terminators, so lines are joined with no separator; a body of
            // "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

}
