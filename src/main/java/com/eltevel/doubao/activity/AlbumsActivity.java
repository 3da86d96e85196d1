/*
 * Entry page that, once per instance, dispatches a request built from the configured source id and
 * the caller's source name, using a special layout on two device models. For the build whose
 * app_name meta-data is "doubao", the back key sends the user to the home screen rather than
 * finishing. When a response with code 2 arrives and the launching intent asked for it, a
 * launch-end event is logged once per process. The options menu gains a refresh item that
 * dispatches message code 62.
 */
package com.eltevel.doubao.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.R;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.SuperAlbumReqEntity;
import com.eltevel.doubao.network.NetWorkUtil;

/**
 * 
 * if no network, alert dialog.
 *
 */
public class AlbumsActivity extends PageActivity {
	private static final boolean USE_URGLY_QUIT_LIKE_WS = false;
	private static final String TAG = AlbumsActivity.class.getSimpleName();
	/**
	 * Starts false and is set true by the first requestAlbums call, so later calls from
	 * checkNetWork send no second request.
	 */
	private boolean mHasRequested ;
	  private String mSourceName;
	private int mSourceType;
	/**
	 * current source id 
	 */
	private int mSourceId;
	private boolean mLogLaunch;
	/**
	 * Static, so the launch-end event is logged at most once while the class stays loaded, however
	 * many instances are created.
	 */
	private static boolean sHasLaunch;
	


	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator) {
		int layout ;
		// Exact model-string match; any other device gets the default albums layout.
		if (Build.MODEL.equals("GT-P1000") || Build.MODEL.equals("GT-N7000")) {
			layout = R.layout.albums_320x470;
		}
		else {
			layout = R.layout.albums;
		}
		return layoutInflator.inflate(layout, null);
	}
	
	
	@Override
	protected String getTag() {
		return TAG;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mSourceName = getIntent().getStringExtra("sourceName");
		if (mSourceName!=null&&mSourceName.length()>0) {
			TextView titleName = (TextView) findViewById(R.id.title_text);
			if (titleName!=null) {
				titleName.setText(mSourceName);
			}
		}
		
		mLogLaunch = getIntent().getBooleanExtra("com.eltevel.doubao.EXTRA_LOG_LAUNCH", false);
		// For the superalbum source type the sort page is hidden, if the layout has one.
		if (DouBaoApplication.SOURCE_TYPE.equals(DouBaoApplication.SOURCE_TYPE_SUPER_ALBUM)) {
			View sortPage = findViewById(R.id.sort_page);
			if (sortPage != null) {
				sortPage.setVisibility(View.GONE);
			}
		}
		requestAlbums();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
	
	protected void checkNetWork() {
		NetworkInfo info = NetWorkUtil.getNetworkInfo(this);
		if (info == null) {
			showDialog(DIALOG_NO_NETWORK);
		} else {
			// resume request
			requestAlbums();
		}
	}
	
	void requestAlbums() {
		if (!mHasRequested) {
			SuperAlbumReqEntity reqEntity = new SuperAlbumReqEntity();
			reqEntity.setSuperId(DouBaoApplication.SOURCE_ID);
			reqEntity.setSourceName(mSourceName);
			dispatchMsg(new Msg(1, 60, reqEntity));
			mHasRequested = true;
		}
	}
	
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		 String mname = "";
			try {
				ApplicationInfo info = getPackageManager()
						.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				// If the lookup throws, mname stays empty and the back key keeps its default
				// behaviour.
				mname = info.metaData.getString("app_name");

			} catch (PackageManager.NameNotFoundException e) {
				TudouLog.e(TAG, "NameNotFoundException", e);
			}
			// back key leaves to the home screen instead of closing the app
			if (mname.equals("doubao") && keyCode == KeyEvent.KEYCODE_BACK) {
				FlurryUtil.logEvent("BACK_KEY_EXIT");
				// Returns true only when the home screen activity started; otherwise the back key
				// falls through to the superclass.
				if (gotoHome()) {
					return true  ;
				}
			}
			
			return super.onKeyDown(keyCode, event);
		}
	 
	 private boolean gotoHome() {
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        boolean enterOK = false;
	        try {
	            startActivity(intent);
	            enterOK = true;
	        } catch (ActivityNotFoundException e) {
	            TudouLog.e(TAG, "ActivityNotFoundException", e);
	        }
	        return enterOK;
	    }
	
	@Override
	protected void onResponse(IResponse response) {
        if (response.getCode() == 2
                && !sHasLaunch && mLogLaunch) {
            sHasLaunch = true;
            FlurryUtil.logEvent("APP_LAUNCH_END");
        }
        super.onResponse(response);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The superclass inflates the shared menu first, so the refresh item is appended after its
		// items and the superclass result is returned unchanged.
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, R.id.menu_refresh, 0, getString(R.string.menu_refresh));
		MenuItem item = menu.findItem(R.id.menu_refresh);
		item.setIcon(android.R.drawable.ic_menu_rotate);

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.menu_refresh) {
			dispatchMsg(new Msg(1, 62, null));
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
