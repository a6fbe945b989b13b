package cn.v2.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * @Description shared的工具类
 */

public class SP {

    private SharedPreferences sharedPrederences = null;

    /**
     * Keeps only the application context, so an Activity passed in is not held by this object.
     */
    public SP(Context context , String spname , int mode) {
        sharedPrederences = context.getApplicationContext().getSharedPreferences(
            spname, mode);
    }

    public SP(Context context , String spname) {
        this(context, spname, Context.MODE_PRIVATE);
    }

    protected SharedPreferences getSharedPrederences() {
        return sharedPrederences;
    }

    /**
     * 获取一个int类型的值,key不存在则返回-1
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        // A stored -1 and a missing key both return -1; pass a default when -1 is a real value.
        return getInt(key, -1);
    }

    /**
     * 获取一个int类型的值
     *
     * @param key 属性名
     * @param defValue 指定的返回失败默认值
     */
    public int getInt(String key , int defValue) {
        return getSharedPrederences().getInt(key, defValue);
    }

    /**
     * 获取一个float类型的值,key不存在则返回-1.0F
     *
     * @param key
     * @return
     */
    public float getFloat(String key) {
        // A stored -1.0F and a missing key both return -1.0F.
        return getFloat(key, -1.0F);
    }

    /**
     * 获取一个float类型的值
     *
     * @param key 属性名
     * @param defValue 指定的返回失败默认值
     * @return
     */
    public float getFloat(String key , float defValue) {
        return getSharedPrederences().getFloat(key, defValue);
    }

    /**
     * 获取一个long类型的值
     *
     * @param key 属性名
     * @return
     */
    public long getLong(String key) {
        // A stored -1L and a missing key both return -1L.
        return getLong(key, -1L);
    }

    /**
     * 获取一个long类型的值
     *
     * @param key 属性名
     * @param defValue 指定的返回失败默认值
     * @return
     */
    public long getLong(String key , long defValue) {
        return getSharedPrederences().getLong(key, defValue);
    }

    /**
     * 获取一个字符串类型的值,key不存在则返回""
     *
     * @param key 属性名
     * @return
     */
    public String getString(String key) {
        // A stored empty string and a missing key both return "".
        return getString(key, "");
    }

    /**
     * 获取一个字符串类型的值
     *
     * @param key 属性名
     * @param defValue 指定的返回失败默认值
     * @return
     */
    public String getString(String key , String defValue) {
        return getSharedPrederences().getString(key, defValue);
    }

    /**
     * 获取一个boolean类型的值
     *
     * @param key 属性名
     * @return true or false
     */
    public boolean getBoolean(String key) {
        // A stored false and a missing key both return false.
        return getBoolean(key, false);
    }

    /**
     * 获取一个boolean类型的值
     *
     * @param key 属性名
     * @param defValue 指定的返回失败默认值
     * @return
     */
    public boolean getBoolean(String key , boolean defValue) {
        return getSharedPrederences().getBoolean(key, defValue);
    }

    /**
     * 设置一个int类型的值
     *
     * @param key 属性名
     * @param value 属性值
     */
    public void setInt(String key , int value) {
        // apply() updates memory at once, so a following get sees the value; the disk write runs
        // asynchronously. The other setters behave the same way.
        getSharedPrederences().edit().putInt(key, value).apply();
    }

    /**
     * 设置一个float类型的值
     *
     * @param key 属性名
     * @param value 属性值
     */
    public void setFloat(String key , float value) {
        getSharedPrederences().edit().putFloat(key, value).apply();
    }

    /**
     * 设置一个long类型的值
     *
     * @param key 属性名
     * @param value 属性值
     */
    public void setLong(String key , long value) {
        getSharedPrederences().edit().putLong(key, value).apply();
    }

    /**
     * 设置一个字符串类型的值
     *
     * @param key 属性名
     * @param value 属性值
     */
    public void setString(String key , String value) {
        getSharedPrederences().edit().putString(key, value).apply();
    }

    /**
     * 设置一个boolean类型的值
     *
     * @param key 属性名
     * @param value 属性值
     */
    public void setBoolean(String key , boolean value) {
        getSharedPrederences().edit().putBoolean(key, value).apply();
    }

    public void setSetString(String key , Set<String> value) {
        getSharedPrederences().edit().putStringSet(key, value).apply();
    }

    /**
     * 删除一个属性
     *
     * @param key 属性名
     */
    public void remove(String key) {
        // Removing a missing key changes nothing.
        getSharedPrederences().edit().remove(key).apply();
    }

    /**
     * 清空
     */
    public void clear() {
        // Clears every key in this one preference file only; the other files opened by SpManage
        // keep their data.
        getSharedPrederences().edit().clear().apply();
    }

}
