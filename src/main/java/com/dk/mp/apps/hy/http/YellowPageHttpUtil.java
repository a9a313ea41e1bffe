/*
 * Turns a JSON response holding a "data" array into lists of Bm and Ks entities. Each method
 * starts from an empty list and logs the whole object. It then builds one entity per array element
 * from its string fields. A null input gives an empty list. Any parse exception is printed and
 * ends the loop, so the caller gets only the entries completed before the failing element.
 */
package com.dk.mp.apps.hy.http;

import com.dk.mp.apps.hy.entity.Bm;
import com.dk.mp.apps.hy.entity.Ks;
import com.dk.mp.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YellowPageHttpUtil {
    /**
     * 获取部门列表
     */
    public static List<Bm> getDepartList(JSONObject jsonObject){
        List<Bm> departmentInfoList = new ArrayList<>();
        if (jsonObject!=null){
            try {
                // getJSONArray throws when "data" is absent or not an array, so the catch returns
                // an empty list and the log line below is never reached.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Logger.info(jsonObject.toString());
                for (int i =0;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Bm departmentInfo = new Bm();
                    // getString throws when a key is missing, which drops this element and every
                    // later one.
                    departmentInfo.setIdDepart(obj.getString("idDepart"));
                    departmentInfo.setNameDepart(obj.getString("nameDepart"));
                    departmentInfoList.add(departmentInfo);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return departmentInfoList;
    }

    /**
     * 获取对应人员列表
     */
    public static List<Ks> getPeopleList(JSONObject jsonObject){
        List<Ks> contactList = new ArrayList<>();
        if (jsonObject!=null){
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Logger.info(jsonObject.toString());
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Ks personContact = new Ks();
                    personContact.setIdUser(obj.getString("id"));
                    personContact.setName(obj.getString("name"));
                    List<String> list = new ArrayList<>();
                    // Each person must carry a "values" array, or parsing stops here. Its strings
                    // go both into the list and into the joined tels text.
                    JSONArray jsonArray1 = obj.getJSONArray("values");
                    String tels = "";
                    // The first number starts tels and each later one is appended after a "/", so
                    // ["111","222"] gives "111/222". An empty array leaves tels "" and the list
                    // empty.
                    for (int j =0;j<jsonArray1.length();j++){
                        list.add(jsonArray1.getString(j));
                        if(j == 0){
                            tels = jsonArray1.getString(j);
                        }
                        else{
                            tels = tels+"/"+jsonArray1.getString(j);
                        }
                    }
                    personContact.setTels(tels);
                    personContact.setList(list);
                    contactList.add(personContact);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return contactList;
    }


}
