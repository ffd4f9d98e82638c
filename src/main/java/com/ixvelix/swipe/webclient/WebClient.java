/*
 * Runs blocking HTTP GET and POST requests with the Apache HttpClient and reports the outcome
 * through a RequestInterface callback object. It can also feed a JSON file from the app assets to
 * the same callback. sendGet and sendPost check the network, build the request from the callback's
 * URL, headers and entity, and hand it to a dispatch method. Dispatch creates a fresh client with
 * the configured timeouts and returns the response only on status 200. The sender then decodes the
 * body for onResponse, and the failures it catches go to onError. The latest client and callback
 * stay in fields so stopRequest can shut the connection down and cancel.
 */
package com.ixvelix.swipe.webclient;

import android.content.Context;
import android.content.res.AssetManager;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.model.CountryModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("unused")
public class WebClient
{

    /**
     * Passed to onError for any protocol or I/O failure during dispatch, not only for timeouts, so
     * callers cannot tell these failures apart by message.
     */
    public static String TAG_TIME_OUT = "TimeOut";

    private Context context;
    /**
     * Replaced on each dispatch, so only the latest client is reachable from stopRequest.
     */
    private HttpClient client = null;
    /**
     * The last callback given to sendGet or sendPost; stopRequest cancels this one.
     */
    private RequestInterface requestInterface = null;

    /**
     * Start time of the latest send, used for the elapsed-time log lines. A second send on the
     * same instance overwrites it.
     */
    private long lStartTime;
    /**
     * In milliseconds, applied both as the connection timeout and as the socket read timeout.
     */
    private int timeOut = 65000;
    /**
     * Fallback charset for decoding bodies. EntityUtils uses the charset named in the response's
     * Content-Type when there is one.
     */
    private String charSet = "UTF-8";
    /**
     * When true, dispatch registers only an https scheme on port 443, using the library's
     * browser-compatible hostname verifier.
     */
    private boolean runSSLImplementation = false;
    /**
     * When true, sendPost logs the body and reports an error instead of a response.
     */
    private boolean showResponseContent = false;

    public WebClient(Context context)
    {
        this.context = context;
    }

    /**
     * Builds a new client on every call, so no connection state carries over between requests.
     * Only a 200 response is returned. Any other status is reported as code plus reason phrase,
     * e.g. "404 Not Found", and null is returned. The caller must therefore not report that case
     * again.
     */
    private HttpResponse dispatchHttpGet(HttpGet httpGet, RequestInterface request)
    {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
        HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
        if (runSSLImplementation)
        {
            HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(httpParameters, registry);
            client = new DefaultHttpClient(mgr, httpParameters);
            // Sets the process-wide default verifier for HttpsURLConnection as well, not just the
            // one for this client.
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        }
        else
        {
            client = new DefaultHttpClient(httpParameters);
        }
        try
        {
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                return response;
            }
            else
            {
                request.onError(response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
            }
        }
        catch (ClientProtocolException e)
        {
            // ClientProtocolException is itself an IOException. Both branches report TAG_TIME_OUT
            // and log the exception.
            request.onError(TAG_TIME_OUT);
            DebugUtils.logError("DispatchGet", e);

        }
        catch (IOException e)
        {
            request.onError(TAG_TIME_OUT);
            DebugUtils.logError("DispatchGet", e);
        }
        return null;
    }

