/*
 * Keeps one process-wide instance of this Android Application, recorded in onCreate, so other code
 * can reach shared helpers through getInstance; it returns null until onCreate has run. Each
 * dispatch method hands one WebClient call to a new background thread. All of those calls go
 * through a single WebClient that getWebClient creates on first use, so cancelAllRequest stops
 * requests on the same client they use. The handler methods run work on the thread that built
 * mHandler. The loader methods create a LoaderDialog there and store it in fdLoader, which
 * hideLoader later dismisses.
 */
package com.ixvelix.swipe;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.swipe.dialog.LoaderDialog;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.google.analytics.tracking.android.EasyTracker;

public class Application extends android.app.Application {

    private static Application singleton;
    private WebClient webClient;
    /**
     * Created in the constructor with no looper argument, so it is bound to the thread that
     * constructs the Application, which Android does on the main thread; runnables posted here run
     * on that thread.
     */
    public Handler mHandler;
    /**
     * Holds only the thread most recently started by runThread, so stopThreads can reach that one
     * and no earlier ones.
     */
    private Thread mThread;
    private EasyTracker easyTracker;
    /**
     * The loader created last by any showLoader variant; it is set and read only inside runnables
     * posted to mHandler.
     */
    protected LoaderDialog fdLoader;

    public Application() {
        mHandler = new Handler();
    }

    public static Application getInstance() {
        return singleton;
    }

    /**
     * Application start
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //Application has been created here, but any time of the application can create a new
        //thread, to access again the application we need to make reference to the already generated object
        singleton = this;

        CrossPromo.initialize(CrossPromo.Environment.PRODUCTION,
                "com.ixvelix.swipe",
                false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DebugUtils.logDebug("onConfigurationChanged()");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        DebugUtils.logDebug("onLowMemory()");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        DebugUtils.logDebug("onTerminate()");
    }

    /**
     * Request methods return at once; the WebClient call runs on a thread started by
     * doInBackground.
     */
    public void dispatchPostRequest(final WebClient.RequestInterface request) {
        doInBackground(new Runnable() {
            @Override
            public void run() {
                getWebClient().sendPost(request);
            }
        });
    }

    public void dispatchGetRequest(final WebClient.RequestInterface request) {
        doInBackground(new Runnable() {
            @Override
            public void run() {
                getWebClient().sendGet(request);
            }
        });
    }

    public void dispatchFileRequest(final WebClient.RequestInterface request, final String jsonName) {
        doInBackground(new Runnable() {
            @Override
            public void run() {
                getWebClient().readJsonFromAsset(request, jsonName);
            }
        });
    }

    /**
     * Threads started here are not stored anywhere, so stopThreads cannot interrupt them; requests
     * running on them are stopped through cancelAllRequest.
     */
    public void doInBackground(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public void cancelAllRequest() {
        // If nothing was ever dispatched, the client was never created and there is nothing to
        // stop.
        if (webClient != null) {
            webClient.stopRequest();
        }
    }

    /**
     * Synchronized so that two background threads that reach this at the same time still share a
     * single client.
     */
    private synchronized WebClient getWebClient() {
        if (webClient == null) {
            webClient = new WebClient(this);

        }
        return webClient;
    }

    /**
     * Used to update UI in background thread
     */
    public void handlerPost(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void handlerDelayPost(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    public void runThread(Runnable runnable) {
        mThread = new Thread(runnable);
        // A daemon thread does not keep the process's JVM alive on its own.
        mThread.setDaemon(true);
        mThread.start();
    }

    public void cancelRunOnUIThread(Runnable runnable){
        mHandler.removeCallbacks(runnable);
    }
    public void stopThreads() {
        if (mThread != null) {
            // Interrupting only sets the thread's interrupt flag; the runnable has to check it or
            // be blocked in an interruptible call to stop.
            mThread.interrupt();
        }
    }

    public void showLoader(final Context context) {
        handlerPost(new Runnable() {
           @Override
           public void run() {
               fdLoader = null;
               fdLoader = new LoaderDialog(context);
               // If the dialog confirms, whatever request the shared client is running is stopped.
               fdLoader.setDialogListener(new DialogSelectListener() {
                   @Override
                   public void dialogConfirmation(Object obj) {
                       getWebClient().stopRequest();
                   }
               });
           }
       });
    }

    public void showNotCancelLoader(final Context context) {
        handlerPost(new Runnable() {
         @Override
         public void run() {
             fdLoader = new LoaderDialog(context);
             fdLoader.setDialogListener(new DialogSelectListener() {
                 @Override
                 public void dialogConfirmation(Object obj) {
                     getWebClient().stopRequest();
                 }
             });
            }
        });
    }

    public void showLoader(final Context context, final DialogSelectListener dListener) {
        handlerPost(new Runnable() {
            @Override
            public void run() {
                fdLoader = new LoaderDialog(context);
                // Uses the caller's listener instead of the default one, which stops the shared
                // client's request.
                fdLoader.setDialogListener(dListener);
            }
        });
    }

    /**
     * The null check and dismiss run later on the main thread, after any loader posted before this
     * call, against whichever loader was created last. Failures such as a window that is already
     * gone are only logged.
     */
    public void hideLoader() {

        handlerPost(new Runnable() {
            @Override
            public void run() {
                try { if (fdLoader != null) fdLoader.dismiss(); }
                catch (Exception e) { DebugUtils.logError("HideLoader", e.getMessage()); }
            }
        });
    }

    public EasyTracker getEasyTracker() {

        if(easyTracker == null){
            // Uses getInstance, so this must only be called after onCreate has set the instance.
            easyTracker = EasyTracker.getInstance(Application.getInstance());
        }

        return easyTracker;
    }
}
