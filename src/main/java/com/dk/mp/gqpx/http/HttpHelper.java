/*
 * Holds server path constants, grouped by nested interfaces. The notice list screen posts
 * GQPXTZ.GET_LIST together with a page number.
 */
package com.dk.mp.gqpx.http;

public class HttpHelper {

    public interface GQPXTZ {

        String GET_LIST = "apps/sxxj/gqpxpxtz";
    }

    public interface GQPXXJ {

        String SUBMIT = "apps/sxxj/gqpxtj";

        String GET_CG = "apps/sxxj/gqpxcg";

        String GET_LIST = "apps/sxxj/gqpxlist";

        String GET_DETAIL = "";

        String GET_GQPXMC = "apps/sxxj/gqpxxjlx";

    }
}
