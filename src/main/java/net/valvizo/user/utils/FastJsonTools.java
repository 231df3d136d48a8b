/*
 * Static wrappers around fastjson that print any exception and return null instead of throwing.
 */
package net.valvizo.user.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import net.valvizo.common.utils.StringUtils;

public class FastJsonTools {

    /**
     * Private constructor keeps the class from being instantiated.
     */
    private FastJsonTools() {
    }

    public static String toJSONStr(Object o) {
        String jsonstr = null;
        try {
            jsonstr = JSON.toJSONString(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonstr;
    }

    public static <T> T deserializeObject(String JsonStr, Class<T> className) {

        T object = null;
        try {
            // Input that StringUtils.isEmpty reports as empty is not parsed and yields null, the
            // same result as a parse failure.
            if (!StringUtils.isEmpty(JsonStr)) {
                object = JSON.parseObject(JsonStr, className);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }

    public static <T> List<T> deserializeObjectList(String JsonStr,
            Class<T> className) {
        List<T> rlist = null;
        try {
            // Unlike deserializeObject there is no emptiness check here; failures still return
            // null.
            rlist = JSON.parseArray(JsonStr, className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rlist;
    }
}
