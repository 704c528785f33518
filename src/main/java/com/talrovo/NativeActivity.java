/*
 * Hosts the game by laying a KKGLSurfaceView and a KKEditText in a frame. It sets up the KK helper
 * classes and forwards lifecycle events, back presses and scene names from intents to the native
 * library. Native callbacks are queued onto the GL view with queueEvent, while window flag and
 * toast work is posted to handlers on the UI thread, so those requests can come from another
 * thread. The static instance set in onCreate is what the static methods, and other classes
 * through getInstance, act on. Activity results are routed by request code to KKImagePicker or
 * KKShareDialog.
 */
package com.talrovo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeActivity extends Activity {
    public static final String EXTRA_SCENE_NAME = "scene";
    /**
     * Request codes for startActivityForResult. onActivityResult below routes on them, and
     * KKImagePicker starts its intents with the first two.
     */
    public static final int RESULT_CAPTURE_IMAGE = 1;
    public static final int RESULT_SELECT_IMAGE = 2;
    public static final int RESULT_SHARE_IMAGE = 3;
    /**
     * The first two codes go to m_handler and the last three to handler, so each code only needs
     * to be distinct within its own handler.
     */
    private static final int HANDLER_KEEPSCREEN_ON = 1;
    private static final int HANDLER_KEEPSCREEN_OFF = 2;
    private static final int SHOW_MESSAGE = 4;
    private static final int SHOW_WEIXIN = 5;
    private static final int SHOW_NETWORK = 6;
    private KKGLSurfaceView m_glView;
    private static NativeActivity m_instance;
    /**
     * Time in milliseconds of the last exit toast; starting at 0 makes the first exit request
     * always show the toast.
     */
    private long exitTime = 0;
    private static Handler m_toastHandler;
    /**
     * Created at the end of onCreate, so the three onShow methods may only be called after
     * onCreate has finished.
     */
    private static Handler handler=null;

    static {
        // The native engine, which every native method of the app belongs to.
        System.loadLibrary("game");
    }

    /**
     * Created when the class loads, normally on the UI thread that creates the activity, so
     * keepScreen can change the window flags from any thread.
     */
    private static Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_KEEPSCREEN_ON:
                m_instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case HANDLER_KEEPSCREEN_OFF:
                m_instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;

            default:
                break;
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first, before any helper or the native side is set up.
        deleteOldDB();
        // Set before the helpers are initialised, so getInstance and the static methods see this
        // activity from here on.
        m_instance = this;
        super.onCreate(savedInstanceState);
        KKMessageBox.init(this);
        KKNotification.init(this);
        KKShareDialog.init(this);
        KKCalenderDialog.init(this);
        KKEditText editText = new KKEditText(this);
        m_glView = new KKGLSurfaceView(this);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(m_glView);
        // The edit text is 200 by 1 pixels, pinned to the bottom left, shifted 100 pixels past the
        // left edge and raised 1000 pixels, so at most a one-pixel strip of it can show.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                200, 1, Gravity.BOTTOM|Gravity.LEFT);
        params.leftMargin = -100;
        params.bottomMargin = 1000;
        frameLayout.addView(editText, params);
        editText.setGLView(m_glView);
        setContentView(frameLayout);

        // Called directly on the UI thread once the content view is set, unlike the other
        // lifecycle callbacks, which are queued onto the GL view.
        onNativeCreate();

        KKWebView.init(this, frameLayout);
        // Add ads
        KKAdsDialog.init(this);
                
        Intent intent = getIntent();
        // Must follow the creation of m_glView, because processExtraData queues the scene change
        // onto it.
        processExtraData(intent);
        
        m_toastHandler = new Handler(Looper.getMainLooper());
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
    			switch (msg.what) {   
				case SHOW_MESSAGE:
					Log.i("kaka2dx","--------SHOW_MESSAGE----");
					// Double-press exit. With a toast at t=10000 ms, a request at 11500 (1500 ms
					// later) finishes and exits the process, while one at 12500 shows the toast
					// again and resets exitTime.
					if ((System.currentTimeMillis()-exitTime) > 2000){
						Log.i("kaka2dx","--------SHOW_MESSAGE---time=-"+ (System.currentTimeMillis()));
						// The toast asks the user to press once more to exit.
						Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();                                

						exitTime = System.currentTimeMillis();   
					} else {
						finish();
						// finish closes the activity, then System.exit ends the whole process,
						// static fields and loaded native library included.
						System.exit(0); 
					}
					break;
				case SHOW_WEIXIN:
					Log.i("kaka2dx","--------SHOW_WEIXIN----");
					// Reports that the WX app is not installed; the next case reports that there
					// is no network connection.
					Toast.makeText(getApplicationContext(), "亲还没有安装“微信”哦～", Toast.LENGTH_SHORT).show(); 
					break;
				case SHOW_NETWORK:
					Log.i("kaka2dx","--------SHOW_NETWORK----");
					Toast.makeText(getApplicationContext(), "亲还没有连接网络哦～", Toast.LENGTH_SHORT).show(); 
					break;	
				default:     
					break;   
    			}  
			}
		};
    }
    public void deleteOldDB(){
    	SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);   
    	// The flag defaults to true, so any launch before the flag has been written deletes the
    	// two old files.
    	boolean oldVersion = userInfo.getBoolean("oldVersion", true);
    	Log.i("kaka2dx","--------deleteOldDB oldVersion = "+oldVersion+"----");
     	if(oldVersion){//是旧版本
     		// Fixed absolute paths. Each file is deleted only if it exists, and the result of
     		// delete is not checked, because the flag is cleared either way.
     		File filePath = new File("/data/data/com.talrovo.DadWhereAreWeGoingAndroid/data.sqlite");
     		File config = new File("/data/data/com.talrovo.DadWhereAreWeGoingAndroid/kaka.config");
     		if(filePath.exists()){//删除原来的存档文件
     			Log.i("kaka2dx","--------delete the oldVersion DB!!!!!----");
     			filePath.delete();
     		}
     		if(config.exists()){//删除原来的存档文件
     			Log.i("kaka2dx","--------delete the oldVersion config!!!!!----");
     			config.delete();
     		}
     		Log.i("kaka2dx","--------First in to game----");
     		Editor editor = userInfo.edit();
     		editor.putBoolean("oldVersion", false);
     		// commit writes synchronously, so the flag is stored before onCreate continues.
     		editor.commit();
     		
		} 
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("kaka2dx", "onNewIntent");
        // An intent delivered to the running activity can also switch scenes.
        processExtraData(intent);
    }
    
    private void processExtraData(Intent intent) {
        final String sceneName = intent.getStringExtra(EXTRA_SCENE_NAME);
        if (sceneName != null) {
            // showScene is native and runs from the GL view's queue, not on the UI thread; false
            // is passed as bExistInWebView.
            m_glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    showScene(sceneName, false);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_glView.onPause();
        // Each lifecycle callback queues its native counterpart onto the GL view instead of
        // calling it on the UI thread.
        m_glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                onNativePause();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        m_glView.onResume();
        m_glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                onNativeResume();
            }
        });
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        m_glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                onNativeStart();
            }
        });
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        m_glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                onNativeStop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                onNativeDestroy();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity here; the GL
        // view's own handler decides, on its thread.
        m_glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                m_glView.onBackPressed();
            }
        });
    }

    public static NativeActivity getInstance() {
        return m_instance;
    }

    public static void finishApp() {
        // After this, getInstance returns null until onCreate runs again, so the static helpers
        // must not be used in between.
        m_instance.finish();
        m_instance = null;
    }

    /**
     * Lets other code run work on the same GL view queue that the native lifecycle calls use.
     */
    public void queueEvent(Runnable runnable) {
        m_glView.queueEvent(runnable);
    }

    public static void keepScreen(boolean on) {
        if (on) {
            m_handler.sendEmptyMessage(HANDLER_KEEPSCREEN_ON);
        } else {
            m_handler.sendEmptyMessage(HANDLER_KEEPSCREEN_OFF);
        }
    }
    
    public static void startNewApp(String packName) {
        // The launch intent is null when the package is not installed or has no launcher activity.
        // In that case a bare ACTION_MAIN intent with the package name as its category is tried,
        // and any failure to start it is logged.
        Intent intent = m_instance.getPackageManager().getLaunchIntentForPackage(packName);
        if (intent != null) {
            m_instance.startActivity(intent);
        } else {
            try {
                Intent ma = new Intent(Intent.ACTION_MAIN, null);
                ma.addCategory(packName);
                m_instance.startActivity(ma);
            } catch (Exception e) {
                Log.e("kaka2dx", "app " + packName + " not found", e);
            }
        }
    }
    
    public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent it  = new Intent(Intent.ACTION_VIEW, uri);
        m_instance.startActivity(it);
    }
    
    public static void onShowExitDialog(){

		Log.i("------------kaka2dx------------","onShowExitDialog");
	
        // Only the what code matters; handler never reads the obj string.
        Message msg = new Message();  
        msg.what = SHOW_MESSAGE;  
        msg.obj = "showmessage demos";  
        handler.sendMessage(msg); 
    } 
    
    public static void onShowWeixinToast(){

		Log.i("------------kaka2dx------------","onShowWeixinToast");

        Message msg = new Message();  
        msg.what = SHOW_WEIXIN;  
        msg.obj = "showmessage demos";  
        handler.sendMessage(msg); 
    } 
        
    public static void onShowNetworkToast(){

		Log.i("------------kaka2dx------------","onShowNetworkToast");

        Message msg = new Message();  
        msg.what = SHOW_NETWORK;  
        msg.obj = "showmessage demos";  
        handler.sendMessage(msg); 
    } 

    public static void install(String apkPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        File file = new File(apkPath);
        // The APK MIME type directs this view intent to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        m_instance.startActivity(intent);
    }
    
    public static boolean isInstalled(String pn) {
        // A launch intent settles the answer at once; a package with no launcher activity is only
        // found by the full scan below.
        Intent i = m_instance.getPackageManager().getLaunchIntentForPackage(pn);  
        boolean result = (i != null);
        if (!result) {
            List<PackageInfo> pinfo = m_instance.getPackageManager().getInstalledPackages(0);  
            if (pinfo != null) {
                for (PackageInfo p: pinfo) {  
                    if (p.packageName.equals(pn)) {  
                        result = true;
                        break;  
                    }
                }  
            }
        }
        return result;
    }
    
    public static List<String> listApp(String bg) {
        Intent mainintent = new Intent(Intent.ACTION_MAIN, null); 
        mainintent.addCategory(Intent.CATEGORY_LAUNCHER);  
        // Every activity in the launcher category is listed, so a package with two such activities
        // appears twice in the result.
        List<ResolveInfo> mApps = m_instance.getPackageManager().queryIntentActivities(mainintent, 0);  
        List<String> result = new ArrayList<String>();
        for (ResolveInfo info: mApps) {
            result.add(info.activityInfo.packageName);
        }
        return result;
    }
    
    public static String getKakaApplicationDisplayName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = m_instance.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(m_instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {}
        // Returns an empty string when the app's own info cannot be found; the label is a
        // CharSequence cast to String.
        return (applicationInfo != null) ? (String) packageManager.getApplicationLabel(applicationInfo) : "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the superclass call, request codes other than the three above are ignored.
        switch (requestCode) {
            case RESULT_SELECT_IMAGE:
            case RESULT_CAPTURE_IMAGE:
                KKImagePicker.onActivityResult(requestCode, resultCode, data);
                break;
            case RESULT_SHARE_IMAGE:
                KKShareDialog.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; a configuration change here does not reach the native side.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){ 
            Log.d("kaka2dx", "onConfigurationChanged landscape"); 
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("kaka2dx", "onConfigurationChanged portrait"); 
        }
    }

    // Shows a toast on the main thread; callable from any thread
    public static void showToast(final String info) {
    	// Before onCreate creates m_toastHandler, the toast is silently dropped. getInstance is
    	// read when the posted runnable runs, not when it is queued.
    	if (m_toastHandler != null) {
    		m_toastHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getInstance(), info, Toast.LENGTH_SHORT).show();
				}

			});
    	}
	}
    
    /**
     * onNativeCreate is the only one called directly on the UI thread; the other lifecycle methods
     * run through queueEvent, and showScene runs through processExtraData.
     */
    private native void onNativeCreate();
    private native void onNativePause();
    private native void onNativeResume();
    private native void onNativeStart();
    private native void onNativeStop();
    private native void onNativeDestroy();
    private native void showScene(String sceneName, boolean bExistInWebView);
}
