/*
 * Holds one item of a tab's list. FjhDialog fills it with Gson from the server's "list" array, so
 * the field names must match the JSON keys, and renaming a field leaves it null. On a tap, isyy
 * "1" opens DetailDialog with this item's values, and any other value makes the item the current
 * pick by its id.
 */
package com.dk.mp.sysyy.bean;

public class Fjh {

    /**
     * FjhDialog keeps this value as the current pick and writes it into the target view's tag on
     * OK.
     */
    private String id;
    private String kcmc;        //课程名称
    private String yyrq;        //预约日期
    private String isyy;        //是否预约  1是  0否
    private String fjhName;      //房间号名称
    private String yysdId;       //时间段id
    private String yysd;        //预约时段
    private String yyr;         //预约人
    /**
     * DetailDialog shows this value before a dash and yyr, after passing it through
     * StringUtils.checkEmpty.
     */
    private String yyrZh;         //预约人账号

    public String getYyrZh() {
        return yyrZh;
    }

    public void setYyrZh(String yyrZh) {
        this.yyrZh = yyrZh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKcmc() {
        return kcmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public String getYyrq() {
        return yyrq;
    }

    public void setYyrq(String yyrq) {
        this.yyrq = yyrq;
    }

    public String getIsyy() {
        return isyy;
    }

    public void setIsyy(String isyy) {
        this.isyy = isyy;
    }

    public String getFjhName() {
        return fjhName;
    }

    public void setFjhName(String fjhName) {
        this.fjhName = fjhName;
    }

    public String getYysdId() {
        return yysdId;
    }

    public void setYysdId(String yysdId) {
        this.yysdId = yysdId;
    }

    public String getYysd() {
        return yysd;
    }

    public void setYysd(String yysd) {
        this.yysd = yysd;
    }

    public String getYyr() {
        return yyr;
    }

    public void setYyr(String yyr) {
        this.yyr = yyr;
    }
}
