package com.torremex.www.maroufcoffee.database;

/**
 * Each getter takes a tag and a default instead of returning a value, so results reach the caller
 * some other way than a return.
 */
public interface DataBaseAble {

    void SetApp_db(String Key , int value);

    /**
     * defaultValue stands in when no stored value exists for the key.
     */
    void GetApp_db(String tag , String key,int defaultValue);

        //Cache
    void SetCache_db(String Key , int value);

    void GetCache_db(String tag , String key,int defaultValue);

}
