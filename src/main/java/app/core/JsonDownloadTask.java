/*
 * Fetches a JSON document with a GET request on a background thread. It then hands the parsed
 * object, or null after any failure, to the update checker held by the listener on the UI thread.
 */
package app.core;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class JsonDownloadTask extends AsyncTask {
  /**
   * The address is built once, when the class loads, and shared by every task.
   */
  public static String url = new V2rayManager(3).toString();
  public Listener callback;

  // Returns the response body, or "error" if the request fails.
  @Override
  public final Object doInBackground(Object[] params) {
    try {
      StringBuilder json = new StringBuilder();
      HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
      con.setRequestMethod("GET");
      // Connecting and reading each time out after 10 seconds; a timeout lands in the catch and
      // yields the error marker.
      con.setConnectTimeout(10000);
      con.setReadTimeout(10000);
      con.connect();

      try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
        String line;
        // readLine strips line breaks, so the lines are joined with no separator.
        while ((line = reader.readLine()) != null) { json.append(line); }
      } finally { con.disconnect(); }
      return json.toString();
    } catch (Exception e) { return "error"; }
  }

  @Override
  public final void onPostExecute(Object result) {
    String json = (String) result;
    JSONObject answer = null;
    // A failed request, a body that is itself the text error, or invalid JSON all leave answer
    // null, and the checker is still called with it.
    if (!json.equals("error")) {
      try {
        answer = new JSONObject(json);
      } catch (Exception anyException) { anyException.printStackTrace(); }
    }
    var checker = callback.updateChecker;
    UpdateChecker.handle(checker, checker.handler, answer);
  }
}
