/*
 * Base activity for the app's screens. onCreate sets mContext, inflates getLayoutID and hooks the
 * optional back view to back(), then calls initView and initialize, so subclasses find their views
 * ready in initialize. The hardware back key also goes through back(), which finishes by default,
 * so one override changes both. It also offers title and right-text helpers, a lazily made
 * progress dialog and Gson, and toast and preferences shortcuts.
 */
package com.dk.mp.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.core.R;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.core.widget.MyProgressDialog;
import com.google.gson.Gson;

/**
 * 所有页面的基类：标题栏（back、title、right_txt），布局由 getLayoutID 给出，
 * 之后依次调用 initView 和 initialize。
 */
public abstract class MyActivity extends AppCompatActivity {

    protected Activity mContext;
    protected MyProgressDialog mProgressDialog;
    private Gson gson;

    protected abstract int getLayoutID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutID());
        // The title bar is optional: a layout without back, title or right_txt just skips that
        // setup.
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        initView();
        initialize();
    }

    protected void initView() {
    }

    protected void initialize() {
    }

    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Overloads Activity.setTitle for String arguments and writes to the layout's own title view,
     * not the action bar; without R.id.title nothing is shown.
     */
    public void setTitle(String title) {
        TextView view = (TextView) findViewById(R.id.title);
        if (view != null) {
            view.setText(title);
        }
    }

    public void setRightText(String text, View.OnClickListener listener) {
        TextView view = (TextView) findViewById(R.id.right_txt);
        if (view != null) {
            view.setText(text);
            // The right text stays hidden until a screen sets it here.
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        }
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String msg) {
        // One dialog is reused for the activity's life. A null msg keeps the previous text, so a
        // message stays until another is given.
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(this);
        }
        if (msg != null) {
            mProgressDialog.setMessage(msg);
        }
        // Skipped while the activity is finishing, since showing a dialog on a closing window can
        // fail.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Posted to the UI thread so callbacks on other threads can call it. It does nothing if
        // the dialog was never created or is already hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    public String getReString(int resId) {
        return getResources().getString(resId);
    }

    public CoreSharedPreferencesHelper getSharedPreferences() {
        // A new helper on each call; all of them read the same mp_core preferences file.
        return new CoreSharedPreferencesHelper(this);
    }

    public Gson getGson() {
        // Created on first use and reused for the activity's life.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
