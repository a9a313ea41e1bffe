/*
 * Hosts the internship-summary review screen: two tabs, each an SxxjShListFragment for one review
 * status, plus a search box. The fragments are built in initView, and a ViewPager adapter that
 * serves them is attached after a short delay. When the search action is pressed on the keyboard,
 * the text is posted as a SearchEvent that each subscribed list fragment uses to reload page 1.
 */
package com.dk.mp.sxxj.ui.sh;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.sxxj.R;
import com.dk.mp.sxxj.event.SearchEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 实习小结审核管理
 */
public class SxxjShManagerActivity extends MyActivity {
    private ViewPager vViewpager;
    private TabLayout vTabLayout;
    private ArrayList<Fragment> mFragments;
    /**
     * Parallel arrays: tab i has title TAB_CONTENT[i] and requests status TAB_STATUS[i], and
     * getCount uses TAB_CONTENT's length, so both must stay the same length and order.
     */
    private static final String[] TAB_CONTENT = {"待审核", "已审核"};
    private static final String[] TAB_STATUS = {"0", "1"};
    private Handler mHandler = new Handler();
    private EditText vSearch;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sxxj_sh_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        // setListener uses vSearch, which initView looks up, so it has to run after that lookup.
        setListener();
    }

    @Override
    protected void initView() {
        vViewpager = (ViewPager) findViewById(R.id.viewpager);
        vTabLayout = (TabLayout) findViewById(R.id.tablayout);

        mFragments = new ArrayList<>();
        mFragments.add(SxxjShListFragment.newInstance(TAB_STATUS[0]));
        mFragments.add(SxxjShListFragment.newInstance(TAB_STATUS[1]));

        vSearch = (EditText) findViewById(R.id.et_search);

        // The pager and tab binding are set up 50 ms later on the main thread; the fragments they
        // serve already exist in mFragments.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
                vViewpager.setAdapter(adapter);
                vTabLayout.setupWithViewPager(vViewpager);
                // With two pages, a limit of 2 keeps both pages' views alive, so both list
                // fragments stay subscribed and reload on a search.
                vViewpager.setOffscreenPageLimit(2);
            }
        }, 50);
    }

    private void setListener() {
        vSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled: it posts the current text (empty text clears
                // the filter), hides the keyboard and returns true to consume the event; other
                // actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = v.getText().toString();
                    SearchEvent searchEvent = new SearchEvent();
                    searchEvent.searchKey = key;
                    EventBus.getDefault().post(searchEvent);
                    hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });
    }

    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in initView, and fills a null slot with a new fragment
            // for that position's status.
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = SxxjShListFragment.newInstance(TAB_STATUS[0]);
                        break;
                    case 1:
                        fragment = SxxjShListFragment.newInstance(TAB_STATUS[1]);
                        break;
                    default:
                        break;
                }
                mFragments.set(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_CONTENT[position];
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }
}
