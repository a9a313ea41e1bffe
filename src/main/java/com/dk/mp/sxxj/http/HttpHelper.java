package com.dk.mp.sxxj.http;

public class HttpHelper {

    /**
     * Relative endpoint paths for the review list, review detail and review submission calls.
     */
    public interface Sh {
        String GET_SH_LIST = "apps/sxxj/sxxjshlist";//待审核列表
        String GET_DETAIL = "apps/sxxj/sxxjshdetail";//待审核详情
        String SUBMIT = "apps/sxxj/sxxjshtj";//审核提交
    }
}
