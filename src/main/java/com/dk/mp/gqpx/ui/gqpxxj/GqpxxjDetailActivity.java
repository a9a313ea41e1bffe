/*
 * Supplies the layout for the pre-job training summary review screen and gives it the title "小结审核"
 * once the base activity's creation has run.
 */
package com.dk.mp.gqpx.ui.gqpxxj;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.gqpx.R;

//岗前培训小结审核详情
public class GqpxxjDetailActivity extends MyActivity{


    @Override
    protected int getLayoutID() {
        return R.layout.activity_gqpxxj_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("小结审核");
        setListener();

    }

    @Override
    protected void initView() {


    }

    private void setListener() {


    }

}
