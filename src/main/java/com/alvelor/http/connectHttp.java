package com.alvelor.http;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class connectHttp
{
    public final static int SUCCESS = 1;
    public final static int FAIL = -1;

    /**
     * Passed as the request id; the shared callback here ignores it.
     */
    public final static int http_area = 0xffffff00;


    /**
     * Only one listener is kept, so a second httpLink before the first reply sends both replies to
     * the newer listener.
     */
    private static OnCallHttpLinkListener _CallHttplistener;

    private static ObserverCallBack callbackData = new ObserverCallBack()
    {
        @Override
        public void back(String arg1, int sign)
        {
            Log.d("HttpLink:", arg1);
            // Always reports SUCCESS, even when the body is empty because the request failed.
            _CallHttplistener.OnCallHttpLinkFinished(SUCCESS, arg1);
        }
    };

    public interface OnCallHttpLinkListener
    {
        void OnCallHttpLinkFinished(int status, String message);
    }

    public static void httpLink(Context mAct, String UrlAddress, OnCallHttpLinkListener CallHttplistener)
    {
        _CallHttplistener = CallHttplistener;
        Map<String, String> map = new HashMap<String, String>();
        AnsynHttpRequest.requestByGet(mAct, UrlAddress, callbackData, http_area, map);
    }

}
