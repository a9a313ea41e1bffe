/*
 * Part of the stand-in server (see StandInServer): the endpoints of each module.
 */
package com.dk.mp.stub;

class Modules {

    static void register(StandInServer server) {
        Uploads.register(server);
        Pjpy.register(server);
        Yingxin.register(server);
        Swzl.register(server);
        Main.register(server);
        Cjcx.register(server);
        Sysyy.register(server);
        Sxxj.register(server);
        Gqpx.register(server);
        Ssdf.register(server);
        Ydqj.register(server);
    }
}
