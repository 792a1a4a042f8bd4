/*
 * Gives callers one entry point to a pay manager and a sign-in manager, which are looked up by
 * class name on first use and kept in static fields. Each call is forwarded only when the matching
 * manager was found, so a missing manager turns its calls into silent no-ops. An init method must
 * run first, because it stores the Activity whose UI thread most forwarded calls are posted to;
 * until then those calls are dropped. The remaining methods relay Activity lifecycle and result
 * events straight to the managers.
 */
package com.alvelor.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleOpenApi
{
    private static String TAG = GoogleOpenApi.class.getSimpleName();

    /**
     * Package prefix joined with a simple class name to form the fully qualified names given to
     * Class.forName, for example com.alvelor.google.GooglePayManager.
     */
    private static final String ImportClass = "com.alvelor.google.";
    private static GoogleOpenApi sInstance = null;

    /**
     * Static, so the loaded managers are shared through the single instance, and each stays null
     * when its loading failed.
     */
    private static InterGooglePlusManager GooglePlusManager = null;
    private static InterGooglePayManager GooglePayManager = null;

    /**
     * Set by either init method, with the later call replacing the earlier one; stays null until
     * an init method runs with its manager loaded.
     */
    private static Activity mAct = null;

    public static GoogleOpenApi getInstance()
    {
        // Loading happens only inside this first-call branch, so a manager that failed to load is
        // not retried on later calls.
        if (null == sInstance)
        {
            sInstance = new GoogleOpenApi();
            // The managers are loaded by reflection so they can be left out of the build
            try
            {
                Class<?> GooglePlusManagerClass = Class.forName(ImportClass + "GooglePlusManager");
                // getInstance is looked up as a no-argument method and invoked as a static method;
                // reflection ignores the Class object passed as receiver. The result must
                // implement the interface or the cast throws, and the catch then leaves the
                // manager null.
                GooglePlusManager = (InterGooglePlusManager) GooglePlusManagerClass.getMethod("getInstance")
                                                                                    .invoke(GooglePlusManagerClass);
            }
            catch (Exception e)
            {

                // Any failure, such as the class being absent, is only printed, and the pay
                // manager is still tried on its own.
                e.printStackTrace();
            }
            try
            {
                Class<?> GooglePayManagerClass = Class.forName(ImportClass + "GooglePayManager");

                GooglePayManager = (InterGooglePayManager) GooglePayManagerClass.getMethod("getInstance")
                                                                                 .invoke(GooglePayManagerClass);

            }
            catch (Exception e)
            {

                e.printStackTrace();
            }
        }

        return sInstance;
    }

    public void googleConsumeAsync(final String info)
    {
        if (GooglePayManager != null && mAct != null)
        {
            // runOnUiThread runs the call at once when already on the UI thread and otherwise
            // posts it, so this method can return before the consume has run.
            mAct.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    GooglePayManager.googleConsumeAsync(info);
                }
            });

        }
    }

    public void googleGetPrice(final String goodsInfo, final String itemType, final GoogleInterface.OnGoogleGetPriceListener listener)
    {
        if (GooglePayManager != null && mAct != null)
        {
            mAct.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    GooglePayManager.googleGetPrice(goodsInfo, itemType, listener);
                }
            });

        }
    }

    public void googlePay(final String GoodsId, final String extraData, final String goodsType, final int ConsumeType)
    {
        if (GooglePayManager != null && mAct != null)
        {
            mAct.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    GooglePayManager.googlePay(GoodsId, extraData, goodsType, ConsumeType);
                }
            });

        }
    }

    public void googlePlusInfo(final String info)
    {
        if (GooglePlusManager != null && mAct != null)
        {
            mAct.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    GooglePlusManager.googlePlusInfo(info);
                }
            });

        }
    }

    public void googlePlusLogin(final String info)
    {
        if (GooglePlusManager != null && mAct != null)
        {
            mAct.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    GooglePlusManager.googlePlusLogin(info);
                }
            });

        }
    }

    /**
     * Unlike the other calls, this one does not need mAct and runs on the caller's thread, so it
     * works before any init method has been called.
     */
    public void googlePlusLogout(String info)
    {
        if (GooglePlusManager != null)
        {
            GooglePlusManager.googlePlusLogout(info);
        }
    }

    public void googleRestoreOrderId(final String info)
    {
        if (GooglePayManager != null && mAct != null)
        {
            mAct.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    GooglePayManager.googleRestoreOrderId(info);
                }
            });

        }
    }

    public void initGooglePaySdk(final Activity context, final GoogleInterface.OnGoogleInitListener InitListener, final GoogleInterface.OnGooglePayListener paylistener, final GoogleInterface.OnGooglePayConsumeListener payConsumelistener, final GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener)
    {
        // If the pay manager did not load, mAct is left as it was and the listeners are never
        // registered.
        if (GooglePayManager != null)
        {
            mAct = context;
            mAct.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    GooglePayManager.initGooglePaySdk(context, InitListener, paylistener, payConsumelistener, RestoreOrderlistener);

                }
            });

        }
    }

    public void initGooglePlusSdk(final Activity context, final GoogleInterface.OnGooglePlusInitListener listener, final GoogleInterface.OnGooglePlusInfoListener Infolistener, final GoogleInterface.OnGooglePlusLoginListener Loginlistener)
    {
        if (GooglePlusManager != null)
        {
            // Overwrites any Activity set by initGooglePaySdk, so later pay calls post to this
            // one.
            mAct = context;
            mAct.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    GooglePlusManager.initgooglePlusLoginSdk(context, listener, Infolistener, Loginlistener);
                }
            });

        }
    }


    /**
     * Every result goes to both managers, pay first, with no filtering by requestCode here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (GooglePayManager != null)
        {
            GooglePayManager.onActivityResult(requestCode, resultCode, data);
        }
        if (GooglePlusManager != null)
        {
            GooglePlusManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy()
    {
        if (GooglePayManager != null)
        {
            GooglePayManager.onDestroy();
        }
        if (GooglePlusManager != null)
        {
            GooglePlusManager.onDestroy();
        }
    }

    /**
     * Only the sign-in manager receives pause and the other lifecycle events; the pay manager gets
     * only activity results and destroy.
     */
    public void onPause()
    {
        if (GooglePlusManager != null)
        {
            GooglePlusManager.onPause();
        }
    }

    public void onResume()
    {
        if (GooglePlusManager != null)
        {
            GooglePlusManager.onResume();
        }
    }

    public void onSaveInstanceState(final Bundle bundle)
    {
        if (GooglePlusManager != null)
        {
            GooglePlusManager.onSaveInstanceState(bundle);
        }
    }

    public void onStart()
    {
        if (GooglePlusManager != null)
        {
            GooglePlusManager.onStart();
        }
    }

    public void onStop()
    {
        if (GooglePlusManager != null)
        {
            GooglePlusManager.onStop();
        }
    }
}
