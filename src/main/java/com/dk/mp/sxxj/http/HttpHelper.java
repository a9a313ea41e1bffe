package com.dk.mp.sxxj.http;

public class HttpHelper {

    /**
     * The signed-in user's own summaries ("self"), or the summaries the user reviews.
     */
    public interface Sxxj {
        String GET_LIST = "apps/sxxj/sxxjlist";//实习小结列表
    }

    /**
     * Relative endpoint paths for the review list, review detail and review submission calls.
     */
    public interface Sh {
        String GET_SH_LIST = "apps/sxxj/sxxjshlist";//待审核列表
        String GET_DETAIL = "apps/sxxj/sxxjshdetail";//待审核详情
        String SUBMIT = "apps/sxxj/sxxjshtj";//审核提交
    }
}
