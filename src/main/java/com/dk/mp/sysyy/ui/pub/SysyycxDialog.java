/*
 * Shows a confirmation dialog for cancelling one appointment record, with its room number and
 * appointment time. The three-argument constructor stores the record id, room and time. onCreate
 * inflates the layout, widens the window and wires the two buttons. Confirm calls cx(), which
 * posts the id to the cancel endpoint; on code 200 it shows a success message and broadcasts
 * "refesh". The theme-only constructor leaves all three strings null, so the labels read "null"
 * through string concatenation.
 */
package com.dk.mp.sysyy.ui.pub;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.dialog.MsgDialog;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.sysyy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SysyycxDialog extends Dialog {
    /**
     * Kept so the network callbacks can still show messages and send the broadcast after this
     * dialog has been dismissed.
     */
    Context context ;

    private TextView qx;
    private TextView qd;
    private TextView fjh;
    private TextView yysj;

    String recordId;
    String roomNum;
    String appointTime;

    /**
     * Takes the record id sent to the cancel request, plus the room and time shown as labels.
     */
    public SysyycxDialog(@NonNull Context context,String recordId,String roomNum,String appointTime) {
        super(context);
        this.context = context ;
        this.roomNum=roomNum;
        this.recordId=recordId;
        this.appointTime=appointTime;
    }

    public SysyycxDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sysyy_chexiao);

        // Width is 90% of the display width, e.g. a 1080 px screen gives 972. It is set after
        // setContentView so it applies to the window already created.
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        Point size = new Point();
        d.getSize(size);
        p.width = (int)(size.x * 0.9); // 对话框窗口为屏幕窗口宽的0.9
        this.getWindow().setAttributes(p);

        qx=findViewById(R.id.qx);
        qd=findViewById(R.id.qd);
        fjh=findViewById(R.id.fjh);
        yysj=findViewById(R.id.yysj);

        fjh.setText("房间号："+roomNum);
        yysj.setText("预约时间："+appointTime);

        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SysyycxDialog.this.dismiss();
            }
        });

        qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is asynchronous, so the dialog closes at once and any result message
                // appears afterwards, shown through the stored context.
                cx();
                SysyycxDialog.this.dismiss();
            }
        });
    }

    public void cx(){
        //类型	描述	备注
        //id	预约记录的id	必须
        Map<String, Object> params = new HashMap<>();
        params.put("id",recordId);
        HttpUtil.getInstance()
                .postJsonObjectRequest("apps/sysyy/chexiao",params,new HttpListener<JSONObject>(){
                    @Override
                    public void onSuccess(JSONObject response) {
                        try{
                            // A response without an integer "code" throws JSONException, which is
                            // reported as a failed cancel.
                            if(response.getInt("code")==200){
                                MsgDialog.show(context,"撤销成功");
                                // Receivers must register this exact action string to reload after
                                // a cancel.
                                BroadcastUtil.sendBroadcast(context,"refesh");

                            }
                        }catch (JSONException jsonException){
                            jsonException.printStackTrace();
                            MsgDialog.show(context,"撤销失败");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        MsgDialog.show(context,"撤销失败");
                        SysyycxDialog.this.dismiss();
                    }
                });

    }

}
