package com.torremex.www.maroufcoffee.database;

/**
 * Callbacks of DataBaseAdapter: each gets the key and the request code the caller passed; the
 * getters also get the stored value.
 */
public interface DataBaseAble {

    void SetApp_db(String key , int requestCode);

    /**
     * value is null when nothing is stored under the key.
     */
    void GetApp_db(String key , String value,int requestCode);

        //Cache
    void SetCache_db(String key , int requestCode);

    void GetCache_db(String key , String value,int requestCode);

}
