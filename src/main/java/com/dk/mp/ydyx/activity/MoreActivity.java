/*
 * Declares an activity whose only behaviour is supplying its layout resource.
 */
package com.dk.mp.ydyx.activity;

import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.ydyx.R;

public class MoreActivity extends MyActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.app_wel_student;
    }

}