    /**
     * Same client setup and status handling as dispatchHttpGet, plus the showResponseContent path.
     */
    private HttpResponse dispatchHttpPost(HttpPost httpPost, RequestInterface request)
    {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
        HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
        if (runSSLImplementation)
        {
            HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(httpParameters, registry);
            client = new DefaultHttpClient(mgr, httpParameters);
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        }
        else
        {
            client = new DefaultHttpClient(httpParameters);
        }

        try
        {
            HttpResponse response = client.execute(httpPost);
            if (showResponseContent)
            {
                // Reading the body here consumes the stream, so the response cannot be passed on.
                // The call is reported as an error and null is returned whatever the status.
                showResponseBody(response);
                request.onError("Stream Consumed");
            }
            else
            {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    return response;
                }
                else
                {
                    request.onError(response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
                }

            }
        }
        catch (ClientProtocolException e)
        {
            request.onError(TAG_TIME_OUT);
            DebugUtils.logError("DispatchGet", e);

        }
        catch (IOException e)
        {
            request.onError(TAG_TIME_OUT);
            DebugUtils.logError("DispatchGet", e);
        }
        return null;
    }

    /**
     * Holds both the request description and its callbacks. Subclasses override getUrl, and for
     * POST also getHeaders and getEntity. The default onResponse and onError call onFinished, so
     * an override that skips super loses that call.
     */
    public abstract static class RequestInterface
    {
        public String getUrl()
        {
            // Subclasses must return a non-null URL. The URI constructor throws
            // NullPointerException on null, and the send methods catch only URISyntaxException.
            return null;
        }

        public Map<String, String> getHeaders()
        {
            // Empty by default, so sendPost adds no headers.
            return Collections.emptyMap();
        }

        public HttpEntity getEntity()
        {
            // Null by default, which gives a POST with no body.
            return null;
        }

        public void onResponse(String response)
        {
            onFinished();
        }

        public void onError(String error)
        {
            onFinished();
        }

        public void onFinished()
        {

        }

        public void onCancel()
        {

        }

    }

