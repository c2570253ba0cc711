/*
 * Shows the app's current and latest version and a button that starts an upgrade check.
 * onCreateView binds and sizes the views, builds both display strings, then sends a Volley GET for
 * VersionInfo tagged with REQUEST_TAG. On success with usable data the latest-version string is
 * replaced. Success and error alike post refreshVersionText to the UI thread, and only that method
 * writes the two text views. onDestroyView cancels any request still pending under the tag.
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.bean.VersionInfo;
import com.obnoro.tvbrowser.network.ContentRequest;
import com.obnoro.tvbrowser.network.RequestManager;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.obnoro.tvbrowser.util.UpgradeHelper;
import com.quamerio.lib.android.prefs.Preferences;
import com.quamerio.lib.android.util.UiThreadUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag set on the version request and used by onDestroyView to cancel it.
     */
    private static final String REQUEST_TAG = "SettingFragment";

    /**
     * Both hold full display strings, a label followed by a version, not bare versions.
     */
    private String currentVersion;
    private String latestVersion;
    private TextView currentVersionText;
    private TextView latestVersionText;

    private ContentRequest<VersionInfo> versionRequest;
    private RelativeLayout checkUpdateLayout;

    @Override
    public String getPageName() {
        return PageType.SETTING.name();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // bindViews runs first so the text views exist by the time a response posts
        // refreshVersionText.
        bindViews(view);
        loadVersionInfo();
        return view;
    }

    private void loadVersionInfo() {
        currentVersion = BrowserApplication.getContext().getResources().getString(R.string.txt_current_version)+"4.2.1.1";
        latestVersion = BrowserApplication.getContext().getResources().getString(R.string.txt_latest_version)
                + Preferences.getInstance().getString("latest_version_name", "4.2.1.1");
        requestVersionInfo();
    }

    private void bindViews(View view) {
        currentVersionText = (TextView) view.findViewById(R.id.setting_txt_current_version);
        latestVersionText = (TextView) view.findViewById(R.id.setting_txt_latest_version);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.setting_rl);
        ImageView qrCodeIv = (ImageView) view.findViewById(R.id.setting_qr_code_iv);
        // Padding is 233 units at the sides and 110 at top and bottom; at scale 1.5 that is 349
        // and 165 px after truncation.
        rl.setPadding((int) (233 * ScreenUtil.scale), (int) (110 * ScreenUtil.scale), (int) (233 * ScreenUtil.scale), (int) (110 * ScreenUtil.scale));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrCodeIv.getLayoutParams();
        // The QR code is a square of 472 scaled units, 708 px at scale 1.5.
        params.width = (int) (472 * ScreenUtil.scale);
        params.height = (int) (472 * ScreenUtil.scale);
        qrCodeIv.setLayoutParams(params);

        checkUpdateLayout = (RelativeLayout) view.findViewById(R.id.setting_versio_check_rl);
        checkUpdateLayout.setPadding((int) (30 * ScreenUtil.scale), (int) (30 * ScreenUtil.scale), (int) (30 * ScreenUtil.scale), (int) (30 * ScreenUtil.scale));
        checkUpdateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the version-check layout reacts; it is the only view this listener is attached to
        // here.
        switch (v.getId()) {
            case R.id.setting_versio_check_rl:
                UpgradeHelper.INSTANCE.checkUpgrade(BrowserApplication.getContext(), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling by tag stops Volley from delivering a response that arrives after the view is
        // gone, so refreshVersionText does not run on a torn-down view.
        RequestManager.INSTANCE.getContentQueue().cancelAll(REQUEST_TAG);
    }

    @Override
    protected View getDefaultFocusView() {
        return checkUpdateLayout;
    }

    private void requestVersionInfo(){
        // The listeners are field initializers, so they are already set when this request is
        // built.
        versionRequest = new ContentRequest<>(Request.Method.GET, HistoryUrlUtil.getVersionInfoUrl(),
                                              VersionInfo.class, successListener, errorListener);
        versionRequest.setTag(REQUEST_TAG);
        RequestManager.INSTANCE.getContentQueue().add(versionRequest);
    }

    /**
     * On any failure the latest string keeps the value taken from preferences and the text is
     * still refreshed.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            UiThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    refreshVersionText();
                }
            });
        }
    };

    private Response.Listener<VersionInfo> successListener = new Response.Listener<VersionInfo>() {
        @Override
        public void onResponse(VersionInfo response) {
            // The response is rejected when it is null, has a verName that is empty, or has a
            // verCode of 107 or less (which also covers 0 and negatives). For example, 107 is
            // rejected and 108 with a name is accepted.
            if (response == null||response.getVerCode() <=0||response.getVerCode()<=107||TextUtils.isEmpty(response.getVerName())) {
                UiThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshVersionText();
                    }
                });
            } else {
                // The new latest string is kept only in this field; nothing here writes it back to
                // preferences.
                latestVersion = BrowserApplication.getContext().getResources().getString(R.string.txt_latest_version)+response.getVerName();
                UiThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshVersionText();
                    }
                });
            }
        }
    };

    /**
     * Sets both views from the stored strings; callers post it through UiThreadUtils because views
     * must be touched on the UI thread.
     */
    private void refreshVersionText(){
        currentVersionText.setText(currentVersion);
        latestVersionText.setText(latestVersion);
    }
}
