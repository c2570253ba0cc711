/*
 * Provides a search page with one text field and two buttons. Each button turns the trimmed input
 * into a web-search or video-search URL and opens it as a WEB page through
 * MainActivity.showFragment under "extra_url". Editor actions from the soft keyboard only hide the
 * keyboard; a search starts only from the buttons. The input is the default focus view, and the
 * options menu opens help and feedback pages built from this page's name.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.analytics.Analytics;
import com.obnoro.tvbrowser.menu.OptionsMenu;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;
import com.obnoro.tvbrowser.util.ScreenUtil;

public class SearchFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by both button listeners and by getDefaultFocusView, so it is
     * null until the view exists.
     */
    private EditText searchInput = null;

    @Override
    protected OptionsMenu createMenu(Activity activity) {
        return new OptionsMenu(activity) {
            @Override
            protected boolean onCreateItems(final OptionsMenu menu) {
                //添加菜单项
                menu.addItem(R.string.txt_help, R.drawable.ic_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logMenuClick("全网搜索", "点击菜单帮助");
                        // In this menu the dismiss happens before the WEB page is shown.
                        menu.dismiss();
                        String helpUrl = HistoryUrlUtil.getHelpUrl(SearchFragment.this.getPageName());
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_url", helpUrl);
                        ((MainActivity) SearchFragment.this.getActivity()).showFragment(PageType.WEB, bundle);

                    }
                }).addItem(R.string.txt_feedback, R.drawable.ic_feedback, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logMenuClick("全网搜索", "点击菜单反馈");
                        menu.dismiss();
                        String feedbackUrl = HistoryUrlUtil.getFeedbackUrl(SearchFragment.this.getPageName());
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_url", feedbackUrl);
                        ((MainActivity) SearchFragment.this.getActivity()).showFragment(PageType.WEB, bundle);
                    }
                });

                return true;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ImageView headImage = (ImageView)view.findViewById(R.id.head_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)headImage.getLayoutParams();
        // The head image is a square scaled from 70 units; at scale 1.5 it is 105 × 105 px.
        layoutParams.width = (int) (70 * ScreenUtil.scale);
        layoutParams.height = (int) (70 * ScreenUtil.scale);
        headImage.setLayoutParams(layoutParams);

        searchInput = (EditText)view.findViewById(R.id.et_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Go, Next, Search and Send all hide the keyboard and return true to consume
                // the action. Any other action id returns false and gets the TextView's default
                // handling.
                if(actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE
                        || actionId == android.view.inputmethod.EditorInfo.IME_ACTION_GO
                        || actionId == android.view.inputmethod.EditorInfo.IME_ACTION_NEXT
                        || actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
                        || actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND){
                    //软键盘搜索回车，隐藏键盘
                    InputMethodManager inputMethodManager =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        view.findViewById(R.id.btn_search_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed but not checked, so an empty query still goes to the URL
                // builder.
                String searchString = searchInput.getText().toString().trim();
                // Only the web search is logged to Analytics; the video button does not log.
                Analytics.logWebSearch(searchString);
                Bundle bundle = new Bundle();
                String url = HistoryUrlUtil.getWebSearchUrl(searchString);
                bundle.putString("extra_url", url);
                ((MainActivity)getActivity()).showFragment(PageType.WEB, bundle);
            }
        });
        view.findViewById(R.id.btn_search_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchString = searchInput.getText().toString().trim();
                Bundle bundle = new Bundle();
                String url = HistoryUrlUtil.getVideoSearchUrl(searchString);
                bundle.putString("extra_url", url);
                // The video search also carries "extra_video_play_origin" set to "search", which
                // the web search leaves out.
                bundle.putString("extra_video_play_origin", "search");
                ((MainActivity)getActivity()).showFragment(PageType.WEB, bundle);
            }
        });
        return view;
    }

    @Override
    protected View getDefaultFocusView() {
        return searchInput;
    }

    @Override
    public boolean interceptsKeys() {
        return true;
    }

    @Override
    public String getPageName() {
        // This name is passed to HistoryUrlUtil for the menu's help and feedback URLs.
        return PageType.SEARCH.name();
    }
}
