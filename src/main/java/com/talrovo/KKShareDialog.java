/*
 * Shares a local image to the WX timeline through the IWXAPI from the imported SDK. init stores
 * the activity that regWX needs to create and register the API. isWXAppInstalled and shareText
 * both use that API, so they need an earlier successful regWX. shareText decodes the file,
 * attaches it with a thumbnail 128 pixels high and sends the request; results that arrive through
 * NativeActivity are only logged.
 */
package com.talrovo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.talrovo.DadWhereAreWeGoingAndroid.wxapi.Util;

public class KKShareDialog {
    
    public static String wx_key;
    private static final int HANDLER_SHARE_CONTENT = 1;
    private static final int THUMB_SIZE = 128;
    private static Activity m_instance = null;
    private static IWXAPI api = null;
    private static String APP_LINK = "http://service.studio.example/app_info/?i=";

    public static void init(Activity inst) {
        Log.i("kaka2dx", "KKShareDialog init ----!!!!!!!!!!!!!!!!!!!!-------------");
        m_instance = inst;
    }
    
    public static void regWX(String WXKey) {
        Log.i("kaka2dx", "KKShareDialog regWX -----------------");
        // Registration happens once: later calls, and calls with an empty key, leave the first API
        // in place.
        if (api == null && !"".equals(WXKey)) {
            wx_key = WXKey;
            api = WXAPIFactory.createWXAPI(m_instance, WXKey);
            api.registerApp(WXKey);
        }
    }
    
    private static String buildTransaction(final String type) {
        // Returns the type followed by the current epoch milliseconds, or the milliseconds alone
        // when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static boolean isWXAppInstalled() {
        Log.i("kaka2dx", " KKShareDialog  isWXAppInstalled -----------------");
        return api.isWXAppInstalled();
    }

    //分享图片
    public static void shareText(String url,String imgPath,String textBase64) {
        Log.i("kaka2dx", " KKShareDialog shareText -----------------");
                
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        if (bmp == null) {
            Log.w("kaka2dx", "KKShareDialog shareText cannot decode " + imgPath);
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        int bmWidth = bmp.getWidth();
        int bmHeight = bmp.getHeight();
        // Keeps the aspect ratio at a fixed height. A 640x480 image gives 640*128/480 = 170, so
        // the thumbnail is 170x128, with integer division truncating. The null check above ensures
        // bmHeight is positive.
        int thumbWidth = bmWidth * THUMB_SIZE / bmHeight;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, THUMB_SIZE, true);
        // The full bitmap is recycled only after the thumbnail has been scaled from it.
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        Log.i("kaka2dx", " KKShareDialog shareText sendReq over -----------------");
    }

    public static void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Log.i("kaka2dx", "share picture success");
        } else {
            Log.i("kaka2dx", "share picture cancel");
        }
    }
    
    public static native void onShareResult(int stage, boolean success);
}
