/*
 * Declares the status constants and the callback interfaces through which the Google pay and
 * sign-in layer hands results back. Every callback takes an int status and a String message, so
 * having one listener type per operation keeps call sites apart.
 */
package com.alvelor.google;

public class GoogleInterface
{
    public final static int SUCCESS = 1;
    public final static int FAIL = -1;

    public interface OnGoogleInitListener
    {
        void onGoogleInitFinished(int status, String message);
    }

    public interface OnGoogleGetPriceListener
    {
        void onGoogleGetPriceFinished(int status, String message);

    }

    public interface OnGooglePayListener
    {
        void onGooglePayFinished(int status, String message);
    }

    public interface OnGoogleRestoreOrderListener
    {
        void onGoogleRestoreOrderFinished(int status, String message);
    }

    public interface OnGooglePlusLoginListener
    {
        void onGooglePlusLoginFinished(int status, String message);

    }

    public interface OnGooglePlusInitListener
    {
        /**
         * Named like the interface rather than ending in Finished; implementers must override this
         * exact name.
         */
        void onGooglePlusInitListener(int status, String message);

    }

    public interface OnGooglePlusInfoListener
    {
        void onGooglePlusInfoFinished(int status, String message);

    }

    public interface OnGooglePayConsumeListener
    {
        void onGooglePayConsumeFinished(int status, String message);

    }

    public interface OnGooglePlusLogoutListener
    {
        void onGooglePlusLogoutlistener(int status, String message);
    }
}
