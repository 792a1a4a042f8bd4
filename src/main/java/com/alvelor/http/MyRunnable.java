/*
 * Performs one HTTP GET or form POST on whatever thread runs it and hands the response body to an
 * ObserverCallBack together with the caller's integer tag. All instances share the client kept in
 * AnsynHttpRequest.mHttpClient, which is created on first use. A failure or a non-200 status
 * reaches the callback as an empty string.
 */
package com.alvelor.http;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class MyRunnable implements Runnable
{
    /**
     * 1 selects POST and 2 selects GET; any other value leaves the response null, so reading its
     * status throws and the catch reports an empty result.
     */
    final int sendType;
    final Map<String, String> map;
    final Context context;
    final ObserverCallBack callBack;
    final String url;
    /**
     * Not used for the request itself; it is passed back unchanged as the second argument of back.
     */
    final int intUrl;


    public MyRunnable(int sendType, Map<String, String> map, Context context, ObserverCallBack callBack, String url, int intUrl)
    {
        this.sendType = sendType;
        this.map = map;
        this.context = context;
        this.callBack = callBack;
        this.url = url;
        this.intUrl = intUrl;
    }

    @Override
    public void run()
    {
        String result = "";
        try
        {
            BasicHttpParams httpParams = new BasicHttpParams();
            // Both limits are 10000 ms, but they take effect only in the run that creates the
            // shared client; later runs build these params and leave them unused.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);

            // Shared client is created once with a thread-safe connection manager
            if (AnsynHttpRequest.mHttpClient == null)
            {
                DefaultHttpClient defaultClient = new DefaultHttpClient(httpParams);
                ClientConnectionManager mgr = defaultClient.getConnectionManager();
                HttpParams params = defaultClient.getParams();
                // The thread-safe manager lets concurrent runs share the one client; its scheme
                // registry is taken from a default client built only to supply it.
                ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry());
                AnsynHttpRequest.mHttpClient = new DefaultHttpClient(connMgr, params);
            }

            HttpResponse response = null;
            // 1 = POST, 2 = GET
            if (sendType == 1)
            {

                HttpPost post = new HttpPost(url);
                Log.i("httpurl", url + map);
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                // A null or empty map gives an empty form body rather than an error.
                if (map != null && map.size() > 0)
                {
                    Iterator<String> iterator = map.keySet().iterator();
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        String value = map.get(key);
                        list.add(new BasicNameValuePair(key, value));
                    }
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
                post.setEntity(entity);
                response = AnsynHttpRequest.mHttpClient.execute(post);

            }
            else if (sendType == 2)
            {
                HttpGet request = new HttpGet(url);
                response = AnsynHttpRequest.mHttpClient.execute(request);
            }

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK)
            {
                // Only status 200 yields a body, decoded with the entity's charset or the library
                // default.
                result = EntityUtils.toString(response.getEntity());
            }
            else
            {
                // Read to the end, so the shared client gets the connection back.
                EntityUtils.consume(response.getEntity());
            }
        }
        catch (Exception e)
        {
            Log.e(AnsynHttpRequest.tag, e.getMessage());
            // Timeouts and I/O errors end here, so the callback sees them the same way as a
            // non-200 reply.
            result = "";
        }

        try
        {
            // The callback runs on this worker thread, not the UI thread, so any UI work in it
            // must be posted.
            if (callBack != null)
            {
                callBack.back(result, intUrl);
            }
        }
        catch (Exception e)
        {
            // Exceptions thrown by the callback are logged and not rethrown out of run.
            Log.e(AnsynHttpRequest.tag, e.getMessage());
        }

    }

}
