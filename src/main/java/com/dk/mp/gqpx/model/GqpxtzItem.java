/*
 * Holds a training notice with its attachment list; the notice and its nested FJ attachments are
 * both Parcelable so they can travel in an Intent. The notice writes five strings and then the
 * typed list, and the Parcel constructor reads them back in the same order. The list is rebuilt
 * with FJ.CREATOR.
 */
package com.dk.mp.gqpx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 岗前培训通知：名称、起止时间和附件；作为 Parcelable 交给详情页。
 */
public class GqpxtzItem implements Parcelable {
    private String mc;
    private String kssj;
    private String jssj;
    private String fjId;
    private String fjName;
    private ArrayList<FJ> shfjlist;

    public GqpxtzItem() {
    }

    /**
     * The reads must follow writeToParcel's order exactly; a field added on one side only shifts
     * every later value.
     */
    protected GqpxtzItem(Parcel in) {
        mc = in.readString();
        kssj = in.readString();
        jssj = in.readString();
        fjId = in.readString();
        fjName = in.readString();
        // writeTypedList writes a marker for a null list and createTypedArrayList returns null for
        // it, so a missing list stays null.
        shfjlist = in.createTypedArrayList(FJ.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mc);
        dest.writeString(kssj);
        dest.writeString(jssj);
        dest.writeString(fjId);
        dest.writeString(fjName);
        // Writes each FJ through its own writeToParcel, which FJ.CREATOR reads back.
        dest.writeTypedList(shfjlist);
    }

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so the flag mask is 0.
        return 0;
    }

    /**
     * Android finds the unmarshaller through this public static CREATOR field.
     */
    public static final Creator<GqpxtzItem> CREATOR = new Creator<GqpxtzItem>() {
        @Override
        public GqpxtzItem createFromParcel(Parcel in) {
            return new GqpxtzItem(in);
        }

        @Override
        public GqpxtzItem[] newArray(int size) {
            return new GqpxtzItem[size];
        }
    };

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public void setFjId(String fjId) {
        this.fjId = fjId;
    }

    public void setFjName(String fjName) {
        this.fjName = fjName;
    }

    /**
     * Returns the list held by this item, so changes made through it change this item.
     */
    public List<FJ> getShfjlist() {
        return shfjlist;
    }

    public void setShfjlist(ArrayList<FJ> shfjlist) {
        this.shfjlist = shfjlist;
    }

    /** 附件：文件名和下载地址。 */
    public static class FJ implements Parcelable {
        private String name;
        private String url;

        public FJ() {
        }

        /**
         * Reads name, then url, matching the order in writeToParcel.
         */
        protected FJ(Parcel in) {
            name = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Passed to createTypedArrayList when the enclosing notice is read from a Parcel.
         */
        public static final Creator<FJ> CREATOR = new Creator<FJ>() {
            @Override
            public FJ createFromParcel(Parcel in) {
                return new FJ(in);
            }

            @Override
            public FJ[] newArray(int size) {
                return new FJ[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
