/*
 * Loads a Weex page and renders it into the container view, with a loading/error view covering it
 * meanwhile. onCreate picks the source: a named cached file resolved to a remote address fetched
 * over HTTP or to a local path rendered from file or asset, otherwise the intent's http(s) data
 * URI, otherwise a bundled asset. Two SDK instances exist: mWXSDKInstance for the URI and asset
 * paths and mInstance for cached-file paths, and both report to this class as render listener.
 * Broadcasts from WXEventModule reach HandleReceiver, which is registered at the end of onCreate
 * and removed in onDestroy; it closes the page or opens detail screens.
 */
package com.zendenor.highpin.page.weex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.weex.https.WXHttpManager;
import com.zendenor.highpin.page.weex.https.WXHttpTask;
import com.zendenor.highpin.page.weex.https.WXRequestListener;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.caches.weex.WeexFileCacheManagerImpl;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.LoadingAndErrorView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class WeexPageActivity extends BaseActivity
    implements IWXRenderListener, Handler.Callback, WXSDKInstance.NestedInstanceInterceptor  {
  private static final String TAG = "WXPageActivity";
  private ViewGroup mContainer;
  private LoadingAndErrorView loadingAndErrorView;
  /**
   * Render options shared by every mInstance render. The "bundleUrl" key is overwritten with the
   * address of the latest load.
   */
  private HashMap mConfigMap = new HashMap<>();
  private Uri mUri;
  private Handler mWXHandler;
  /**
   * Instance used for cached-file loads. It is replaced on each remote load and on a forced local
   * reload, while mWXSDKInstance is created once in onCreate.
   */
  private WXSDKInstance mInstance;
  public static final String WXPAGE = "wxpage";
  WXSDKInstance mWXSDKInstance;
  String pageName;
  String bundleUrl;
  private BroadcastReceiver mReceiver;
  private String fileName;

  /**
   * Launches the page for a cache file name. Android requires FLAG_ACTIVITY_NEW_TASK when an
   * activity is started from a non-Activity context, which has no task of its own.
   */
  public static void openFile(Context context, String fileName) {
    Intent intent = new Intent(context, WeexPageActivity.class);
    intent.putExtra("fileName", fileName);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setNoTitleNavBar();
    StatusBarLightMode();
    setContentView(R.layout.activity_wxpage);

    mWXSDKInstance = new WXSDKInstance(this);
    mWXSDKInstance.registerRenderListener(this);
    mUri = getIntent().getData();
    if (getIntent().getExtras() != null) {
      fileName = getIntent().getStringExtra("fileName");
    }

    // Must run before any load below, because the loaders use mContainer and loadingAndErrorView.
    initUIAndData();

    if (mUri != null) {
      bundleUrl = mUri.toString();
    }

    if (TextUtils.isEmpty(bundleUrl) && TextUtils.isEmpty(fileName)){
      toast("url is empty !");
      finish();
    }

    // A file name takes priority over the data URI. The resolved path counts as remote when it
    // contains "http" anywhere in the string; otherwise it is parsed into mUri, which
    // loadWXfromLocal reads.
    if (!TextUtils.isEmpty(fileName)){
      String reliableFilePath = WeexFileCacheManagerImpl.getInstance(this).getReliableFilePath(fileName);
      if (!TextUtils.isEmpty(reliableFilePath)){
        if (reliableFilePath.contains("http")){
          loadWXfromService(reliableFilePath);
        }else {
          mUri = Uri.parse(reliableFilePath);
          loadWXfromLocal(false);
        }
      }else {
        toast("filePath not found !");
        finish();
      }
    }else {
      if (mUri != null && ("http".equals(mUri.getScheme()) || "https".equals(mUri.getScheme()))) {
        // a "_wx_tpl" query parameter overrides the bundle url
        String weexTplUrl = mUri.getQueryParameter("_wx_tpl");
        bundleUrl = !TextUtils.isEmpty(weexTplUrl) ? weexTplUrl : bundleUrl;
        mWXSDKInstance.renderByUrl(pageName, bundleUrl, null, null, WXRenderStrategy.APPEND_ASYNC);
      } else {
        // Any other scheme, or no URI at all, renders the bundled help list asset instead.
        mWXSDKInstance.render("WXSample", WXFileUtils.loadAsset("weex/help.list.weex.js", this),null,null, WXRenderStrategy.APPEND_ASYNC);
      }
    }

    // Registration still runs when finish() was called above, which keeps the unregisterReceiver
    // call in onDestroy balanced.
    IntentFilter filter = new IntentFilter();
    filter.addAction(WXEventModule.ACTION_WEEX_CLOSE_PAGE);
    filter.addAction(WXEventModule.ACTION_WEEX_OPEN_HUNTER_DETAIL);
    filter.addAction(WXEventModule.ACTION_WEEX_OPEN_JOB_DETAIL);
    mReceiver = new HandleReceiver();
    registerReceiver(mReceiver, filter);
  }

  private void initUIAndData(){
    mContainer = findViewById(R.id.container);
    loadingAndErrorView = findViewById(R.id.progress);
    // handleMessage returns false, so this class does no handling of messages sent to this
    // handler.
    mWXHandler = new Handler(this);
  }
  /**
   * With reload false, an existing mInstance is reused. With reload true, it is destroyed first so
   * a fresh instance renders the page. The render is posted to mContainer's queue, so it runs
   * after the current call returns.
   */
  private void loadWXfromLocal(boolean reload){
    if(reload&&mInstance!=null){
      mInstance.destroy();
      mInstance = null;
    }
    if(mInstance == null){
      RenderContainer container = new RenderContainer(this);
      mInstance = new WXSDKInstance(this);
      mInstance.setRenderContainer(container);
      mInstance.registerRenderListener(this);
      mInstance.setNestedInstanceInterceptor(this);
      mInstance.setTrackComponent(true);
    }

    mContainer.post(new Runnable() {
      @Override public void run() {
        Activity context = WeexPageActivity.this;

        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        mConfigMap.put("bundleUrl",mUri.toString());
        String path ;
        // A file URI is turned into a relative path for loadFileOrAsset; any other scheme is
        // passed on as the full URI string.
        if ("file".equals(mUri.getScheme())){
          path = assembleFilePath(mUri);
        }else{
          path = mUri.toString();
        }
        mInstance.render(
            path,
            WXFileUtils.loadFileOrAsset(path, WeexPageActivity.this),
            mConfigMap,
            null,
            WXRenderStrategy.APPEND_ASYNC
        );
      }
    });
  }

  private String assembleFilePath(Uri uri) {

    if (uri != null && uri.getPath() != null){
      String path = uri.getPath();
      return path.replaceFirst("/","");
    }

    return "";
  }

  /**
   * Shows the loading view and swaps in a new mInstance whose container is added to mContainer. It
   * then sends the bundle request through WXHttpManager, and the listener below picks the render
   * mode from the URL's query.
   */
  private void loadWXfromService(String url) {
    loadingAndErrorView.showLoading();
    if (mInstance!=null){
      mInstance.destroy();
    }
    RenderContainer container = new RenderContainer(this);
    mInstance = new WXSDKInstance(this);
    mInstance.setRenderContainer(container);
    mInstance.registerRenderListener(this);
    mInstance.setNestedInstanceInterceptor(this);
    mInstance.setBundleUrl(url);
    mInstance.setTrackComponent(true);
    mContainer.addView(container);

    WXHttpTask task = new WXHttpTask();
    task.url = url;
    task.requestListener = new WXRequestListener() {
      @Override public void onSuccess(WXHttpTask task) {
        Log.i(TAG, "into--[http:onSuccess] url:"+url);
        try {
          Uri uri = Uri.parse(url);
          mConfigMap.put("bundleUrl", url);
          // The flags must equal the exact string "true". With ?__eagle=true the raw bytes are
          // rendered; with ?__data_render=true the UTF-8 text renders with DATA_RENDER. Anything
          // else, including __eagle=TRUE, falls through to APPEND_ASYNC text.
          if (TextUtils.equals(uri.getQueryParameter("__eagle"), Boolean.TRUE.toString())) {
            mInstance.render(
                TAG,
                task.response.data,
                mConfigMap,
                null
            );
          } else if (TextUtils.equals(uri.getQueryParameter("__data_render"), Boolean.TRUE.toString())) {
            mInstance.render(
                TAG,
                new String(task.response.data, "UTF-8"),
                mConfigMap,
                null,
                WXRenderStrategy.DATA_RENDER
            );
          } else {
            mInstance.render(
                TAG,
                new String(task.response.data, "utf-8"),
                mConfigMap,
                null,
                WXRenderStrategy.APPEND_ASYNC
            );
          }
        } catch (UnsupportedEncodingException e) {
          // Java always supports UTF-8, so this catch only satisfies the checked exception
          // declared by the String constructor.
          e.printStackTrace();
        }
      }

      @Override public void onError(WXHttpTask task) {
        Log.i(TAG, "into--[http:onError]");
        loadingAndErrorView.showError(task.response.toString());
        Toast.makeText(getApplicationContext(), "network error!", Toast.LENGTH_SHORT).show();
      }
    };
    WXHttpManager.getInstance().sendRequest(task);
  }

  /**
   * Only mWXSDKInstance receives resume, pause and stop; mInstance is notified only on destroy.
   */
  @Override public void onResume() {
    super.onResume();
    if (mWXSDKInstance!=null) {
      mWXSDKInstance.onActivityResume();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (mWXSDKInstance!=null){
      mWXSDKInstance.onActivityPause();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (mWXSDKInstance!=null){
      mWXSDKInstance.onActivityStop();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mWXSDKInstance!=null) {
      mWXSDKInstance.onActivityDestroy();
    }
    if (mInstance != null) {
      mInstance.onActivityDestroy();
    }
    // Pairs with the registerReceiver call at the end of onCreate.
    unregisterReceiver(mReceiver);
  }

  @Override public void onViewCreated(WXSDKInstance instance, View view) {
    WXLogUtils.e("into--[onViewCreated]");
    // A view that already has a parent is left where it is, because addView throws
    // IllegalStateException for a child that already has a parent.
    if (view.getParent()==null) {
      mContainer.addView(view);
    }
    mContainer.requestLayout();
    // Each time a render creates its view, the page receives a "noticepush" global event whose map
    // carries the token under "token".
    if (instance != null) {
      HashMap<String, Object> map = new HashMap<>();
      Seeker seeker = new Seeker(this);
      map.put("token",seeker.getToken());
      instance.fireGlobalEventCallback("noticepush", map);
    }
    Log.d("WARenderListener", "renderSuccess");
  }

  @Override public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    loadingAndErrorView.hide();
  }

  @Override public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    loadingAndErrorView.hide();
  }

  /**
   * Only logs errCode and msg joined without a separator; the loading/error view is left as it is.
   */
  @Override public void onException(WXSDKInstance instance, String errCode, String msg) {
    AppLoger.d( errCode + msg);
  }

  @Override public boolean handleMessage(Message msg) {
    return false;
  }

  @Override public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {

  }

  /**
   * Handles WXEventModule broadcasts. The close action finishes this activity. The hunter action
   * opens the headhunter detail with the id under "id_author". The job action opens main_viewpager
   * with "id" and "type". Missing extras become 0, so a job opened through WeexGoJobDetail arrives
   * with type 0.
   */
  class HandleReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      if (WXEventModule.ACTION_WEEX_CLOSE_PAGE.equals(intent.getAction())) {
        finish();
      }else if(WXEventModule.ACTION_WEEX_OPEN_HUNTER_DETAIL.equals(intent.getAction())){
        Intent intentDetail = new Intent(WeexPageActivity.this, HeadhunterDetailActivity530.class);
        intentDetail.putExtra("id_author",intent.getIntExtra("hunterId", 0));
        startActivity(intentDetail);
      } else if(WXEventModule.ACTION_WEEX_OPEN_JOB_DETAIL.equals(intent.getAction())){
        Intent intentDetail = new Intent(WeexPageActivity.this, main_viewpager.class);
        intentDetail.putExtra("id",intent.getIntExtra("jobId", 0));
        intentDetail.putExtra("type",intent.getIntExtra("type", 0));
        startActivity(intentDetail);
      }
    }
  }

  /**
   * Every navigation bar request returns false, reporting it as not handled.
   */
  private static class NavigatorAdapter implements IActivityNavBarSetter {
    @Override public boolean push(String jsonStr) {
      return false;
    }

    @Override public boolean pop(String jsonStr) {
      return false;
    }

    @Override public boolean setNavBarLeftItem(String jsonStr) {
      return false;
    }

    @Override public boolean clearNavBarLeftItem(String jsonStr) {
      return false;
    }

    @Override public boolean clearNavBarRightItem(String jsonStr) {
      return false;
    }

    @Override public boolean setNavBarRightItem(String jsonStr) {
      return false;
    }

    @Override public boolean setNavBarTitle(String jsonStr) {
      return false;
    }

    @Override public boolean clearNavBarMoreItem(String jsonStr) {
      return false;
    }

    @Override public boolean setNavBarMoreItem(String jsonStr) {
      return false;
    }
  }
  /**
   * On a reload or debug refresh action, reloads the current mUri. http and https go through
   * loadWXfromService; other schemes force a fresh local instance through loadWXfromLocal(true). A
   * null mUri does nothing.
   */
  public class RefreshBroadcastReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      if (com.taobao.weex.WXSDKInstance.ACTION_INSTANCE_RELOAD.equals(intent.getAction())
          || com.taobao.weex.WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
        Log.v(TAG, "connect to debug server success");
        if (mUri != null) {
          if (TextUtils.equals(mUri.getScheme(), "http")
              || TextUtils.equals(mUri.getScheme(), "https")) {
            loadWXfromService(mUri.toString());
          } else {
            loadWXfromLocal(true);
          }
        }
      }
    }
  }

}