    /**
     * Runs on the calling thread and blocks until the body is read or the call fails, within the
     * timeouts. Each outcome it catches ends in onResponse or onError: no network, a bad URI, a
     * non-200 status or transport failure in dispatch, or a failure reading the body.
     */
    public void sendGet(RequestInterface request)
    {
        requestInterface = request;
        try
        {

            lStartTime = System.currentTimeMillis();
            if (NetworkUtils.isNetworkEnabled(context))
            {
                HttpGet httpGet = new HttpGet(new URI(request.getUrl()));
                HttpResponse response = dispatchHttpGet(httpGet, request);
                if (response != null)
                {
                    try
                    {
                        // Logs the declared content length, which may be unknown, before the body
                        // is read.
                        DebugUtils.logDebug("SizeWS", AndroidUtil.humanReadableByteCount(response.getEntity().getContentLength(), true) + " " + request.getUrl());
                        // Decodes with charSet unless the response names its own charset. A read
                        // or parse failure goes to onError with the exception message.
                        request.onResponse(EntityUtils.toString(response.getEntity(), charSet));

                    }
                    catch (ParseException e)
                    {
                        request.onError(e.getMessage());
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        request.onError(e.getMessage());
                        e.printStackTrace();
                    }
                    finally
                    {
                        DebugUtils.logDebug("TimeWS", String.valueOf(System.currentTimeMillis() - lStartTime) + " milliseconds " + " " + request.getUrl());
                    }

                }
                else
                {
                    // Dispatch returned null and has already called onError, so only the elapsed
                    // time is logged here.
                    DebugUtils.logDebug("TimeWS", String.valueOf(System.currentTimeMillis() - lStartTime) + " milliseconds " + " " + request.getUrl());
                }

            }
            else
            {
                // The network is checked before the URI is built. With no network, even a
                // malformed URL is reported with the no-network message.
                request.onError(context.getResources().getString(R.string.no_network_error));
            }
        }
        catch (URISyntaxException e)
        {
            request.onError(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Same flow as sendGet, but before dispatch it copies every entry from getHeaders onto the
     * request and sets getEntity as its body.
     */
    public void sendPost(RequestInterface request)
    {
        requestInterface = request;
        try
        {
            lStartTime = System.currentTimeMillis();
            if (NetworkUtils.isNetworkEnabled(context))
            {
                HttpPost httpPost = new HttpPost(new URI(request.getUrl()));
                Iterator<Entry<String, String>> iterator = request.getHeaders().entrySet().iterator();
                while (iterator.hasNext())
                {
                    Entry<String, String> next = iterator.next();
                    httpPost.addHeader(next.getKey(), next.getValue());
                }
                httpPost.setEntity(request.getEntity());

                HttpResponse response = dispatchHttpPost(httpPost, request);
                if (response != null)
                {
                    try
                    {
                        DebugUtils.logDebug("SizeWS", AndroidUtil.humanReadableByteCount(response.getEntity().getContentLength(), true) + " " + request.getUrl());
                        request.onResponse(EntityUtils.toString(response.getEntity(), charSet));
                    }
                    catch (ParseException e)
                    {
                        request.onError(e.getMessage());
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        request.onError(e.getMessage());
                        e.printStackTrace();
                    }
                    finally
                    {
                        DebugUtils.logDebug("TimeWS", String.valueOf(System.currentTimeMillis() - lStartTime) + " milliseconds " + request.getUrl());
                    }

                }
                else
                {
                    DebugUtils.logDebug("TimeWS", String.valueOf(System.currentTimeMillis() - lStartTime) + " milliseconds " + request.getUrl());
                }
            }
            else
            {
                request.onError(context.getResources().getString(R.string.no_network_error));
            }
        }
        catch (URISyntaxException e)
        {
            request.onError(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Loads the asset json/<jsonName>.json and passes its text to onResponse; for example,
     * jsonName countries opens json/countries.json. IOUtils.toString without a charset decodes
     * with the platform default, not charSet. A missing file, a read failure or an exception
     * thrown from onResponse is caught and sent to onError. With a null request the file is still
     * opened and closed, but nothing is reported.
     */
    public void readJsonFromAsset(RequestInterface request, String jsonName)
    {
        try
        {
            AssetManager assetManager = context.getAssets();
            InputStream is = assetManager.open("json/" + jsonName + ".json");
            try
            {
                if (request != null)
                {
                    request.onResponse(IOUtils.toString(is));
                }
            }
            finally
            {
                // Closes the stream even when onResponse throws, before the outer catch reports
                // the error.
                is.close();
            }
        }
        catch (Exception e)
        {
            DebugUtils.logError(e);
            if (request != null)
            {
                request.onError(e.getMessage());
            }
        }
    }

    /**
     * A separate listener type whose onComplete and onError default to calling onFinished, as in
     * RequestInterface.
     */
    public abstract static class WebClientListener
    {

        public void onHomeBannerListParsed(ArrayList<CountryModel> aCountry)
        {
        }

        public void onComplete(Object object)
        {
            onFinished();
        }

        public void onError(String message)
        {
            onFinished();
        }

        public void onCancel()
        {

        }

        public void onFinished()
        {

        }

    }

    /**
     * Shuts down the connection manager of the most recent client and calls onCancel on the most
     * recent callback. Either step is skipped if no request has been sent yet. A later send builds
     * a new client, so the instance stays usable.
     */
    public void stopRequest()
    {
        if (client != null)
        {
            client.getConnectionManager().shutdown();
        }
        if (requestInterface != null)
        {
            requestInterface.onCancel();
        }
    }

    /**
     * Joins lines without separators, so a body of a\nb is logged as ab. The 65728-char buffer
     * only sizes the reader; it does not cap how much is read.
     */
    private void showResponseBody(HttpResponse response)
    {
        StringBuilder bld = new StringBuilder();
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 65728);
            String line;
            while ((line = in.readLine()) != null)
            {
                bld.append(line);
            }
        }
        catch (IOException e)
        {
            DebugUtils.logError(e);
        }
        catch (Exception e)
        {
            DebugUtils.logError(e);
        }
        // logs whatever was read, even if reading failed part way
        DebugUtils.logDebug("ResponseBody", bld.toString());
    }

}
