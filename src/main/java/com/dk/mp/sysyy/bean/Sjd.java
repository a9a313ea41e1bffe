/*
 * Holds one entry that TimeAdapter shows and looks up by date + id. Serialization is custom:
 * writeObject stores only the four strings with writeUTF, in the order date, sjd, sfyyy, id.
 * readObject reads them back in that same order, so changing one order without the other mixes the
 * fields up.
 */
package com.dk.mp.sysyy.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class Sjd  implements Serializable {

    private String id;
    private String sjd;
    private String sfyyy;       //是否已预约
    private String date;

    /**
     * writeUTF rejects null with a NullPointerException, so all four fields must be set before
     * serializing.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {//序列化
        out.writeUTF(date);
        out.writeUTF(sjd);
        out.writeUTF(sfyyy);
        out.writeUTF(id);
    }

    private void readObject(ObjectInputStream in) throws OptionalDataException, ClassNotFoundException, IOException {
        //反序列化
      date=in.readUTF();
      sjd=in.readUTF();
      sfyyy=in.readUTF();
      id=in.readUTF();
    }
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSjd() {
        return sjd;
    }

    public void setSjd(String sjd) {
        this.sjd = sjd;
    }

    public String getSfyyy() {
        return sfyyy;
    }

    public void setSfyyy(String sfyyy) {
        this.sfyyy = sfyyy;
    }
}
