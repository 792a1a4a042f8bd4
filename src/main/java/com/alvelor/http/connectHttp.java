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
     * Passed as the request id; the callback here ignores it.
     */
    public final static int http_area = 0xffffff00;


    public interface OnCallHttpLinkListener
    {
        void OnCallHttpLinkFinished(int status, String message);
    }

    /**
     * Each call keeps its own listener, so a second httpLink before the first reply does not take
     * the first reply.
     */
    public static void httpLink(Context mAct, String UrlAddress, final OnCallHttpLinkListener CallHttplistener)
    {
        ObserverCallBack callbackData = new ObserverCallBack()
        {
            @Override
            public void back(String data, int sign)
            {
                Log.d("HttpLink:", data);
                // An empty body is what a failed request, a non-200 status or a timeout gives.
                CallHttplistener.OnCallHttpLinkFinished(data.equals("") ? FAIL : SUCCESS, data);
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        AnsynHttpRequest.requestByGet(mAct, UrlAddress, callbackData, http_area, map);
    }

}
