package com.zalremex.fangche.callback;

import org.json.JSONObject;

/**
 * requestCode lets one listener tell several requests apart; AccountFragment uses 1000, 2000 and
 * 3000.
 */
public  interface HttpCallback{

     void onSuccess(JSONObject json ,int requestCode);
     void onError(Throwable ex, boolean isOnCallback,int requestCode);
     void onFinish();
     // BaseRequest calls this in place of onSuccess for an empty or unreadable reply: the first
     // value says which (1 empty, 2 unreadable, 3 fields missing), the second is the request code.
     void  onBadReply(int errorKind, int requestCode);
}
