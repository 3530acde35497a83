/*
 * Persists search keys through Sugar ORM and keeps one row per key by removing an existing match
 * before saving a fresh one. A repeated search is therefore stored again as a new row rather than
 * added as a second copy.
 */
package net.velrotia.bean;

import com.orm.SugarRecord;

import java.util.List;

/**
 * 搜索历史记录Entity
 */
public class SearchHistory extends SugarRecord {

    String key;

    /**
     * Sugar ORM needs a no-argument constructor to build instances when it loads rows.
     */
    public SearchHistory() {

    }

    public SearchHistory(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Finds rows whose key column equals the argument. With none, it inserts a new row; otherwise
     * it deletes the first match, then inserts a new row. Searching "brake" twice leaves one
     * "brake" row, created by the second call.
     */
    public static void addCheckBefore(String key) {
        List<SearchHistory> mList = find(SearchHistory.class, "key=?", key);
        if (mList.size() < 1) {
            saveInTx(new SearchHistory(key));
        } else {
            delete(mList.get(0));
            saveInTx(new SearchHistory(key));
        }
    }
}
