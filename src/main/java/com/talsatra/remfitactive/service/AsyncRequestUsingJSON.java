/*
 * Runs one HTTP request off the main thread and hands the reply text back to the Activity or
 * Context that created the task, which must implement OnAsyncRequestJSONComplete. The constructors
 * fix the verb and the payload: a NameValuePair list becomes a GET query string, while the
 * parallel params and values arrays become a JSON body for a POST. doInBackground picks the path
 * by method, and onPreExecute and onPostExecute bracket it with a progress dialog. The callback
 * receives the reply text, which may be null, from both onPostExecute and onCancelled.
 */
package com.talsatra.remfitactive.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AsyncRequestUsingJSON extends AsyncTask<String, Integer, String> {
    /**
     * params and values are held per instance, so each task sends its own arrays.
     */
    private String[] params, values;
    /**
     * Stays "GET" for the constructors that take no method.
     */
    String method = "GET";
    /**
     * Only the value "Login", in any case, changes behaviour: it keeps the progress dialog hidden.
     */
    String callIsFrom="";
    /**
     * Read only by get(); null means no query string is appended.
     */
    List<NameValuePair> parameters = null;

    public interface OnAsyncRequestJSONComplete {
        void asyncResponseJSON(String response);
    }

    OnAsyncRequestJSONComplete caller;
    Context context;
    ProgressDialog pDialog = null;

    public AsyncRequestUsingJSON(Activity context) {
        // The cast throws ClassCastException at construction if the context does not implement the
        // callback interface.
        caller = (OnAsyncRequestJSONComplete) context;
        this.context = context;
    }

    public AsyncRequestUsingJSON(Activity context,String method) {
        caller = (OnAsyncRequestJSONComplete) context;
        this.context = context;
        this.method = method;
    }

    public AsyncRequestUsingJSON(Activity context,String method, List<NameValuePair> p) {
        caller = (OnAsyncRequestJSONComplete) context;
        this.context = context;
        this.method = method;
        this.parameters = p;
    }

    public AsyncRequestUsingJSON(Activity context, String method, String[] params,
                                 String[] values) {
        caller = (OnAsyncRequestJSONComplete) context;
        this.context = context;
        this.method = method;
        this.params = params;
        this.values = values;
    }

    public AsyncRequestUsingJSON(Activity context, String method, String[] params,
                                 String[] values,String callIsFrom) {
        caller = (OnAsyncRequestJSONComplete) context;
        this.context = context;
        this.method = method;
        this.callIsFrom = callIsFrom;
        this.params = params;
        this.values = values;
    }

    public AsyncRequestUsingJSON(Context context, String method, String[] params,
                                 String[] values) {
        caller = (OnAsyncRequestJSONComplete) context;
        this.context = context;
        this.method = method;
        this.params = params;
        this.values = values;
    }

    @Override
    public String doInBackground(String... URL) {
        String response = null;
        // Only the first URL passed to execute is used, and calling execute with no argument
        // throws here.
        String url = URL[0].toString();
        // POST goes through CallService and GET through get; a method matching neither branch
        // leaves the response null, which the callback still receives.
        if (method == "POST") {
            response = CallService(url);
        } else if (method == "GET") {
            response = get(url);
        }
        return response;
    }

    @Override
    public void onPreExecute() {
        // The dialog is always created so that the later isShowing checks have an object, but it
        // is shown only when the call is not from the Login path.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading data..");
        pDialog.setCancelable(false);
        if (!callIsFrom.equalsIgnoreCase("Login")){
            pDialog.show();
        }
    }


    @Override
    public void onProgressUpdate(Integer... values) {
    }

    @Override
    public void onPostExecute(String response) {

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Called whether the request succeeded or not, so the callback must handle a null
        // response.
        caller.asyncResponseJSON(response);
    }

    @Override
    protected void onCancelled(String response) {

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Cancellation gets the same treatment, and the response passed here may be null.
        caller.asyncResponseJSON(response);
    }

    private String get(String url) {
        String response = null;
        try {
            // append the parameters as a query string
            if(parameters != null){
                String str = "";
                for (NameValuePair nvPair:parameters) {
                    // Each pair is written as name=encoded-value followed by "&", so the string
                    // keeps a trailing "&". Pairs (id, 7) and (q, a b) turn the URL into
                    // url?id=7&q=a+b&. Names are not encoded.
                    str += nvPair.getName()+"="+ URLEncoder.encode(nvPair.getValue())+"&";
                }
                if (str != ""){
                    url +="?"+str;
                }
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(get);
            // An IOException skips the shutdown and returns null.
            response = stringifyResponse(httpResponse);
            httpClient.getConnectionManager().shutdown();
        } catch (IOException e) {
        }
        return response;
    }

    private String stringifyResponse(HttpResponse response) {

        BufferedReader reader = null;
        String json = null;
        StringBuffer sb = null;
        try {
            reader = new BufferedReader(new InputStreamReader(response
                    .getEntity().getContent()));
            sb = new StringBuffer("");
            String line = "";
            // Lines are joined with no separator, so line breaks in the body are dropped; a read
            // error leaves json null.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            json = sb.toString();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        return json;
    }

    public String CallService(String url) {
        String json = null;
        String statusCode = "408";

        HttpResponse response = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);

            JSONObject jsonObject = new JSONObject();

            // params and values must be non-null, and values must be at least as long as params; a
            // repeated key keeps its last value, because put replaces it.
            for (int i = 0; i < params.length; i++) {
                jsonObject.put(params[i], values[i]);
            }
            // Logs only the field count, not the body.
            Log.d("jsonObject.toString()","jsonObject.toString(): "+jsonObject.length()+" fields");

            // The body is the JSON text encoded as UTF-8 bytes.
            ByteArrayEntity se = new ByteArrayEntity(jsonObject.toString().getBytes("UTF8"));
            post.setEntity(se);

            post.setHeader("accepts", "application/json");
            post.setHeader("Content-type", "application/json");
            post.addHeader("Accept-Language", "en-US,en;q=0.5");

            // Repeats the same POST while the server answers 408, three tries at most, with no
            // delay; the last 408's body is read like any other reply.
            int tries = 0;
            do {
                if (response != null) {
                    // Consuming the previous entity releases its connection before the same client
                    // sends again.
                    response.getEntity().consumeContent();
                }
                response = httpClient.execute(post);
                statusCode = String.valueOf(response.getStatusLine()
                        .getStatusCode());
                Log.d("256 Design", "statusCode: " + statusCode);
            } while (statusCode.equals("408") && ++tries < 3);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));
            // Only the first line of the reply body is returned, whatever the status code; an
            // exception before this read makes the method return null.
            json = reader.readLine();
            reader.close();
            httpClient.getConnectionManager().shutdown();
            Log.d("****json","json: "+json);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
