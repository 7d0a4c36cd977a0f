/*
 * Holds string values in two layers: a flat key–value map, and named domains that each own a
 * separate map, all created lazily on first use. Setters skip null values, so a null is never
 * stored and cannot erase a key. Getters return the default for a missing or empty value. getMap,
 * getMap(domain) and getMaps return the backing maps themselves, so changes made through them show
 * up in later reads.
 */
package com.talrovio.onesdk.platform.internal.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseData {

    //===========================================
    //Map
    //===========================================
    //数据
    protected Map<String, String> map = null;
    //数据写入
    public final void setData(String key, String value)
    {
        createMap();
        //键值存在时，直接覆盖
        if(value!=null)
        {
            map.put(key,value);
        }
    }
    //数据读取
    public final String getData(String key, String defaultValue)
    {
        createMap();
        String ret = defaultValue;
        try
        {
            ret = map.get(key);
        }
        catch( Exception ex )
        {
            ret = defaultValue;
        }
        // A missing key and an empty stored string both return defaultValue: a stored "" with default
        // "0" reads as "0".
        return !TextUtils.isEmpty(ret) ? ret : defaultValue;
    }
    //创建Map区域，统一管理
    protected final void createMap()
    {
        // Creates the map only when absent, so repeated calls keep existing data.
        if( map == null )
        {
            map = new HashMap<String, String>();
            return;
        }
    }
    //外部获取Map区域
    public final Map<String, String> getMap()
    {
        if(map == null) map = new HashMap<String, String>();
        return map;
    }
    //逐项写入Map
    public final void setMap(Map<String, String> m)
    {
        // A null argument counts as empty and changes nothing. Entries merge key by key: keys not
        // in m are kept, and null values in m are skipped by setData.
        if(m == null) m = new HashMap<String, String>();
        for(String key : m.keySet())
        {
            setData(key, m.get(key));
        }
    }

    //===========================================
    //Map Array
    //===========================================
    //数据
    protected Map<String, Map<String, String>> mapArray = null;
    //创建Map区域，统一管理
    protected final void createMapArray(String domain)
    {
        if( mapArray == null )
        {
            mapArray = new HashMap<String, Map<String, String>>();
        }
        // A null domain only makes sure the outer map exists, which is what getMaps relies on.
        if( domain == null ) return;
        //不存在时，新建
        if( !mapArray.containsKey(domain) )
        {
            Map<String, String> m = new HashMap<String, String>();
            mapArray.put(domain, m);
        }
    }
    //数据写入
    public final void setData(String domain, String key, String value)
    {
        // createMapArray ensures the domain's map exists, so m is non-null for any non-null
        // domain. With a null domain nothing is written.
        createMapArray(domain);
        //键值存在时，直接覆盖
        if(value!=null)
        {
            Map<String, String> m = mapArray.get(domain);
            if(m!=null)
            {
                m.put(key, value);
                mapArray.put(domain,m);
            }
        }
    }
    //数据读取
    public final String getData(String domain, String key, String defaultValue)
    {
        // Reading from an unknown domain creates an empty map for it as a side effect.
        createMapArray(domain);
        String ret = defaultValue;
        try
        {
            if(mapArray.get(domain)!=null)
                ret = mapArray.get(domain).get(key);
        }
        catch( Exception ex )
        {
            ret = defaultValue;
        }
        // As with the flat map, an empty or missing value returns defaultValue.
        return !TextUtils.isEmpty(ret) ? ret : defaultValue;
    }
    //外部获取指定区域的Map
    public final Map<String, String> getMap(String domain)
    {
        // A null domain returns null. Any other domain returns its map, created empty if needed.
        createMapArray(domain);
        Map<String, String> ret = null;
        try
        {
            ret = mapArray.get(domain);
        }
        catch( Exception ex )
        {

        }
        return ret;
    }
    //完全复写指定区域的Map
    public final void setMap(Map<String, String> m, String domain)
    {
        createMapArray(domain);
        // Stores m itself, not a copy, replacing the empty map createMapArray may have just made.
        if(m == null||domain==null) return;
        mapArray.put(domain, m);
    }
    //外部获取全部区域
    public final Map<String, Map<String, String>> getMaps()
    {
        createMapArray(null);
        return mapArray;
    }
}
